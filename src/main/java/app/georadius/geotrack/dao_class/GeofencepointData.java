package app.georadius.geotrack.dao_class;

// One polygon point: stX is the latitude, stY the longitude.
public class GeofencepointData {

    private String stX;
    private String stY;

    public String getStX() {
        return stX;
    }

    public String getStY() {
        return stY;
    }
}
