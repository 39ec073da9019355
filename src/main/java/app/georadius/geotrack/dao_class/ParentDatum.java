package app.georadius.geotrack.dao_class;

import java.util.List;

// One vehicle of the over-speed report with its over-speed events.
public class ParentDatum {

    private String registrationNo;
    private String maxSpeed;
    private List<OverspeedDatum_> overspeedData;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public List<OverspeedDatum_> getOverspeedData() {
        return overspeedData;
    }
}
