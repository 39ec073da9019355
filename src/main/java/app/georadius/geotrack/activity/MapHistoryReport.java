package app.georadius.geotrack.activity;

// The map-history screen under the name VehicleSearchAdapter has a constructor for; the menus start MapHistoryActivity.
public class MapHistoryReport extends MapHistoryActivity {
}
