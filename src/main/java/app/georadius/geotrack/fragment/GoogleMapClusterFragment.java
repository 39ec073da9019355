package app.georadius.geotrack.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LiveTracking;
import app.georadius.geotrack.dao_class.VehicleLiveData;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The map page: one marker per vehicle at its last position, coloured by status and filtered by
 * the status picked on the dashboard ("5" all). The camera starts on the user's default map
 * position. Like DashboadFragment it fills the host's status counters and keeps the host's page
 * controls unclickable until the data arrives.
 */
public class GoogleMapClusterFragment extends Fragment implements OnMapReadyCallback, OnPageRefreshListener {

    TextView movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView;
    RelativeLayout dashboardRLayout, liveRLayout, mapRLayout, movingLayout, idleLayout, stoppedLayout;
    RelativeLayout noDataLayout, allDataLayout;
    DashboardActivity activity;
    String deviceStatus;
    UserPreference userPreference;
    AVLoadingIndicatorView avi_progress;
    GoogleMap mMap;
    List<VehicleLiveData> vehicleList;
    /**
     * Zoom of the first camera position, on the pref "MapDefaultLoc" ("latitude,longitude").
     */
    float zoomLevel = 10;
    Handler mHandler = new Handler();
    /**
     * The markers are reloaded every 60000 ms while the page is resumed.
     */
    int interval = 60000;
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            getLiveData();
            mHandler.postDelayed(this, interval);
        }
    };

    public GoogleMapClusterFragment(TextView movingTextView, TextView idleTextView, TextView stoppedTextView, TextView noDataTextView, TextView allDataTextView, DashboardActivity activity, String deviceStatus, RelativeLayout dashboardRLayout, RelativeLayout liveRLayout, RelativeLayout mapRLayout, RelativeLayout movingLayout, RelativeLayout idleLayout, RelativeLayout stoppedLayout, RelativeLayout noDataLayout, RelativeLayout allDataLayout) {
        this.movingTextView = movingTextView;
        this.idleTextView = idleTextView;
        this.stoppedTextView = stoppedTextView;
        this.noDataTextView = noDataTextView;
        this.allDataTextView = allDataTextView;
        this.activity = activity;
        this.deviceStatus = deviceStatus;
        this.dashboardRLayout = dashboardRLayout;
        this.liveRLayout = liveRLayout;
        this.mapRLayout = mapRLayout;
        this.movingLayout = movingLayout;
        this.idleLayout = idleLayout;
        this.stoppedLayout = stoppedLayout;
        this.noDataLayout = noDataLayout;
        this.allDataLayout = allDataLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreference = UserPreference.getInstance(getActivity());
        // Status taps on the host reach this page through onVehicalStatus.
        activity.setFragmentRefreshListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_google_map_cluster, container, false);
        avi_progress = rootView.findViewById(R.id.avi_progress);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.cluster_map);
        mapFragment.getMapAsync(this);

        // The host's controls stay unclickable until the first response arrives.
        dashboardRLayout.setClickable(false);
        liveRLayout.setClickable(false);
        mapRLayout.setClickable(false);
        movingLayout.setClickable(false);
        idleLayout.setClickable(false);
        stoppedLayout.setClickable(false);
        noDataLayout.setClickable(false);
        allDataLayout.setClickable(false);
        avi_progress.setVisibility(View.VISIBLE);
        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            String[] defaultLocation = userPreference.getData("MapDefaultLoc").split(",");
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(defaultLocation[0].trim()),
                    Double.valueOf(defaultLocation[1].trim())), zoomLevel));
        } catch (Exception e) {
            // Without a readable default position the camera stays where the map put it.
            Log.e("Error", "value" + e);
        }
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                openVehicle((VehicleLiveData) marker.getTag());
                return true;
            }
        });
        addMarkers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads at once, then every interval until onPause.
        mHandler.post(refreshRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onVehicalStatus(String status) {
        deviceStatus = status;
        addMarkers();
    }

    @Override
    public void onNotificationStatus(String status, int position, String alertTypeId) {
    }

    /**
     * Fetches the status counts and the vehicles with action "track". An empty UserId sends
     * nothing.
     */
    private void getLiveData() {
        if (userPreference.getData("UserId").equalsIgnoreCase("")) {
            return;
        }
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).
                create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "track");
        jsonObject.addProperty("user_name", userPreference.getData("UserName"));
        jsonObject.addProperty("hash_key", userPreference.getData("HashKey"));
        apiInterface.liveTrackingData(jsonObject).enqueue(new Callback<LiveTracking>() {
            @Override
            public void onResponse(Call<LiveTracking> call, Response<LiveTracking> response) {
                if (getActivity() == null) {
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    movingTextView.setText(String.valueOf(response.body().getData().getMovingCount()));
                    idleTextView.setText(String.valueOf(response.body().getData().getIdlingCount()));
                    stoppedTextView.setText(String.valueOf(response.body().getData().getStoppedCount()));
                    noDataTextView.setText(String.valueOf(response.body().getData().getUnreachableCount()));
                    allDataTextView.setText(String.valueOf(response.body().getData().getTotal()));
                    vehicleList = response.body().getData().getVehicles();
                    addMarkers();
                } else {
                    CustomToast.showToastMessageSecond(getActivity(), response.body().getMessage());
                }
                // As on the dashboard, any server reply frees the controls; this page's own tab
                // and the status already shown stay unclickable.
                dashboardRLayout.setClickable(true);
                liveRLayout.setClickable(true);
                mapRLayout.setClickable(false);
                movingLayout.setClickable(!deviceStatus.equals("2"));
                idleLayout.setClickable(!deviceStatus.equals("1"));
                stoppedLayout.setClickable(!deviceStatus.equals("0"));
                noDataLayout.setClickable(!deviceStatus.equals("4"));
                allDataLayout.setClickable(!deviceStatus.equals("5"));
            }

            @Override
            public void onFailure(Call<LiveTracking> call, Throwable t) {
                if (getActivity() != null) {
                    avi_progress.setVisibility(View.GONE);
                    CustomToast.showToastMessageSecond(getActivity(), getString(R.string.errorText));
                }
            }
        });
    }

    /**
     * Redraws one marker per vehicle of the current status ("5" all). Runs when the map is ready,
     * when data arrives and when the status changes; it waits for both the map and the data.
     */
    private void addMarkers() {
        if (mMap == null || vehicleList == null) {
            return;
        }
        mMap.clear();
        for (VehicleLiveData vehicle : vehicleList) {
            if (vehicle.getLat() != null && (deviceStatus.equals("5") || String.valueOf(vehicle.getDevice_status()).equals(deviceStatus))) {
                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.valueOf(vehicle.getLat()), Double.valueOf(vehicle.getLong())))
                        .title(vehicle.getRegistrationNo())
                        .icon(BitmapDescriptorFactory.fromResource(statusIcon(vehicle.getDevice_status()))));
                marker.setTag(vehicle);
            }
        }
    }

    /**
     * Status colours as in the live list: 0 red, 1 yellow, 2 green, anything else (4) black.
     */
    private int statusIcon(int status) {
        if (status == 0) {
            return R.drawable.car_0;
        } else if (status == 1) {
            return R.drawable.car_1;
        } else if (status == 2) {
            return R.drawable.car_2;
        }
        return R.drawable.car_4;
    }

    /**
     * Opens the vehicle's map screen with the extras the live list passes.
     */
    private void openVehicle(VehicleLiveData vehicle) {
        if (InternetConnection.checkConnection(getActivity())) {
            Intent intent = new Intent(getActivity(), GoogleMapDetailsActivity.class);
            intent.putExtra("Latitude", vehicle.getLat());
            intent.putExtra("Longitude", vehicle.getLong());
            intent.putExtra("CarStatus", String.valueOf(vehicle.getDevice_status()));
            intent.putExtra("RegistrationNo", String.valueOf(vehicle.getRegistrationNo()));
            intent.putExtra("VoiceNo", String.valueOf(vehicle.getVoiceNo()));
            intent.putExtra("DeviceSerial", String.valueOf(vehicle.getSerial()));
            intent.putExtra("DeviceTag", String.valueOf(vehicle.getTag()));
            intent.putExtra("DeviceId", String.valueOf(vehicle.getDeviceId()));
            intent.putExtra("VehicleTypeId", String.valueOf(vehicle.getVehicleTypeId()));
            startActivity(intent);
        } else {
            CustomToast.showToastMessageSecond(getActivity(), getString(R.string.checkInternetConnection));
        }
    }
}
