/*
 * Shows VehicleUser entries in the vehicle_user_group_layout row, with the name in the first text
 * view and the email in the second. UserGroupAdapter fills the same layout but hides the second
 * view. The holder finds both views once, and each bind refills them from the entry at the row's
 * position.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.VehicleUser;

import java.util.List;

/**
 * Read-only list of the users a vehicle is assigned to (user name and email), in the vehicle's
 * users dialog.
 */
public class UserAssignDialogAdapter extends RecyclerView.Adapter<UserAssignDialogAdapter.MyViewHolder> {
    Context context;
    List<VehicleUser> vehicleUserList;

    public UserAssignDialogAdapter(Context context, List<VehicleUser> vehicleUserList) {
        this.context = context;
        this.vehicleUserList = vehicleUserList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_user_group_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.nameTextView.setText(vehicleUserList.get(position).getUsername());
        // The detail view is never hidden here, so an entry with an empty email leaves a blank
        // second line.
        holder.detailTextView.setText(vehicleUserList.get(position).getEmail());
    }

    @Override
    public int getItemCount() {
        return vehicleUserList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameTextView, detailTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            detailTextView = itemView.findViewById(R.id.detailTextView);
        }
    }
}
