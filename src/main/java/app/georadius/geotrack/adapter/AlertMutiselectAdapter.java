/*
 * Shows alert types as a checkbox list for multi-selection. Each row's label and tick come from
 * its AlertData. A tap passes the row position and new tick state to the listener's
 * onSelectAlertType, and the listener stores the tick on the data. The adapter itself changes no
 * item.
 */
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
import app.georadius.geotrack.dao_class.AlertData;

import java.util.List;

/**
 * Lists alert types by name with a tick each. A tap reports the row position and the new tick
 * state; the screen stores the tick on its AlertData.
 */
public class AlertMutiselectAdapter extends RecyclerView.Adapter<AlertMutiselectAdapter.MyViewHolder> {

    Context applicationContext;
    List<AlertData> alertDataList;
    OnSelectVehicleListener onSelectVehicleListener;

    /**
     * The alert report passes "" as type; it does not change what the adapter shows.
     */
    public AlertMutiselectAdapter(Context applicationContext, List<AlertData> alertDataList, OnSelectVehicleListener onSelectVehicleListener, String type) {
        this.applicationContext = applicationContext;
        this.alertDataList = alertDataList;
        this.onSelectVehicleListener = onSelectVehicleListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiselect_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.selectCheckBox.setText(alertDataList.get(position).getAlertTypeName());
        // The tick is reset from the item on every bind, so a recycled row never keeps the tick of
        // the row it showed before.
        holder.selectCheckBox.setChecked(alertDataList.get(position).getSelectVehicle());
        // A click listener is used rather than a checked-change listener, so the setChecked call
        // above does not report a change. Position is the one captured at bind time.
        holder.selectCheckBox.setOnClickListener(v ->
                onSelectVehicleListener.onSelectAlertType(position, holder.selectCheckBox.isChecked()));
    }

    @Override
    public int getItemCount() {
        return alertDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox selectCheckBox;

        public MyViewHolder(View view) {
            super(view);
            selectCheckBox = view.findViewById(R.id.selectCheckBox);
        }
    }
}
