/*
 * Shows the signed-in user's vehicles as rows with a parking switch and sends each switch change
 * to the server. onCreate inflates the screen and loads the list through getVehicleList. The
 * adapter reports a switch tap back through selectDevicesStatus, which either refuses the change
 * or posts the new parking state. Every path after a tap (refused, answered or failed) calls
 * getVehicleList again, so the rows are rebuilt from what the server reports rather than from the
 * switch the user moved. vehicleList is shared between the load and the tap handler, which indexes
 * it by row position.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.ParkingModeAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.dao_class.LiveTracking;
import app.georadius.geotrack.dao_class.ParkingStatus;
import app.georadius.geotrack.dao_class.VehicleLiveData;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drawer screen: the user's vehicles with their parking mode, switched through updateParkingStatus
 * as the vehicle map screen does (only while the vehicle is stopped or has no data).
 */
public class ParkingModeActivity extends BaseActivity implements OnDeviceSelectedListener {
    RecyclerView recyclerView;
    TextView noDataTextView;
    /**
     * Holds the rows last loaded, and the adapter is built over this same list. Row positions
     * passed to selectDevicesStatus therefore index it directly.
     */
    List<VehicleLiveData> vehicleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into the existing content_frame instead of replacing the whole content
        // view. The surrounding layout, including headerTitleTextView, stays in place.
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.content_account_list, contentFrameLayout);
        getSupportActionBar().hide();
        checkMenuPermission();
        headerTitleTextView.setText(getString(R.string.parkingModeTitle));
        recyclerView = findViewById(R.id.recyclerView);
        noDataTextView = findViewById(R.id.noDataTextView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getVehicleList();
    }

    /**
     * Requests live-tracking data with action "track" and the stored user name and hash key. On
     * success, the vehicles in the answer become vehicleList and a fresh ParkingModeAdapter.
     */
    private void getVehicleList() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "track");
        jsonObject.addProperty("user_name", userPreference.getData("UserName"));
        jsonObject.addProperty("hash_key", userPreference.getData("HashKey"));
        apiInterface.liveTrackingData(jsonObject).enqueue(new Callback<LiveTracking>() {
            @Override
            public void onResponse(Call<LiveTracking> call, Response<LiveTracking> response) {
                avi_progress.setVisibility(View.GONE);
                // A result of 0 with at least one vehicle is the only case that shows rows. A
                // non-zero result or an empty vehicle list shows the no-data text and the server's
                // message, and leaves any earlier adapter in place.
                if (response.body().getResult() == 0 && !response.body().getData().getVehicles().isEmpty()) {
                    noDataTextView.setVisibility(View.GONE);
                    // The list is replaced, not merged. A reload after a switch tap therefore
                    // shows exactly the vehicles and states the server now reports.
                    vehicleList = response.body().getData().getVehicles();
                    recyclerView.setAdapter(new ParkingModeAdapter(ParkingModeActivity.this, vehicleList, ParkingModeActivity.this));
                } else {
                    noDataTextView.setVisibility(View.VISIBLE);
                    CustomToast.showToastMessage(ParkingModeActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<LiveTracking> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                noDataTextView.setVisibility(View.VISIBLE);
                CustomToast.showToastMessage(ParkingModeActivity.this, getString(R.string.errorText));
            }
        });
    }

    @Override
    public void selectRenewLicenseDevice(int position, String id, String label) {
        // Not used here: the rows are switched, not picked.
    }

    /** A row's switch was tapped; isSelected is its new state. */
    @Override
    public void selectDevicesStatus(int position, boolean isSelected) {
        // The status checked is the one from the last load, not a fresh one. A vehicle that
        // started moving since then is still judged by its old status.
        VehicleLiveData vehicle = vehicleList.get(position);
        // Parking can be changed only while the vehicle is stopped (0) or has no data (4).
        if (vehicle.getDevice_status() != 0 && vehicle.getDevice_status() != 4) {
            CustomToast.showToastMessage(ParkingModeActivity.this, getString(R.string.parkingStatusText));
            // The reload rebuilds the rows from the server, so the tapped switch no longer shows
            // the refused state.
            getVehicleList();
            return;
        }
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "parking");
        jsonObject.addProperty("device_id", vehicle.getDeviceId());
        // The switch state is sent as 1 for on and 0 for off, together with the vehicle's last
        // loaded latitude and longitude.
        jsonObject.addProperty("parking_status", isSelected ? 1 : 0);
        jsonObject.addProperty("latitude", vehicle.getLat());
        jsonObject.addProperty("longitude", vehicle.getLong());
        jsonObject.addProperty("user_name", userPreference.getData("UserName"));
        jsonObject.addProperty("hash_key", userPreference.getData("HashKey"));
        // Neither callback hides the progress view shown above. getVehicleList shows it again and
        // its own callbacks hide it when the reload ends.
        apiInterface.updateParkingStatus(jsonObject).enqueue(new Callback<ParkingStatus>() {
            @Override
            public void onResponse(Call<ParkingStatus> call, Response<ParkingStatus> response) {
                CustomToast.showToastMessage(ParkingModeActivity.this, response.body().getMessage());
                getVehicleList();
            }

            @Override
            public void onFailure(Call<ParkingStatus> call, Throwable t) {
                CustomToast.showToastMessage(ParkingModeActivity.this, getString(R.string.errorText));
                getVehicleList();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The drawer finished the screen that opened this one, so Back goes to the dashboard.
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        // finish() takes this screen off the stack, so Back from the dashboard does not return
        // here.
        finish();
    }
}
