/*
 * Shows fuel readings as a list. Each bind builds one text from the fuel level in percent, with
 * the litres added only when that field is not empty. It also fills the reading's location and
 * start time.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.FuelDatum;

import java.util.List;

/**
 * Shows fuel readings, one row each: the level in percent (and in litres when known), the place
 * and the time of the reading.
 */
public class FuelAdapter extends RecyclerView.Adapter<FuelAdapter.MyViewHolder> {

    Context applicationContext;
    List<FuelDatum> fuelDataList;

    public FuelAdapter(Context applicationContext, List<FuelDatum> fuelDataList) {
        this.applicationContext = applicationContext;
        this.fuelDataList = fuelDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fuel_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        FuelDatum fuelDatum = fuelDataList.get(position);
        // Built from the localized label and the level. For example, level "45" gives the label,
        // then " 45 %".
        String fuelText = applicationContext.getString(R.string.fuel_level_text) + " " + fuelDatum.getFuelLevel() + " %";
        // An empty litre field leaves the percent text alone. For example, litre "30" appends "
        // (30" followed by the litre text and ")".
        if (!fuelDatum.getFuelLitre().isEmpty()) {
            fuelText = fuelText + " (" + fuelDatum.getFuelLitre() + applicationContext.getString(R.string.litreText) + ")";
        }
        holder.fuel_textView.setText(fuelText);
        holder.location_textView.setText(fuelDatum.getLocation());
        // The time shown is the reading's log start time, as sent.
        holder.time_textView.setText(fuelDatum.getLogDateStart());
    }

    @Override
    public int getItemCount() {
        return fuelDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView fuel_textView, location_textView, time_textView;

        public MyViewHolder(View view) {
            super(view);
            fuel_textView = view.findViewById(R.id.fuel_textView);
            location_textView = view.findViewById(R.id.location_textView);
            time_textView = view.findViewById(R.id.time_textView);
        }
    }
}
