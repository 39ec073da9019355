/*
 * Carries one alert row as three strings (a vehicle registration number, the alert time and the
 * alert type name), each null until filled by reflection.
 */
package app.georadius.geotrack.dao_class;

public class CriticalDataDatum {

    private String registrationNo;
    private String alertTime;
    private String alertTypeName;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public String getAlertTypeName() {
        return alertTypeName;
    }
}
