/*
 * Per-vehicle service reply: result and message, then one Data row per registration with its
 * odometer, last and next service readings and what remains. Every reading is a string, so any
 * arithmetic or comparison on them needs parsing first, and nothing here checks that the values
 * agree.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getVehicleMaintenance: one row per vehicle, distances in km as text.
public class VehicleMaintenance {

    private int result;
    private String message;
    private List<Data> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Row type of the data list, holding one vehicle's readings as the reply gives them.
     */
    public static class Data {
        private String registrationNo;
        private String odometer;
        private String lastServiceKm;
        private String nextServiceKm;
        private String remainingKm;

        public String getRegistrationNo() {
            return registrationNo;
        }

        public String getOdometer() {
            return odometer;
        }

        public String getLastServiceKm() {
            return lastServiceKm;
        }

        public String getNextServiceKm() {
            return nextServiceKm;
        }

        public String getRemainingKm() {
            return remainingKm;
        }
    }
}
