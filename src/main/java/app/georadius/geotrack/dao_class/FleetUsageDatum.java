package app.georadius.geotrack.dao_class;

// One vehicle's usage over the range: times as "HH:mm:ss", distance in km.
public class FleetUsageDatum {

    private String registrationNo;
    private String runningTime;
    private String idleTime;
    private String stoppedTime;
    private String distance;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getRunningTime() {
        return runningTime;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public String getStoppedTime() {
        return stoppedTime;
    }

    public String getDistance() {
        return distance;
    }
}
