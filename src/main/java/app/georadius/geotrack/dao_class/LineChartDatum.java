package app.georadius.geotrack.dao_class;

// One day of the dashboard distance chart.
public class LineChartDatum {

    private Double distance;
    private String date;

    public Double getDistance() {
        return distance;
    }

    public String getDate() {
        return date;
    }
}
