/*
 * Adapts a list of CriticalDataDatum to RecyclerView rows. Each holder finds its three text views
 * once, and every bind refills them from the entry at that position. The adapter keeps the
 * caller's list itself, so getItemCount and the rows follow that list, and later changes show only
 * after the adapter is notified.
 */
package app.georadius.geotrack.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.CriticalDataDatum;

import java.util.List;

/**
 * Lists alerts in the critical alert row layout: registration number, alert type and time.
 */
public class NotificationAlertAdapter extends RecyclerView.Adapter<NotificationAlertAdapter.MyViewHolder> {
    List<CriticalDataDatum> alertList;

    public NotificationAlertAdapter(List<CriticalDataDatum> alertList) {
        this.alertList = alertList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.critical_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each field is fetched with its own get(position). The position is valid only while the
        // list keeps the size getItemCount last reported.
        holder.registration_textView.setText(alertList.get(position).getRegistrationNo());
        holder.alert_type_textView.setText(alertList.get(position).getAlertTypeName());
        holder.alert_time_textView.setText(alertList.get(position).getAlertTime());
    }

    @Override
    public int getItemCount() {
        return alertList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView registration_textView, alert_type_textView, alert_time_textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            registration_textView = itemView.findViewById(R.id.registration_textView);
            alert_type_textView = itemView.findViewById(R.id.alert_type_textView);
            alert_time_textView = itemView.findViewById(R.id.alert_time_textView);
        }
    }
}
