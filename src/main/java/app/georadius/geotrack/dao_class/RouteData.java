/*
 * Wraps a route reply as a result code, a message and a nested Data. Data carries vehicle-level
 * summaries next to the ordered TripDatum points used to draw the route.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getPolyLineData.
public class RouteData {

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

        /**
         * Distance, trip count and working hours are strings, so totals or comparisons need
         * parsing, and a non-numeric value makes Double.parseDouble throw NumberFormatException.
         */
        private String sumOfDistance;
        private String registrationNo;
        private String vehicleTypeId;
        private String tripCount;
        private String totalWorkingHours;
        /**
         * Points keep the server's order, and the class does not sort them.
         */
        private List<TripDatum> tripData;

        public String getSumOfDistance() {
            return sumOfDistance;
        }

        public String getRegistrationNo() {
            return registrationNo;
        }

        public String getVehicleTypeId() {
            return vehicleTypeId;
        }

        public String getTripCount() {
            return tripCount;
        }

        public String getTotalWorkingHours() {
            return totalWorkingHours;
        }

        public List<TripDatum> getTripData() {
            return tripData;
        }
    }
}
