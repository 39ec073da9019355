/*
 * Carries one temperature reading as four strings: the location, the temperature, the log start
 * time and the distance.
 */
package app.georadius.geotrack.dao_class;

public class TemperatureDatum {

    private String location;
    private String temperature;
    private String logDateStart;
    private String distance;

    public String getLocation() {
        return location;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getLogDateStart() {
        return logDateStart;
    }

    public String getDistance() {
        return distance;
    }
}
