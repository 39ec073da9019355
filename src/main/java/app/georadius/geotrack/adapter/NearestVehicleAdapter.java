/*
 * Feeds a RecyclerView from a list of NearestVehicleData. onCreateViewHolder inflates a row, and
 * the holder looks up its four text views once. onBindViewHolder then copies the entry at the
 * row's position into them each time a row appears or is reused. The list is held by reference and
 * never copied, so the row count follows the caller's list, and a caller that changes the list
 * must notify the adapter.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.NearestVehicleData;

/**
 * Rows of the near-vehicle dialog: each other vehicle with its distance from the tracked one, its
 * place and the time of its last position.
 */
public class NearestVehicleAdapter extends RecyclerView.Adapter<NearestVehicleAdapter.MyViewHolder> {

    /**
     * Read only while binding, to fetch the km suffix string.
     */
    Context context;
    List<NearestVehicleData> nearestVehicleDataList;

    public NearestVehicleAdapter(Context context, List<NearestVehicleData> nearestVehicleDataList) {
        this.context = context;
        this.nearestVehicleDataList = nearestVehicleDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout parameters resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nearest_vehicle_list_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        NearestVehicleData nearestVehicleData = nearestVehicleDataList.get(position);
        holder.registrationNoTextView.setText(nearestVehicleData.getRegistrationNo());
        // The distance and the kmText string are joined with nothing between them, so a distance
        // of 3.2 shows as "3.2" followed directly by the resource text; any space has to be part
        // of the resource.
        holder.distanceTextView.setText(nearestVehicleData.getDistance() + context.getString(R.string.kmText));
        holder.placeTextView.setText(nearestVehicleData.getPlace());
        holder.lastUpdateTextView.setText(nearestVehicleData.getLastUpdate());
    }

    @Override
    public int getItemCount() {
        return nearestVehicleDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView registrationNoTextView, distanceTextView, placeTextView, lastUpdateTextView;

        public MyViewHolder(View view) {
            super(view);
            registrationNoTextView = view.findViewById(R.id.registrationNoTextView);
            distanceTextView = view.findViewById(R.id.distanceTextView);
            placeTextView = view.findViewById(R.id.placeTextView);
            lastUpdateTextView = view.findViewById(R.id.lastUpdateTextView);
        }
    }
}
