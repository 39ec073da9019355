/*
 * Carries one speed event as three strings: the speed, the location name and the start time.
 */
package app.georadius.geotrack.dao_class;

public class OverspeedDatum_ {

    private String speed;
    private String locationName;
    private String logDateStart;

    public String getSpeed() {
        return speed;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLogDateStart() {
        return logDateStart;
    }
}
