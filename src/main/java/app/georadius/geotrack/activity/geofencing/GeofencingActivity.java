/*
 * Builds a new geofence and sends it to the server. Map taps append corners to latLngList, and
 * drawGeofence redraws every marker and the polygon from that list after each change. The vehicle
 * list is loaded once at start into vehicleTypeList. The picker dialog stores ticks on those
 * items, and its OK button turns the ticked ones into the comma-separated selectVehicleDeviceId.
 * Save checks the name, at least three corners and at least one vehicle, then posts them with the
 * stored credentials. A success code closes the screen.
 */
package app.georadius.geotrack.activity.geofencing;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AddGeofence;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a geofence: every tap on the map adds a corner (marker, polygon redrawn), the vehicles come
 * from the multi-select dialog, and save sends the name, corners and vehicles to the server.
 */
public class GeofencingActivity extends AppCompatActivity implements OnMapReadyCallback, OnSelectVehicleListener {

    ImageView back_image_button;
    TextView headerTextView, vehicleTypeTextView, clearTextView, saveTextView;
    EditText geofenceNameEditText;
    AVLoadingIndicatorView avi_progress;
    SupportMapFragment mapFragment;
    GoogleMap mMap;
    UserPreference userPreference;
    /**
     * Polygon corners in the order they were tapped; cleared by the clear button and read by
     * drawGeofence and saveGeofence.
     */
    List<LatLng> latLngList;
    /**
     * Vehicles from getVehicleData; each ReturnJson carries its own tick, which the picker dialog,
     * select-all and onSelectVehicle all change.
     */
    List<ReturnJson> vehicleTypeList;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    /**
     * Kept in a field because onSelectVehicle, which runs outside the dialog code, has to untick
     * it.
     */
    CheckBox selectAllVehicleCheckbox;
    /** Comma-separated device ids of the ticked vehicles, e.g. "10001,10004"; "" when none. */
    String selectVehicleDeviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofencing);
        getSupportActionBar().hide();
        back_image_button = findViewById(R.id.back_image_button);
        headerTextView = findViewById(R.id.headerTextView);
        vehicleTypeTextView = findViewById(R.id.vehicleTypeTextView);
        geofenceNameEditText = findViewById(R.id.geofenceNameEditText);
        clearTextView = findViewById(R.id.clearTextView);
        saveTextView = findViewById(R.id.saveTextView);
        avi_progress = findViewById(R.id.avi_progress);
        headerTextView.setText(getString(R.string.addGeofence));
        userPreference = new UserPreference(GeofencingActivity.this);
        // Created before the map is requested, so the tap listener always has a list to append to.
        latLngList = new ArrayList<>();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.geofencing_map);
        // The map arrives later through onMapReady; the camera and tap listener are set up there.
        mapFragment.getMapAsync(this);
        // Loads the vehicles now so the picker has data when it is opened.
        getVehicleData();

        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        vehicleTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectVehicleDialog();
            }
        });

        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the list and redrawing leaves a blank map, because drawGeofence clears
                // the map before checking for corners.
                latLngList.clear();
                drawGeofence();
            }
        });

        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure. A name with two corners
                // shows the corner message even if no vehicle is picked. Three corners are the
                // fewest that enclose an area.
                if (geofenceNameEditText.getText().toString().trim().isEmpty()) {
                    CustomToast.showToastMessage(GeofencingActivity.this, getString(R.string.enterGeofenceName));
                } else if (latLngList.size() < 3) {
                    CustomToast.showToastMessage(GeofencingActivity.this, getString(R.string.markGeofencePoints));
                } else if (selectVehicleDeviceId.isEmpty()) {
                    CustomToast.showToastMessage(GeofencingActivity.this, getString(R.string.selectAtleastOneVehicle));
                } else {
                    saveGeofence();
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // Starts on the user's default position ("latitude,longitude") so the area can be drawn.
            String[] defaultLocation = userPreference.getData("MapDefaultLoc").split(",");
            // The camera starts at zoom 14 on the stored default position.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(defaultLocation[0].trim()),
                    Double.parseDouble(defaultLocation[1].trim())), 14));
        } catch (Exception e) {
            Log.e("Error", "value" + e);
        }
        // Every tap adds a new corner at the end of the list, so the polygon follows the tap
        // order.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                latLngList.add(latLng);
                drawGeofence();
            }
        });
    }

    /** Redraws the corners tapped so far: one marker each and the polygon through them in order. */
    private void drawGeofence() {
        // Removes all markers and shapes, so each call rebuilds the whole drawing from latLngList
        // instead of adding to the old one.
        mMap.clear();
        if (latLngList.isEmpty()) {
            return;
        }
        PolygonOptions polygonOptions = new PolygonOptions();
        // Adds one marker per corner and the same points to the polygon, in list order.
        for (LatLng latLng : latLngList) {
            mMap.addMarker(new MarkerOptions().position(latLng));
            polygonOptions.add(latLng);
        }
        polygonOptions.strokeWidth(7);
        polygonOptions.strokeColor(Color.RED);
        // An ARGB value whose top byte 0x55 makes the fill partly transparent, so the map stays
        // visible under it.
        polygonOptions.fillColor(0x55e493ed);
        mMap.addPolygon(polygonOptions);
    }

    private void saveGeofence() {
        // Corners as "lat,lng;lat,lng;..." in the order they were tapped.
        StringBuilder points = new StringBuilder();
        for (LatLng latLng : latLngList) {
            // Locale.US keeps a dot as the decimal mark, so a locale that writes commas cannot
            // break the comma-separated pair. For example, (12.9716, 77.5946) becomes
            // "12.971600,77.594600;", and a trailing ";" follows the last corner too.
            points.append(String.format(Locale.US, "%.6f,%.6f;", latLng.latitude, latLng.longitude));
        }
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // Sends the "add_geofence" action with the trimmed name, the corner string, the selected
        // device ids and the stored user name and hash key.
        Call<AddGeofence> call = apiInterface.addGeofence("add_geofence", geofenceNameEditText.getText().toString().trim(),
                points.toString(), selectVehicleDeviceId, userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<AddGeofence>() {
            @Override
            public void onResponse(Call<AddGeofence> call, Response<AddGeofence> response) {
                avi_progress.setVisibility(View.GONE);
                // The server's message is shown whether or not the save worked.
                CustomToast.showToastMessage(GeofencingActivity.this, response.body().getMessage());
                // Only result 0 closes the screen. Otherwise the corners, name and vehicles stay
                // as they are, so the user can correct them and save again.
                if (response.body().getResult() == 0) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AddGeofence> call, Throwable t) {
                // The drawn corners and selection are kept, so saving can be retried.
                avi_progress.setVisibility(View.GONE);
                CustomToast.showToastMessage(GeofencingActivity.this, getString(R.string.errorText));
            }
        });
    }

    /**
     * Builds the vehicle picker over the shared vehicleTypeList. Ticks are stored on the list
     * items, so they carry over between openings of the dialog.
     */
    private void dialogSelectVehicleDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.vehicle_select_layout, null, false);
        RecyclerView selectVehicleRecyclerView = view.findViewById(R.id.selectVehicleRecyclerView);
        Button cancelButton = view.findViewById(R.id.cancel_button);
        Button okButton = view.findViewById(R.id.ok_button);
        SearchView searchView = view.findViewById(R.id.searchView);
        selectAllVehicleCheckbox = view.findViewById(R.id.selectAllVehicleCheckbox);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Narrows the visible rows on every keystroke.
                vehicleMutiselectAdapter.filter(s);
                return false;
            }
        });
        selectVehicleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is passed as the listener, so row taps arrive in onSelectVehicle.
        vehicleMutiselectAdapter = new VehicleMutiselectAdapter(this, vehicleTypeList, this);
        selectVehicleRecyclerView.setAdapter(vehicleMutiselectAdapter);

        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
        // filter() narrows the vehicle list itself, so closing the picker restores it.
        alertDialog.setOnDismissListener(dialog -> vehicleMutiselectAdapter.filter(""));
        alertDialog.show();

        selectAllVehicleCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets every vehicle's tick to the checkbox state, then refreshes the rows so the
                // ticks show.
                for (ReturnJson returnJson : vehicleTypeList) {
                    returnJson.setSelectVehicle(selectAllVehicleCheckbox.isChecked());
                }
                vehicleMutiselectAdapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without recomputing selectVehicleDeviceId. Ticks changed in the dialog
                // stay on the items and count at the next OK.
                alertDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the device ids of the ticked vehicles in list order. For example, ticks
                // on 10001 and 10004 give "10001,10004" and the label "2 " plus the select_vehicle
                // text. No ticks give "", which the save check rejects.
                List<String> deviceIds = new ArrayList<>();
                for (ReturnJson returnJson : vehicleTypeList) {
                    if (returnJson.getSelectVehicle()) {
                        deviceIds.add(returnJson.getDeviceId());
                    }
                }
                selectVehicleDeviceId = String.join(",", deviceIds);
                vehicleTypeTextView.setText(deviceIds.isEmpty() ? getString(R.string.select_vehicle)
                        : deviceIds.size() + " " + getString(R.string.select_vehicle));
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onSelectVehicle(int position, boolean isSelect) {
        // The position is the row the adapter reports; the tick is stored on the matching item and
        // the rows are redrawn.
        vehicleTypeList.get(position).setSelectVehicle(isSelect);
        vehicleMutiselectAdapter.notifyDataSetChanged();
        // Any single-row change unticks select-all, so its box no longer claims that every vehicle
        // is selected.
        if (selectAllVehicleCheckbox.isChecked()) {
            selectAllVehicleCheckbox.setChecked(false);
        }
    }

    @Override
    public void onSelectAlertType(int alertPosition, boolean isCheck) {

    }

    private void getVehicleData() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // Sends the "search_json" action with the stored credentials; the vehicles are in the
        // answer's data under its return list.
        Call<VehicleListData> call = apiInterface.getSearchVehicleData("search_json",
                userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                avi_progress.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    // A successful answer replaces the list with a new one holding the returned
                    // vehicles, all with the ticks the server data gives them.
                    vehicleTypeList = new ArrayList<>();
                    vehicleTypeList.addAll(response.body().getData().getReturnJson());
                } else {
                    CustomToast.showToastMessage(GeofencingActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                CustomToast.showToastMessage(GeofencingActivity.this, getString(R.string.errorText));
            }
        });
    }
}
