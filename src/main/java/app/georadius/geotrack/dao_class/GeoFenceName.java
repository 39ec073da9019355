/*
 * Holds a result code, a message and a flat list of GeoFenceNameDatum rows, read straight from
 * getData() with no nested wrapper.
 */
package app.georadius.geotrack.dao_class;

import java.util.List;

// Response of ApiInterface.getGeofenceName.
public class GeoFenceName {

    private int result;
    private String message;
    private List<GeoFenceNameDatum> data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<GeoFenceNameDatum> getData() {
        return data;
    }
}
