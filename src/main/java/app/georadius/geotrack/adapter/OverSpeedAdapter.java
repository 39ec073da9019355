/*
 * Builds a two-level list. Each ParentDatum becomes a card, and inside the card a nested
 * RecyclerView shows that datum's over-speed entries through a fresh OverSpeedChildreportAdapter.
 * The holder gives the nested list its LinearLayoutManager once; each bind only sets the texts and
 * swaps in the child adapter for the card's position.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.ParentDatum;

import java.util.List;

/**
 * Shows one card per vehicle of the over-speed report: the registration number, the highest speed
 * and the vehicle's over-speed events through OverSpeedChildreportAdapter.
 */
public class OverSpeedAdapter extends RecyclerView.Adapter<OverSpeedAdapter.MyViewHolder> {

    Context applicationContext;
    List<ParentDatum> parentDataList;

    public OverSpeedAdapter(Context applicationContext, List<ParentDatum> parentDataList) {
        this.applicationContext = applicationContext;
        this.parentDataList = parentDataList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.overspeed_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ParentDatum parentDatum = parentDataList.get(position);
        holder.registration_textView.setText(parentDatum.getRegistrationNo());
        // The text is label, a space, the speed, then the kmph suffix with no space before it: a
        // max speed of 92 shows as the maxSpeedText string, " 92", then the kmphText string.
        holder.max_speed_textView.setText(applicationContext.getString(R.string.maxSpeedText) + " "
                + parentDatum.getMaxSpeed() + applicationContext.getString(R.string.kmphText));
        // A new child adapter is made on every bind, so a recycled card shows only the current
        // vehicle's events and none of the previous vehicle's.
        holder.overspeed_child_recyclerView.setAdapter(new OverSpeedChildreportAdapter(applicationContext, parentDatum.getOverspeedData()));
    }

    @Override
    public int getItemCount() {
        return parentDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView registration_textView, max_speed_textView;
        RecyclerView overspeed_child_recyclerView;

        public MyViewHolder(View view) {
            super(view);
            registration_textView = view.findViewById(R.id.registration_textView);
            max_speed_textView = view.findViewById(R.id.max_speed_textView);
            overspeed_child_recyclerView = view.findViewById(R.id.overspeed_child_recyclerView);
            // Set once per holder rather than per bind: the nested RecyclerView lays out no rows
            // without a layout manager, and the holder keeps this one across reuse.
            overspeed_child_recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
    }
}
