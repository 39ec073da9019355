/*
 * Holds a result code, a message and a list of GeofenceListData rows, one per vehicle on a
 * geofence.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getGeofencingData.
public class GeofenceList {

    /**
     * Boxed, unlike the int result of the sibling replies, so a missing value reads null and
     * unboxing it into an int throws NullPointerException.
     */
    private Integer result;
    private String message;
    private List<GeofenceListData> data;

    public Integer getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<GeofenceListData> getData() {
        return data;
    }
}
