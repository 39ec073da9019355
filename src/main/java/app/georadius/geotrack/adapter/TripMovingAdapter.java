/*
 * Binds a list of moving-trip segments to rows of the same trip_list_layout used by
 * TripDataAdapter, showing bold-labelled speed with a kmph unit plus start and end location with
 * date. onCreateViewHolder inflates a row, and MyViewHolder finds its views once. onBindViewHolder
 * fills them from the TripMovingDatum at that position. Unlike TripDataAdapter, these rows set no
 * click listener and always show the moving icon.
 */
package app.georadius.geotrack.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.TripMovingDatum;

import java.util.List;

public class TripMovingAdapter extends RecyclerView.Adapter<TripMovingAdapter.MyViewHolder> {

    Context applicationContext;

    List<TripMovingDatum> tripMovingDataList;

    /**
     * The list is kept by reference, so getItemCount and binding see the caller's list as it is at
     * that time.
     */
    public TripMovingAdapter(Context applicationContext, List<TripMovingDatum> tripMovingDataList){
        this.tripMovingDataList = tripMovingDataList;
        this.applicationContext = applicationContext;
    }

    @Override
    public TripMovingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = layoutInflater.inflate(R.layout.trip_list_layout, parent, false);

        return new TripMovingAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TripMovingAdapter.MyViewHolder holder, int position) {

        String avgText =  "<b>" + applicationContext.getString(R.string.averageText) + "</b> ";
        final String startText =  "<b>" + applicationContext.getString(R.string.startText) + "</b> ";
        final String onText =  "<b>" + applicationContext.getString(R.string.onText) + "</b> ";
        final String endText =  "<b>" + applicationContext.getString(R.string.endText) + "</b> ";
        // The unit is appended straight after the speed, unbolded and with no added space, so any
        // spacing has to come from the resource; e.g. a speed of 40 shows the bold label, then 40,
        // then the unit text.
        final String kmphText = applicationContext.getString(R.string.kmphText);

        String avgValue =  tripMovingDataList.get(
                position).getSpeed();
        // The joining word comes from the onText resource and is bolded like the labels, giving
        // label, location, on word, date.
        String startDateValue =  tripMovingDataList.get(
                position).getStartLocation() + onText +  tripMovingDataList.get(
                position).getStartDate();
        String endDateValue =  tripMovingDataList.get(
                position).getEndLocation() + onText + tripMovingDataList.get(
                position).getEndDate();


        holder.avgSpeedTextView.setText(Html.fromHtml(avgText+ avgValue + kmphText));
        holder.startTextView.setText(Html.fromHtml(startText + startDateValue));
        holder.endTextView.setText(Html.fromHtml(endText + endDateValue));

        // The icon is set as the view's background rather than its image drawable, and it is the
        // same for every row.
        holder.carTypeImageView.setBackgroundResource(R.drawable.moving_icon);

        // The shared layout has interval and distance rows that this data does not fill, so they
        // are set to GONE, which also removes the space they take.
        holder.intervalTextView.setVisibility(View.GONE);
        holder.DistanceTextView.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return tripMovingDataList.size();
    }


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
