/*
 * Four text fields of an alert: vehicle registration number, alert type name, alert time and
 * location, each returned exactly as stored, with no formatting.
 */
package app.georadius.geotrack.dao_class;

// One row of the alert report.
public class AlertDatum {

    private String registrationNo;
    private String alertTypeName;
    private String alertTime;
    private String location;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getAlertTypeName() {
        return alertTypeName;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public String getLocation() {
        return location;
    }
}
