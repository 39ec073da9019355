/*
 * Shows the alert report, one row per AlertDatum. The holder finds the four text views once. Each
 * bind copies the vehicle registration, alert type name, location and alert time into them exactly
 * as the server sent them.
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
import app.georadius.geotrack.dao_class.AlertDatum;

import java.util.List;

/**
 * Shows the alert report, one row per alert: vehicle, alert type, place and time.
 */
public class AlertSearchAdapter extends RecyclerView.Adapter<AlertSearchAdapter.MyViewHolder> {

    Context applicationContext;
    List<AlertDatum> alertDataList;

    public AlertSearchAdapter(Context applicationContext, List<AlertDatum> alertDataList) {
        this.applicationContext = applicationContext;
        this.alertDataList = alertDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching, so the row gets the RecyclerView's
        // layout parameters and the RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_report_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // No formatting is applied; the time and place appear exactly as the strings in the data.
        AlertDatum alertDatum = alertDataList.get(position);
        holder.registration_textView.setText(alertDatum.getRegistrationNo());
        holder.alert_type_textView.setText(alertDatum.getAlertTypeName());
        holder.location_textView.setText(alertDatum.getLocation());
        holder.time_textView.setText(alertDatum.getAlertTime());
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so later changes to it only show after the adapter is
        // notified.
        return alertDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView registration_textView, alert_type_textView, location_textView, time_textView;

        public MyViewHolder(View view) {
            super(view);
            registration_textView = view.findViewById(R.id.registration_textView);
            alert_type_textView = view.findViewById(R.id.alert_type_textView);
            location_textView = view.findViewById(R.id.location_textView);
            time_textView = view.findViewById(R.id.time_textView);
        }
    }
}
