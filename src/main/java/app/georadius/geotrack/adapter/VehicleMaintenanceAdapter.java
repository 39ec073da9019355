/*
 * Turns a list of VehicleMaintenance.Data into rows of five text views: the registration number
 * and four readings, each shown as a label string, the value, then the km unit. The adapter keeps
 * the caller's list, does no arithmetic of its own and reads each value straight from the entry at
 * the row's position.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.VehicleMaintenance;

import java.util.List;

/**
 * Lists each vehicle's odometer with its last and next service reading and the km left until it.
 */
public class VehicleMaintenanceAdapter extends RecyclerView.Adapter<VehicleMaintenanceAdapter.MyViewHolder> {
    Context applicationContext;
    List<VehicleMaintenance.Data> maintenanceList;

    public VehicleMaintenanceAdapter(Context applicationContext, List<VehicleMaintenance.Data> maintenanceList) {
        this.applicationContext = applicationContext;
        this.maintenanceList = maintenanceList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.maintenance_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VehicleMaintenance.Data data = maintenanceList.get(position);
        // Fetched once per bind and reused for all four readings.
        String km = applicationContext.getString(R.string.kmText);
        holder.registrationTextView.setText(data.getRegistrationNo());
        // Label, value and unit are joined with nothing between them: an odometer of 15230 shows
        // as the odometerText string, "15230", then the kmText string, so any spacing has to live
        // in the resources.
        holder.odometerTextView.setText(applicationContext.getString(R.string.odometerText) + data.getOdometer() + km);
        holder.lastServiceTextView.setText(applicationContext.getString(R.string.lastServiceText) + data.getLastServiceKm() + km);
        holder.nextServiceTextView.setText(applicationContext.getString(R.string.nextServiceText) + data.getNextServiceKm() + km);
        // The remaining km is shown exactly as the entry holds it, negative values included; it is
        // not worked out here from the next service reading and the odometer.
        holder.remainingTextView.setText(applicationContext.getString(R.string.remainingText) + data.getRemainingKm() + km);
    }

    @Override
    public int getItemCount() {
        return maintenanceList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView registrationTextView, odometerTextView, lastServiceTextView, nextServiceTextView, remainingTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            registrationTextView = itemView.findViewById(R.id.registrationTextView);
            odometerTextView = itemView.findViewById(R.id.odometerTextView);
            lastServiceTextView = itemView.findViewById(R.id.lastServiceTextView);
            nextServiceTextView = itemView.findViewById(R.id.nextServiceTextView);
            remainingTextView = itemView.findViewById(R.id.remainingTextView);
        }
    }
}
