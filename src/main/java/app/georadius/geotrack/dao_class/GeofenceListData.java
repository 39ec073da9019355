package app.georadius.geotrack.dao_class;

// One vehicle on one geofence (a row of getGeofencingData); geofencingDeviceId is the id getGeofencingPoint takes.
public class GeofenceListData {

    private String geofencingDeviceId;
    private String geofenceName;
    private String registrationNo;
    private String vehicleInside;
    private String place;

    public String getGeofencingDeviceId() {
        return geofencingDeviceId;
    }

    public String getGeofenceName() {
        return geofenceName;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    // "1" when the vehicle's last position is inside the geofence, "0" otherwise.
    public String getVehicleInside() {
        return vehicleInside;
    }

    public String getPlace() {
        return place;
    }
}
