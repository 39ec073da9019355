/*
 * Wraps a location reply as a result code, a message and a nested Data. Data pairs a per-vehicle
 * list of LiveLocationDatum with two fleet-wide distance totals, one for today and one for the
 * week.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.liveLocationData.
public class LiveLocation {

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

        private List<LiveLocationDatum> vehicleData;
        /**
         * Boxed Double, so an absent total reads null rather than 0.0, and unboxing it for
         * arithmetic throws NullPointerException.
         */
        private Double totalTodayDistance;
        private Double totalWeekDistance;

        public List<LiveLocationDatum> getVehicleData() {
            return vehicleData;
        }

        public Double getTotalTodayDistance() {
            return totalTodayDistance;
        }

        public Double getTotalWeekDistance() {
            return totalWeekDistance;
        }
    }
}
