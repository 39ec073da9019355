/*
 * Holds a result code, a message and a flat list of TodayDistanceDatum rows, one per vehicle.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getDistance.
public class TodayDistanceData {

    private int result;
    private String message;
    private List<TodayDistanceDatum> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<TodayDistanceDatum> getData() {
        return data;
    }
}
