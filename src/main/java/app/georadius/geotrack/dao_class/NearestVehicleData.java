package app.georadius.geotrack.dao_class;

// One row of ApiInterface.getNearestVehicleDevice: another vehicle and its distance in km.
public class NearestVehicleData {

    private String registrationNo;
    private String distance;
    private String place;
    private String lastUpdate;

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getDistance() {
        return distance;
    }

    public String getPlace() {
        return place;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }
}
