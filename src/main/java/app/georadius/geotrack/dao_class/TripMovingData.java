/*
 * Wraps a moving-trip reply as a result code, a message and a nested Data holding the
 * TripMovingDatum rows. Reaching them takes getData() then getMovingData().
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getMovingTripData.
public class TripMovingData {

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

        private List<TripMovingDatum> movingData;

        public List<TripMovingDatum> getMovingData() {
            return movingData;
        }
    }
}
