/*
 * Lists alert type names as plain text rows, using the platform's one-line list item. The holder
 * keeps that item's text view, and each bind writes the AlertData's type name into it.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.dao_class.AlertData;

import java.util.List;

/**
 * Lists alert types by name, one plain text row each.
 */
public class AlertTypeAdapter extends RecyclerView.Adapter<AlertTypeAdapter.MyViewHolder> {

    Context applicationContext;
    List<AlertData> alertDataList;

    public AlertTypeAdapter(Context applicationContext, List<AlertData> alertDataList) {
        this.applicationContext = applicationContext;
        this.alertDataList = alertDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The platform layout simple_list_item_1 holds a single TextView with the id
        // android.R.id.text1, which the holder looks up.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.alertTypeTextView.setText(alertDataList.get(position).getAlertTypeName());
    }

    @Override
    public int getItemCount() {
        return alertDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView alertTypeTextView;

        public MyViewHolder(View view) {
            super(view);
            alertTypeTextView = view.findViewById(android.R.id.text1);
        }
    }
}
