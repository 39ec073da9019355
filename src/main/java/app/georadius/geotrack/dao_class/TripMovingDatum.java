/*
 * Carries one movement row: a speed, plus a start and an end location, each with its own time. All
 * five values are strings that stay null when absent.
 */
package app.georadius.geotrack.dao_class;

public class TripMovingDatum {

    private String speed;
    private String startLocation;
    private String startDate;
    private String endLocation;
    private String endDate;

    public String getSpeed() {
        return speed;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getEndDate() {
        return endDate;
    }
}
