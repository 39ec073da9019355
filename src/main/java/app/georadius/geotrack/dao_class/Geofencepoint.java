/*
 * Holds a result code, a message and the ordered list of GeofencepointData points that outline one
 * geofence polygon.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getGeofencingPoint.
public class Geofencepoint {

    private int result;
    private String message;
    private List<GeofencepointData> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<GeofencepointData> getData() {
        return data;
    }
}
