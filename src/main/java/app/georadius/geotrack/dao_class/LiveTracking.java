/*
 * Wraps a tracking reply as a result code, a message and a nested Data. Data bundles per-state
 * vehicle counts, a total, a user status, an alert string and the VehicleLiveData list. Every
 * value is reached through getData() first, so callers need a null check before reading any count.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.liveTrackingData.
public class LiveTracking {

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

        private String userStatus;
        /**
         * The four state counts and total are primitive int, so a count the reply leaves out reads
         * 0 and cannot be told apart from a real zero.
         */
        private int movingCount;
        private int idlingCount;
        private int stoppedCount;
        private int unreachableCount;
        private int total;
        /**
         * Kept as plain text; the class does not interpret it.
         */
        private String alert;
        private List<VehicleLiveData> vehicles;

        public String getUserStatus() {
            return userStatus;
        }

        public int getMovingCount() {
            return movingCount;
        }

        public int getIdlingCount() {
            return idlingCount;
        }

        public int getStoppedCount() {
            return stoppedCount;
        }

        public int getUnreachableCount() {
            return unreachableCount;
        }

        public int getTotal() {
            return total;
        }

        public String getAlert() {
            return alert;
        }

        public List<VehicleLiveData> getVehicles() {
            return vehicles;
        }
    }
}
