/*
 * Shows the user's geofences for a chosen set of vehicles and lets the user open the screen for
 * adding one. On start it fetches the selectable vehicles into vehicleTypeList. Tapping the
 * vehicle label opens a multi-select dialog over that list. Its OK button joins the ticked device
 * ids into selectVehicleDeviceId, requests the geofences for those ids and fetches the vehicles
 * again. Both requests build their client from the domain, user name and hash key stored in
 * UserPreference, and they share one progress spinner.
 */
package app.georadius.geotrack.activity.geofencing;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.BaseActivity;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.adapter.GeofencingListAdapter;
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.GeofenceList;
import app.georadius.geotrack.dao_class.GeofenceListData;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Acts as the listener handed to VehicleMutiselectAdapter, so ticking a single row ends up in
 * onSelectVehicle.
 */
public class ShowGeofencingListActivity extends BaseActivity implements OnSelectVehicleListener {

    AVLoadingIndicatorView avi_progress;
    RecyclerView geofencingRecyclerView;
    FloatingActionButton add_geofencing_fab;
    GeofencingListAdapter geofencingListAdapter;
    /**
     * Holds the last successful geofence result; each successful response replaces it whole.
     */
    List<GeofenceListData> geofenceListDataList;
    TextView vehicleTypeTextView;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    /**
     * Each ReturnJson carries its own selected flag, which the dialog buttons and onSelectVehicle
     * set; a successful vehicle fetch swaps in a new list.
     */
    List<ReturnJson> vehicleTypeList = new ArrayList<>();
    /**
     * Remembers the select-all box between dialog openings, because the box is inflated again each
     * time.
     */
    Boolean isSelectVehicle = false;
    RecyclerView selectVehicleRecyclerView;
    /**
     * Number of vehicles ticked at the last OK, shown after the label text.
     */
    int vehicleCount = 0;
    /**
     * Comma-separated device ids sent as the geofence filter; Cancel empties it, and so does a
     * successful geofence load.
     */
    String selectVehicleDeviceId = "";
    CheckBox selectAllVehicleCheckbox;
    UserPreference userPreference;

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout goes into the frame of the base layout instead of replacing the whole content
        // view.
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_show_geofencing_list, contentFrameLayout);

        userPreference = new UserPreference(ShowGeofencingListActivity.this);
        getSupportActionBar().hide();

        geofencingRecyclerView = findViewById(R.id.geofencingRecyclerView);
        add_geofencing_fab = findViewById(R.id.add_geofencing_fab);
        vehicleTypeTextView = findViewById(R.id.vehicleTypeTextView);
        avi_progress = findViewById(R.id.avi_progress);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        geofencingRecyclerView.setLayoutManager(layoutManager);
        // vehicleTypeList stays empty until this response arrives, and the selection dialog reads
        // it.
        getVehicleData();

        add_geofencing_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), GeofencingActivity.class);
                startActivity(intent);
            }
        });

        vehicleTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSelectVehicleDialog();
            }
        });
    }

    /**
     * Asks the server for geofences matching selectVehicleDeviceId and, on success, puts them in a
     * fresh adapter on the main list.
     */
    private void getGeoFencingList() {
        try {
            avi_progress.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            String AUTH = userPreference.getData("HashKey");
            Call<GeofenceList> call = apiInterface.getGeofencingData("search_geofence", selectVehicleDeviceId, "", "", userPreference.getData("UserName"), AUTH);
            call.enqueue(new Callback<GeofenceList>() {
                @Override
                public void onResponse(@NonNull Call<GeofenceList> call, @NonNull Response<GeofenceList> response) {
                    // Retrofit leaves the body null for error responses, so that case goes through
                    // onFailure, where the spinner is hidden.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    avi_progress.setVisibility(View.GONE);
                    if (response.body().getResult() != null) {
                        // Only result 0 counts as success; a null or other result shows the
                        // server's message and leaves the current list on screen.
                        if (response.body().getResult() == 0) {
                            geofenceListDataList = new ArrayList<>();
                            geofenceListDataList = response.body().getData();
                            geofencingListAdapter = new GeofencingListAdapter(ShowGeofencingListActivity.this, geofenceListDataList);
                            geofencingRecyclerView.setAdapter(geofencingListAdapter);
                            // After a success the next OK rebuilds the ids from the ticks, while a
                            // failed request leaves them as they were.
                            selectVehicleDeviceId = "";
                        } else {
                            CustomToast.showToastMessage(ShowGeofencingListActivity.this, response.body().getMessage());
                        }
                    } else {
                        CustomToast.showToastMessage(ShowGeofencingListActivity.this, response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GeofenceList> call, @NonNull Throwable t) {
                    avi_progress.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Log.e("Error", "value" + e);
        }
    }

    @SuppressLint("SetTextI18n")
    private void dialogSelectVehicleDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Passing the content view as parent with attach false gives the dialog view proper layout
        // params without adding it to the screen.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.vehicle_select_layout, viewGroup, false);
        selectVehicleRecyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        Button okButton = dialogView.findViewById(R.id.ok_button);
        SearchView searchView = dialogView.findViewById(R.id.searchView);
        selectAllVehicleCheckbox = dialogView.findViewById(R.id.selectAllVehicleCheckbox);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke filters the adapter's rows; returning false keeps the
                // SearchView's default handling.
                vehicleMutiselectAdapter.filter(s);
                return false;
            }
        });
        // Brings back the select-all state saved by the previous opening.
        if (isSelectVehicle) {
            selectAllVehicleCheckbox.setChecked(true);
        } else {
            selectAllVehicleCheckbox.setChecked(false);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        selectVehicleRecyclerView.setLayoutManager(layoutManager);
        // Registering this activity as the listener sends single-row ticks to onSelectVehicle.
        vehicleMutiselectAdapter = new VehicleMutiselectAdapter(getApplicationContext(), vehicleTypeList, this);
        selectVehicleRecyclerView.setAdapter(vehicleMutiselectAdapter);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogView);
        AlertDialog alertDialog = dialog.create();
        // filter() narrows the vehicle list itself, so closing the picker restores it.
        alertDialog.setOnDismissListener(closed -> vehicleMutiselectAdapter.filter(""));
        // The buttons below are wired after show(); each one captures alertDialog so it can close
        // it.
        alertDialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel unticks every vehicle, not only those changed during this opening, and
                // resets the label to its plain text.
                for (int i = 0; i < vehicleTypeList.size(); i++) {
                    vehicleTypeList.get(i).setSelectVehicle(false);
                    vehicleMutiselectAdapter.notifyDataSetChanged();
                }
                selectVehicleDeviceId = "";
                // Keeps the next opening from showing the select-all box as ticked.
                isSelectVehicle = false;
                String selectVehicle = getApplicationContext().getResources().getString(R.string.select_vehicle);
                vehicleTypeTextView.setText(selectVehicle);
                alertDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count and the ids restart on each OK; the label then reads the
                // select-vehicle text followed by the number ticked.
                vehicleCount = 0;
                selectVehicleDeviceId = "";
                try {
                    for (int i = 0; i < vehicleTypeList.size(); i++) {
                        if (vehicleTypeList.get(i).getSelectVehicle()) {
                            // For example, ticking devices 12 and 15 gives "12,15," and the trim
                            // below leaves "12,15".
                            selectVehicleDeviceId = selectVehicleDeviceId + vehicleTypeList.get(i).getDeviceId() + ",";
                            vehicleCount = vehicleCount + 1;
                        }
                    }
                    // drop the trailing comma
                    selectVehicleDeviceId = selectVehicleDeviceId.substring(0, selectVehicleDeviceId.length() - 1);
                    // With three vehicles ticked, the label shows the select-vehicle text, a space
                    // and 3.
                    String selectVehicle = getApplicationContext().getResources().getString(R.string.select_vehicle);
                    vehicleTypeTextView.setText(selectVehicle + " " + vehicleCount);
                    // The two requests run side by side, so whichever answers first hides the
                    // shared spinner.
                    getGeoFencingList();
                    // Replaces vehicleTypeList when it succeeds, so the next opening builds its
                    // adapter over the newly fetched list.
                    getVehicleData();
                    vehicleMutiselectAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e("Error", "value" + e);
                }
                // Runs whether or not the block above threw, so OK always closes the dialog.
                alertDialog.dismiss();
            }
        });

        selectAllVehicleCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener runs after the box has toggled, so isChecked already gives
                // the new state.
                if (selectAllVehicleCheckbox.isChecked()) {
                    for (int i = 0; i < vehicleTypeList.size(); i++) {
                        vehicleTypeList.get(i).setSelectVehicle(true);
                        vehicleMutiselectAdapter.notifyDataSetChanged();
                    }
                    // Saved so the box is shown ticked when the dialog next opens.
                    isSelectVehicle = true;
                } else {
                    for (int i = 0; i < vehicleTypeList.size(); i++) {
                        vehicleTypeList.get(i).setSelectVehicle(false);
                        vehicleMutiselectAdapter.notifyDataSetChanged();
                    }
                    isSelectVehicle = false;
                }
            }
        });
    }

    @Override
    public void onSelectVehicle(int position, boolean isSelected) {
        vehicleTypeList.get(position).setSelectVehicle(isSelected);
        vehicleMutiselectAdapter.notifyDataSetChanged();
        // A single change unticks select-all; setChecked does not fire the box's click listener,
        // so the other rows keep their state.
        if (selectAllVehicleCheckbox.isChecked()) {
            selectAllVehicleCheckbox.setChecked(false);
        }
    }

    @Override
    public void onSelectAlertType(int position, boolean isChecked) {

    }

    /**
     * Fetches the selectable vehicles for the stored user and, on success, puts them in a new
     * vehicleTypeList.
     */
    private void getVehicleData() {
        try {
            avi_progress.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            String AUTH = userPreference.getData("HashKey");
            Call<VehicleListData> call = apiInterface.getSearchVehicleData("search_json", userPreference.getData("UserName"), AUTH);
            call.enqueue(new Callback<VehicleListData>() {
                @Override
                public void onResponse(@NonNull Call<VehicleListData> call, @NonNull Response<VehicleListData> response) {
                    // A null body goes through onFailure, the same way as in the geofence request,
                    // so the spinner is hidden there.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    avi_progress.setVisibility(View.GONE);
                    if (response.body().getResult() == 0) {
                        // A new list rather than clearing the old one, so an adapter built earlier
                        // keeps the list it was given.
                        vehicleTypeList = new ArrayList<>();
                        vehicleTypeList.addAll(response.body().getData().getReturnJson());
                    } else {
                        // Any result other than 0 shows the server's message and leaves the
                        // earlier vehicles in place.
                        CustomToast.showToastMessage(ShowGeofencingListActivity.this, response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<VehicleListData> call, @NonNull Throwable t) {
                    avi_progress.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Log.d("Error", "Values" + e);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(intent);
        finish();
    }
}
