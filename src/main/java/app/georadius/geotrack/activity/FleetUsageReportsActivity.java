/*
 * Range report over all of the user's vehicles. onCreate sets the title and hides the vehicle
 * picker. submit sends the from and to dates and times with the stored credentials. A result of 0
 * turns the returned list into rows of the nested FleetUsageAdapter, passed to showRows. Any other
 * result, or a failed call, goes to showNoRows with the server's message or the generic error
 * text.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.dao_class.FleetUsageDatum;
import app.georadius.geotrack.dao_class.FleetUsageReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fleet usage report: pick a range, then list for each of the user's vehicles the running, idle and
 * stopped time and the distance, as the server computes them from the positions.
 */
public class FleetUsageReportsActivity extends RangeReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpRangeReport(R.string.fleetUsage);
        // All of the user's vehicles: no vehicle to pick.
        findViewById(R.id.drop_down_layout).setVisibility(View.GONE);
    }

    @Override
    void submit() {
        avi_progress.setVisibility(View.VISIBLE);
        // No device id is sent, unlike the camera report; the request carries only the range, the
        // user name and the hash key.
        api().getFleetUsageReport("fleet_usage_report", fromDate, toDate, fromTime, toTime,
                userPreference.getData("UserName"), userPreference.getData("HashKey"))
                .enqueue(new Callback<FleetUsageReport>() {
                    @Override
                    public void onResponse(Call<FleetUsageReport> call, Response<FleetUsageReport> response) {
                        // Result 0 means rows; otherwise the server's message replaces them.
                        if (response.body().getResult() == 0) {
                            showRows(new FleetUsageAdapter(response.body().getData().getFleetUsageData()));
                        } else {
                            showNoRows(response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<FleetUsageReport> call, Throwable t) {
                        // A network or parsing failure has no server message, so the generic error
                        // text is used.
                        showNoRows(getString(R.string.errorText));
                    }
                });
    }

    /** One row per vehicle (fleet_usage_list_layout). */
    static class FleetUsageAdapter extends RecyclerView.Adapter<FleetUsageAdapter.MyViewHolder> {

        /**
         * Held as given; its size is the row count.
         */
        List<FleetUsageDatum> fleetUsageList;

        FleetUsageAdapter(List<FleetUsageDatum> fleetUsageList) {
            this.fleetUsageList = fleetUsageList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fleet_usage_list_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            FleetUsageDatum fleetUsageDatum = fleetUsageList.get(position);
            holder.registration_textView.setText(fleetUsageDatum.getRegistrationNo());
            // The static adapter has no activity to call getString on, so the km text is read
            // through the row's context and appended. For example, a distance of 12.5 shows as
            // 12.5 followed by that text.
            holder.distance_textView.setText(fleetUsageDatum.getDistance() + holder.itemView.getContext().getString(R.string.kmText));
            // Running, idle and stopped times are shown as the server sends them; nothing here
            // converts them.
            holder.running_textView.setText(fleetUsageDatum.getRunningTime());
            holder.idle_textView.setText(fleetUsageDatum.getIdleTime());
            holder.stopped_textView.setText(fleetUsageDatum.getStoppedTime());
        }

        @Override
        public int getItemCount() {
            return fleetUsageList.size();
        }

        /**
         * Static like its adapter, so rows keep no reference to the activity.
         */
        static class MyViewHolder extends RecyclerView.ViewHolder {
            TextView registration_textView, distance_textView, running_textView, idle_textView, stopped_textView;

            MyViewHolder(View itemView) {
                super(itemView);
                registration_textView = itemView.findViewById(R.id.registration_textView);
                distance_textView = itemView.findViewById(R.id.distance_textView);
                running_textView = itemView.findViewById(R.id.running_textView);
                idle_textView = itemView.findViewById(R.id.idle_textView);
                stopped_textView = itemView.findViewById(R.id.stopped_textView);
            }
        }
    }
}
