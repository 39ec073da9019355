/*
 * Pairs a vehicle with its total distance; the getter is named getRegistrationNumber here, unlike
 * getRegistrationNo elsewhere.
 */
package app.georadius.geotrack.dao_class;

public class TodayDistanceDatum {

    private String registrationNumber;
    private String totalDistance;

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getTotalDistance() {
        return totalDistance;
    }
}
