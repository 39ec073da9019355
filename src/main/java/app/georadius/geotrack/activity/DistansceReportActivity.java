package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.View;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.TodayDistanceAdapter;
import app.georadius.geotrack.dao_class.TodayDistanceData;
import app.georadius.geotrack.dao_class.TodayDistanceDatum;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Distance report: pick a range, then list the distance of each of the user's vehicles, with the
 * getDistance call and rows of TodayDistanceActivity (which asks only for today).
 */
public class DistansceReportActivity extends RangeReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpRangeReport(R.string.vehicalDistance);
        // All of the user's vehicles: no vehicle to pick.
        findViewById(R.id.drop_down_layout).setVisibility(View.GONE);
    }

    @Override
    void submit() {
        avi_progress.setVisibility(View.VISIBLE);
        api().getDistance("display_app_vehicle_distance", fromDate + " " + fromTime, toDate + " " + toTime,
                userPreference.getData("UserId"), userPreference.getData("UserName"), userPreference.getData("HashKey"))
                .enqueue(new Callback<TodayDistanceData>() {
                    @Override
                    public void onResponse(Call<TodayDistanceData> call, Response<TodayDistanceData> response) {
                        if (response.body().getResult() == 0) {
                            // TodayDistanceAdapter's list constructor takes a TodayDistanceActivity;
                            // the plain one with the list set serves any screen.
                            TodayDistanceAdapter todayDistanceAdapter = new TodayDistanceAdapter();
                            todayDistanceAdapter.setTodayDistanceList(new ArrayList<TodayDistanceDatum>(response.body().getData()));
                            showRows(todayDistanceAdapter);
                        } else {
                            showNoRows(response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<TodayDistanceData> call, Throwable t) {
                        showNoRows(getString(R.string.errorText));
                    }
                });
    }
}
