/*
 * Shows VehicleGroup names in the shared vehicle_user_group_layout row and uses only its first
 * text view. Each bind fills the holder's name view from the entry at that position; the list is
 * the caller's own and is not copied.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.VehicleGroup;

import java.util.List;

/**
 * Read-only list of the user groups a vehicle belongs to, in the vehicle's users dialog.
 */
public class UserGroupAdapter extends RecyclerView.Adapter<UserGroupAdapter.MyViewHolder> {
    Context context;
    List<VehicleGroup> vehicleGroupList;

    public UserGroupAdapter(Context context, List<VehicleGroup> vehicleGroupList) {
        this.context = context;
        this.vehicleGroupList = vehicleGroupList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_user_group_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.nameTextView.setText(vehicleGroupList.get(position).getGroupName());
        // In the shared layout the second line carries UserAssignDialogAdapter's emails. Here it
        // is hidden on every bind, and GONE rather than INVISIBLE, so the row reserves no space
        // for it.
        holder.detailTextView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return vehicleGroupList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView, detailTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            // Looked up even though no text is set on it, because bind needs the reference to
            // collapse the line.
            detailTextView = itemView.findViewById(R.id.detailTextView);
        }
    }
}
