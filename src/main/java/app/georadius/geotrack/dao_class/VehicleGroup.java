package app.georadius.geotrack.dao_class;

// A user group a vehicle belongs to (ApiInterface.getUserGroupDetails).
public class VehicleGroup {

    private String groupName;

    public String getGroupName() {
        return groupName;
    }
}
