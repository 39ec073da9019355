/*
 * Carries one route point as a boxed latitude and longitude, a status code, start and end times, a
 * place, a speed and a direction. The coordinates are the only numeric fields apart from the int
 * status.
 */
package app.georadius.geotrack.dao_class;

// One point of a map history route; vehicleStatus 1 is idle.
public class TripDatum {

    /**
     * Boxed Double, so a missing coordinate reads null, and passing it where a double is expected
     * throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Primitive int, so an absent status reads 0, which is distinct from the idle value 1.
     */
    private int vehicleStatus;
    private String startDate;
    private String endDate;
    private String place;
    private String speed;
    private String direction;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public int getVehicleStatus() {
        return vehicleStatus;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getPlace() {
        return place;
    }

    public String getSpeed() {
        return speed;
    }

    public String getDirection() {
        return direction;
    }
}
