/*
 * Pairs a geofence id with its name, both kept as strings that stay null until set.
 */
package app.georadius.geotrack.dao_class;

public class GeoFenceNameDatum {

    private String geofenceId;
    private String geofenceName;

    public String getGeofenceId() {
        return geofenceId;
    }

    public String getGeofenceName() {
        return geofenceName;
    }
}
