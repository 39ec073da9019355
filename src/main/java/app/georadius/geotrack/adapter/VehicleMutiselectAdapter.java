package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.dao_class.ReturnJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists vehicles by registration number with a tick each. A tap reports the row position and the
 * new tick state; the screen stores the tick on its ReturnJson. filter() changes the caller's list
 * in place, so a row position always indexes the caller's list.
 */
public class VehicleMutiselectAdapter extends RecyclerView.Adapter<VehicleMutiselectAdapter.MyViewHolder> {

    Context applicationContext;
    List<ReturnJson> vehicleList;
    List<ReturnJson> filterVehicleList;
    OnSelectVehicleListener onSelectVehicleListener;

    /**
     * The report screens pass "" as type; it does not change what the adapter shows.
     */
    public VehicleMutiselectAdapter(Context applicationContext, List<ReturnJson> vehicleList, OnSelectVehicleListener onSelectVehicleListener, String type) {
        this(applicationContext, vehicleList, onSelectVehicleListener);
    }

    public VehicleMutiselectAdapter(Context applicationContext, List<ReturnJson> vehicleList, OnSelectVehicleListener onSelectVehicleListener) {
        this.applicationContext = applicationContext;
        this.vehicleList = vehicleList;
        this.onSelectVehicleListener = onSelectVehicleListener;
        filterVehicleList = new ArrayList<>();
        filterVehicleList.addAll(vehicleList);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiselect_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.selectCheckBox.setText(vehicleList.get(position).getRegistrationNo());
        holder.selectCheckBox.setChecked(vehicleList.get(position).getSelectVehicle());
        // The box has already toggled when the click arrives, so isChecked is the new state.
        holder.selectCheckBox.setOnClickListener(v ->
                onSelectVehicleListener.onSelectVehicle(position, holder.selectCheckBox.isChecked()));
    }

    @Override
    public int getItemCount() {
        return vehicleList.size();
    }

    /**
     * Case-insensitive substring match on the registration number, rebuilt from the list as it was
     * at construction; an empty query restores it.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        vehicleList.clear();
        if (charText.length() == 0) {
            vehicleList.addAll(filterVehicleList);
        } else {
            for (ReturnJson returnJson : filterVehicleList) {
                if (returnJson.getRegistrationNo().toLowerCase(Locale.getDefault()).contains(charText)) {
                    vehicleList.add(returnJson);
                }
            }
        }
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox selectCheckBox;

        public MyViewHolder(View view) {
            super(view);
            selectCheckBox = view.findViewById(R.id.selectCheckBox);
        }
    }
}
