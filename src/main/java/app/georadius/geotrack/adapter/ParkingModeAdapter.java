/*
 * Binds VehicleLiveData rows to a vehicle name, an on/off label and a switch, and forwards switch
 * taps to the OnDeviceSelectedListener given at construction. The adapter never changes the list
 * or a row's parking value itself. A tapped switch keeps its new position only until the row is
 * bound again from the list.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.dao_class.VehicleLiveData;

import java.util.List;

/**
 * Lists the vehicles with their parking mode. A switch tap reports the row and the switch's new
 * state through selectDevicesStatus; the host sends it and reloads the list.
 */
public class ParkingModeAdapter extends RecyclerView.Adapter<ParkingModeAdapter.MyViewHolder> {
    Context applicationContext;
    List<VehicleLiveData> vehicleLiveDataList;
    /**
     * Called on every switch tap, so it must not be null.
     */
    OnDeviceSelectedListener onDeviceSelectedListener;

    public ParkingModeAdapter(Context applicationContext, List<VehicleLiveData> vehicleLiveDataList, OnDeviceSelectedListener onDeviceSelectedListener) {
        this.applicationContext = applicationContext;
        this.vehicleLiveDataList = vehicleLiveDataList;
        this.onDeviceSelectedListener = onDeviceSelectedListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parking_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.vehicleNameTextView.setText(vehicleLiveDataList.get(position).getRegistrationNo());
        // "1" is parking mode on, as on the vehicle map screen.
        boolean parking = "1".equals(vehicleLiveDataList.get(position).getParking());
        // Any parking value other than "1", including null, reads as off; "1".equals cannot throw
        // on a null value.
        holder.parkingStatusTextView.setText(applicationContext.getString(parking ? R.string.parkingOnText : R.string.parkingOffText));
        // setChecked does not fire the click listener, so rebinding a row sends no update; only a
        // user tap reaches selectDevicesStatus.
        holder.parkingSwitch.setChecked(parking);
        // The listener is replaced on each bind and captures that bind's position. The Switch has
        // already toggled when onClick runs, so isChecked is the state the user asked for, for
        // example true when turning parking on.
        holder.parkingSwitch.setOnClickListener(v -> onDeviceSelectedListener.selectDevicesStatus(position, holder.parkingSwitch.isChecked()));
    }

    @Override
    public int getItemCount() {
        return vehicleLiveDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView vehicleNameTextView, parkingStatusTextView;
        Switch parkingSwitch;

        public MyViewHolder(View itemView) {
            super(itemView);
            vehicleNameTextView = itemView.findViewById(R.id.vehicleNameTextView);
            parkingStatusTextView = itemView.findViewById(R.id.parkingStatusTextView);
            parkingSwitch = itemView.findViewById(R.id.parkingSwitch);
        }
    }
}
