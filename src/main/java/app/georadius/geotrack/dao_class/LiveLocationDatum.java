/*
 * Carries one vehicle's distance for today and its place, both as strings.
 */
package app.georadius.geotrack.dao_class;

public class LiveLocationDatum {

    private String todayDistance;
    private String place;

    public String getTodayDistance() {
        return todayDistance;
    }

    public String getPlace() {
        return place;
    }
}
