/*
 * onCreate reads the device id and the start and end dates from the intent and passes them
 * straight into one moving_trip request on the client for the stored domain. A result of 0 copies
 * the returned segments into a new list behind a new TripMovingAdapter. Any other result, or a
 * failure, hides the list and shows the no-report text. Nothing refetches, so the screen holds one
 * load per creation.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.TripMovingAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.TripMovingData;
import app.georadius.geotrack.dao_class.TripMovingDatum;

import com.wang.avi.AVLoadingIndicatorView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Moving segments of one moving trip, opened from a trip report row with the extras "deviceId",
 * "startDate" and "endDate".
 */
public class MovingTripActivity extends AppCompatActivity {

    RecyclerView moving_trip_recyclerView;
    TextView no_reportTextView;
    ImageView back_image_button;
    AVLoadingIndicatorView avi_progress;
    UserPreference userPreference;
    List<TripMovingDatum> tripMovingDataList;
    TripMovingAdapter tripMovingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moving_trip);
        getSupportActionBar().hide();
        // Created with new rather than getInstance; it supplies DomainName, UserName and HashKey
        // for the request.
        userPreference = new UserPreference(getApplicationContext());
        moving_trip_recyclerView = findViewById(R.id.moving_trip_recyclerView);
        no_reportTextView = findViewById(R.id.no_reportTextView);
        back_image_button = findViewById(R.id.back_image_button);
        avi_progress = findViewById(R.id.avi_progress);
        // Set before any adapter exists, because the adapter is attached only when a successful
        // response arrives.
        moving_trip_recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        back_image_button.setOnClickListener(view -> onBackPressed());

        // The extras are passed as read, with no check here for a missing one.
        getMovingTripData(getIntent().getStringExtra("deviceId"), getIntent().getStringExtra("startDate"),
                getIntent().getStringExtra("endDate"));
    }

    /**
     * Called only from onCreate; a success builds a new list and adapter rather than updating
     * existing ones.
     */
    private void getMovingTripData(String deviceId, String startDate, String endDate) {
        avi_progress.setVisibility(View.VISIBLE);
        ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class)
                .getMovingTripData("moving_trip", deviceId, startDate, endDate,
                        userPreference.getData("UserName"), userPreference.getData("HashKey"))
                .enqueue(new Callback<TripMovingData>() {
                    @Override
                    public void onResponse(Call<TripMovingData> call, Response<TripMovingData> response) {
                        avi_progress.setVisibility(View.GONE);
                        // Result 0 shows the list and hides the no-report text; any other result
                        // does the reverse and toasts the server's message.
                        if (response.body().getResult() == 0) {
                            no_reportTextView.setVisibility(View.GONE);
                            moving_trip_recyclerView.setVisibility(View.VISIBLE);
                            // A fresh list filled by copy, so the adapter holds this activity's
                            // list rather than the response's own.
                            tripMovingDataList = new ArrayList<>();
                            tripMovingDataList.addAll(response.body().getData().getMovingData());
                            tripMovingAdapter = new TripMovingAdapter(getApplicationContext(), tripMovingDataList);
                            moving_trip_recyclerView.setAdapter(tripMovingAdapter);
                        } else {
                            CustomToast.showToastMessage(MovingTripActivity.this, response.body().getMessage());
                            no_reportTextView.setVisibility(View.VISIBLE);
                            moving_trip_recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<TripMovingData> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                        // Only a timeout gets its own toast; every other failure just shows the
                        // no-report text.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(getApplicationContext(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                        }
                        // Set on every failure, timeout or not, so the screen never shows an empty
                        // list without the no-report text.
                        no_reportTextView.setVisibility(View.VISIBLE);
                        moving_trip_recyclerView.setVisibility(View.GONE);
                    }
                });
    }
}
