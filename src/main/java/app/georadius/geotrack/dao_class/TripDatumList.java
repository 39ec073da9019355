/*
 * Carries one trip report row: its average speed, distance, time interval, start and end locations
 * and times as strings, and an int status code.
 */
package app.georadius.geotrack.dao_class;

// One trip report row. vehicleStatusImage: 0 stop, 1 idle, 2 moving, 4 no data.
public class TripDatumList {

    private String averageSpeed;
    private String distance;
    private String timeInterval;
    private String startLocation;
    private String endLocation;
    private String startDate;
    private String endDate;
    /**
     * Primitive int that reads 0 (stop) when absent; a value such as 3 matches none of the listed
     * codes.
     */
    private int vehicleStatusImage;

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public String getDistance() {
        return distance;
    }

    public String getTimeInterval() {
        return timeInterval;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getVehicleStatusImage() {
        return vehicleStatusImage;
    }
}
