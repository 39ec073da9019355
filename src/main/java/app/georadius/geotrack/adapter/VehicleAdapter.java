package app.georadius.geotrack.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over plain names (the geofence names of ShowGepfencingFragment; item 0 is the
 * placeholder).
 */
public class VehicleAdapter extends ArrayAdapter<String> {

    public VehicleAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
