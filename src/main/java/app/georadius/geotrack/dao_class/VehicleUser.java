package app.georadius.geotrack.dao_class;

// A user a vehicle is assigned to (ApiInterface.getUserGroupDetails).
public class VehicleUser {

    private String username;
    private String email;

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }
}
