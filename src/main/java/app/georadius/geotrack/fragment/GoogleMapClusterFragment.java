package app.georadius.geotrack.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.dao_class.VehicleLiveData;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The map page: one marker per vehicle at its last position, coloured by status and filtered by
 * the status picked on the dashboard. The camera starts on the user's default map position.
 */
public class GoogleMapClusterFragment extends LiveStatusFragment implements OnMapReadyCallback {

    GoogleMap mMap;
    /**
     * Zoom of the first camera position, on the pref "MapDefaultLoc" ("latitude,longitude").
     */
    float zoomLevel = 10;

    /**
     * The host activity also reaches this page as getActivity(), where it registers the listener.
     */
    public GoogleMapClusterFragment(TextView movingTextView, TextView idleTextView, TextView stoppedTextView, TextView noDataTextView, TextView allDataTextView, DashboardActivity activity, String deviceStatus, RelativeLayout dashboardRLayout, RelativeLayout liveRLayout, RelativeLayout mapRLayout, RelativeLayout movingLayout, RelativeLayout idleLayout, RelativeLayout stoppedLayout, RelativeLayout noDataLayout, RelativeLayout allDataLayout) {
        super(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView, deviceStatus, dashboardRLayout, liveRLayout, mapRLayout, movingLayout, idleLayout, stoppedLayout, noDataLayout, allDataLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_google_map_cluster, container, false);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.cluster_map);
        mapFragment.getMapAsync(this);
        return lockControls(rootView);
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
        showStatus();
    }

    /**
     * Any "track" reply frees the controls.
     */
    @Override
    void onTracked(boolean ok) {
        avi_progress.setVisibility(View.GONE);
        if (ok) {
            showStatus();
        }
        setControlsClickable(true, mapRLayout);
    }

    /**
     * Redraws one marker per vehicle of the current status. Runs when the map is ready, when data
     * arrives and when the status changes; it waits for both the map and the data.
     */
    @Override
    void showStatus() {
        if (mMap == null || vehicleList == null) {
            return;
        }
        mMap.clear();
        for (VehicleLiveData vehicle : vehicleList) {
            if (vehicle.getLat() != null && hasStatus(vehicle)) {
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
