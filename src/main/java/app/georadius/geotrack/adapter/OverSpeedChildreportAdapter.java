/*
 * Shows overspeed entries from a list of OverspeedDatum_ records, one row per entry, each with its
 * speed and a line joining the location name and the start log date. onCreateViewHolder inflates a
 * row, MyViewHolder finds its two text views once, and onBindViewHolder copies the item at each
 * position into them.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.OverspeedDatum_;

import java.util.List;

public class OverSpeedChildreportAdapter extends RecyclerView.Adapter<OverSpeedChildreportAdapter.MyViewHolder> {
    Context applicationContext;
    List<OverspeedDatum_> overspeedData;
    public OverSpeedChildreportAdapter(Context applicationContext, List<OverspeedDatum_> overspeedData) {
        this.applicationContext = applicationContext;
        this.overspeedData = overspeedData;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_overspeed_child_list_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.speed_textView.setText(overspeedData.get(position).getSpeed());
        // The location line is plain concatenation with the onText resource between the parts and
        // no spaces added, so any spacing must come from that string; a null location or date
        // prints as null.
        holder.location_textView.setText(overspeedData.get(position).getLocationName()+applicationContext.getString(R.string.onText)+overspeedData.get(position).getLogDateStart());
    }

    @Override
    public int getItemCount() {
        return overspeedData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView location_textView, speed_textView;
        public MyViewHolder(View itemView) {
            super(itemView);
            location_textView = itemView.findViewById(R.id.location_textView);
            speed_textView = itemView.findViewById(R.id.speed_textView);

        }
    }
}
