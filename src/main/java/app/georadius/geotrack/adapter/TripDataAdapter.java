/*
 * Binds a list of trip summaries to rows of trip_list_layout, each row showing bold-labelled
 * average speed, distance, time interval, start and end (location and date) and a status icon.
 * RecyclerView calls onCreateViewHolder to inflate a row, and MyViewHolder looks up its views
 * once. onBindViewHolder then fills those views from the TripDatumList at that position. Tapping a
 * row whose status is 2 opens MovingTripActivity with the adapter's deviceId and that trip's start
 * and end dates.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.MovingTripActivity;
import app.georadius.geotrack.dao_class.TripDatumList;

import java.util.List;

public class TripDataAdapter extends RecyclerView.Adapter<TripDataAdapter.MyViewHolder> {

    Context applicationContext;

    /**
     * Held by reference, so getItemCount and every bind read the caller's list as it is at that
     * moment.
     */
    List<TripDatumList> tripDataList;

    /**
     * Shared by all rows: the same device id is sent to MovingTripActivity whichever row is
     * tapped.
     */
    String deviceId;

    public TripDataAdapter(Context applicationContext, List<TripDatumList> tripDataList,
                           String deviceId){
        this.applicationContext = applicationContext;
        this.tripDataList = tripDataList;
        this.deviceId = deviceId;
    }

    @Override
    public TripDataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still applies the layout params from the XML.
        View view = layoutInflater.inflate(R.layout.trip_list_layout, parent, false);

        return new TripDataAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TripDataAdapter.MyViewHolder holder, int position) {
        // Each label is wrapped in b tags so Html.fromHtml renders it bold, with a trailing space
        // before the value; e.g. a label of Speed and a value of 40 shows Speed in bold followed
        // by 40.
        final String avgText =  "<b>" + applicationContext.getString(R.string.averageText) + "</b> ";
        final String distText =  "<b>" + applicationContext.getString(R.string.distanceText) + "</b> ";
        final String intervalText =  "<b>" + applicationContext.getString(R.string.intervalText) + "</b> ";
        final String startText =  "<b>" + applicationContext.getString(R.string.startText) + "</b> ";
        final String endText =  "<b>" + applicationContext.getString(R.string.endText) + "</b> ";

        String avgValue =  tripDataList.get(
                position).getAverageSpeed();
        String distValue =  tripDataList.get(
                position).getDistance();
        String intervalvalue =  tripDataList.get(
                position).getTimeInterval();
        // Location and date are joined by a hard-coded bold on, so the start line reads label,
        // location, on, date.
        String startDateValue =  tripDataList.get(
                position).getStartLocation() + "<b> on </b> " +  tripDataList.get(
                        position).getStartDate();
        String endDateValue =  tripDataList.get(
                position).getEndLocation() + "<b> on </b> " + tripDataList.get(
                        position).getEndDate();

        // Values are inserted unescaped, so Html.fromHtml also parses any tags or entities they
        // contain.
        holder.avgSpeedTextView.setText(Html.fromHtml(avgText + avgValue));
        holder.DistanceTextView.setText(Html.fromHtml(distText + distValue));
        holder.intervalTextView.setText(Html.fromHtml(intervalText + intervalvalue));
        holder.startTextView.setText(Html.fromHtml(startText + startDateValue));
        holder.endTextView.setText(Html.fromHtml(endText + endDateValue));

        // Codes map to icons: 0 stop, 1 idle, 2 moving, 4 no data; any other value sets no image
        // in this method.
        final int vehicleStatus = tripDataList.get(
                position).getVehicleStatusImage();

        // This check stands apart from the chain below, but since 0 matches none of those branches
        // the outcome is the same as a single chain.
        if(vehicleStatus == 0)
            holder.carTypeImageView.setImageDrawable(ContextCompat.getDrawable(applicationContext,
                    R.drawable.stop_icons));

        if(vehicleStatus == 1){
            holder.carTypeImageView.setImageDrawable(ContextCompat.getDrawable(applicationContext,
                    R.drawable.idle_icon));
        }  else if(vehicleStatus == 2){
            holder.carTypeImageView.setImageDrawable(ContextCompat.getDrawable(applicationContext,
                    R.drawable.moving_icon));
        } else if(vehicleStatus == 4) {
            holder.carTypeImageView.setImageDrawable(ContextCompat.getDrawable(applicationContext,
                    R.drawable.nodata_icon));
        }

        // Copied into final locals so the anonymous listener keeps this row's dates rather than
        // looking the position up again when tapped.
        final String startDate = tripDataList.get(
                position).getStartDate();

        final String endDate = tripDataList.get(
                position).getEndDate();


        // A new listener is set on every bind and replaces the one from whatever row this holder
        // showed before; for status other than 2 the listener does nothing.
        holder.main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(vehicleStatus == 2) {

                    Intent movingTripIntent = new Intent(applicationContext,
                            MovingTripActivity.class);
                    movingTripIntent.putExtra("deviceId", deviceId);
                    movingTripIntent.putExtra("startDate", startDate);
                    movingTripIntent.putExtra("endDate", endDate);

                    // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                    // Context that is not an Activity, which this field may be.
                    movingTripIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    applicationContext.startActivity(movingTripIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tripDataList.size();
    }


    /**
     * Finds the row's views once at creation so binding does not repeat findViewById; each id must
     * exist in trip_list_layout or its field stays null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView endTextView,intervalTextView, DistanceTextView, avgSpeedTextView, startTextView;

        ImageView carTypeImageView;

        LinearLayout main_layout;

        public MyViewHolder(View view){
            super(view);

            endTextView = view.findViewById(R.id.endTextView);

            intervalTextView = view.findViewById(R.id.intervalTextView);

            DistanceTextView = view.findViewById(R.id.DistanceTextView);

            avgSpeedTextView = view.findViewById(R.id.avgSpeedTextView);

            startTextView = view.findViewById(R.id.startTextView);

            carTypeImageView = view.findViewById(R.id.carTypeImageView);

            main_layout = view.findViewById(R.id.main_layout);

        }

    }
}
