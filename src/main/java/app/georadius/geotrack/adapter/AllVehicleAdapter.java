package app.georadius.geotrack.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for the vehicle type names of UpdateVehicleFragment; item 0 is the placeholder.
 */
public class AllVehicleAdapter extends ArrayAdapter<String> {

    public AllVehicleAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
