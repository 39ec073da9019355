package app.georadius.geotrack.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for the vehicle type names of VehicleEditActivity; item 0 is the label.
 */
public class VehicleTypeAdapter extends ArrayAdapter<String> {

    public VehicleTypeAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
