package app.georadius.geotrack.dao_class;

// Only used as a type by the current code; no member of it is read yet.
public class GeofenceListData {
}
