/*
 * Read-only reply that nests two lists under one data object: the groups and the users tied to a
 * vehicle. Callers go through getData() first, then getVehicleGroup() or getVehicleUser(), so the
 * result code sits beside data, not inside it.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getUserGroupDetails.
public class UserGroupDetails {

    private int result;
    private String message;
    private Data data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<VehicleGroup> vehicleGroup;
        private List<VehicleUser> vehicleUser;

        public List<VehicleGroup> getVehicleGroup() {
            return vehicleGroup;
        }

        public List<VehicleUser> getVehicleUser() {
            return vehicleUser;
        }
    }
}
