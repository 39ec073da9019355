/*
 * Shows temperature log rows with location, reading, start log time and distance.
 * onCreateViewHolder inflates temperature_list_layout, MyViewHolder finds the four text views
 * once, and onBindViewHolder copies the TemperatureDatum at each position into them from the list
 * stored at construction.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.TemperatureDatum;

import java.util.List;

public class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.MyViewHolder> {
    Context applicationContext;
    List<TemperatureDatum> temperatureDataList;
    public TemperatureAdapter(Context applicationContext, List<TemperatureDatum> temperatureDatumList) {
        this.applicationContext = applicationContext;
        this.temperatureDataList= temperatureDatumList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.temperature_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.location_textView.setText(temperatureDataList.get(position).getLocation());
        // The reading is shown with a °C suffix exactly as returned; no unit conversion happens
        // here.
        holder.temperature_textView.setText(temperatureDataList.get(position).getTemperature()+"°C");
        holder.time_textView.setText(temperatureDataList.get(position).getLogDateStart());
        // Distance gets the kmText resource appended directly, with no space and no rounding
        // added, so any spacing must come from the resource.
        holder.distance_textView.setText(temperatureDataList.get(position).getDistance()+applicationContext.getString(R.string.kmText));
    }

    @Override
    public int getItemCount() {
        // The list given at construction is read on each call, so changes to that same list appear
        // once the adapter is notified.
        return temperatureDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView location_textView, temperature_textView, time_textView,distance_textView;
        public MyViewHolder(View itemView) {
            super(itemView);

            location_textView = itemView.findViewById(R.id.location_textView);
            temperature_textView = itemView.findViewById(R.id.temperature_textView);
            time_textView = itemView.findViewById(R.id.time_textView);
            distance_textView = itemView.findViewById(R.id.distance_textView);
        }
    }
}
