/*
 * Shows the geofence search results, one row per geofence and vehicle pair: the geofence name, the
 * vehicle's registration, the inside or outside state and the place. Each bind also sets a click
 * listener. It opens ShowGeofenceActivity with that row's geofencing device id under the extra
 * "geofencing_deviceId".
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.geofencing.ShowGeofenceActivity;
import app.georadius.geotrack.dao_class.GeofenceListData;

/**
 * Rows of the geofence search: a geofence, a vehicle on it and whether the vehicle is inside. A tap
 * opens ShowGeofenceActivity with the row's "geofencing_deviceId".
 */
public class GeofencingListAdapter extends RecyclerView.Adapter<GeofencingListAdapter.MyViewHolder> {

    Context context;
    List<GeofenceListData> geofenceListDataList;

    public GeofencingListAdapter(Context context, List<GeofenceListData> geofenceListDataList) {
        this.context = context;
        this.geofenceListDataList = geofenceListDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.geofencing_list_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        GeofenceListData geofenceListData = geofenceListDataList.get(position);
        holder.geofenceTextView.setText(geofenceListData.getGeofenceName());
        holder.registrationNoTextView.setText(geofenceListData.getRegistrationNo());
        // Only the exact string "1" shows the inside text. Any other value, including null because
        // the comparison starts from the literal, shows outside.
        holder.statusTextView.setText("1".equals(geofenceListData.getVehicleInside())
                ? context.getString(R.string.insideText) : context.getString(R.string.outsideText));
        holder.placeTextView.setText(geofenceListData.getPlace());
        // The listener is replaced on each bind and captures this row's data, so a recycled view
        // opens the geofence it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the screen from the context given to the adapter.
                Intent intent = new Intent(context, ShowGeofenceActivity.class);
                intent.putExtra("geofencing_deviceId", geofenceListData.getGeofencingDeviceId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return geofenceListDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView geofenceTextView, statusTextView, registrationNoTextView, placeTextView;

        public MyViewHolder(View view) {
            super(view);
            geofenceTextView = view.findViewById(R.id.geofenceTextView);
            statusTextView = view.findViewById(R.id.statusTextView);
            registrationNoTextView = view.findViewById(R.id.registrationNoTextView);
            placeTextView = view.findViewById(R.id.placeTextView);
        }
    }
}
