/*
 * Lets the user search geofence records by chosen vehicles, a chosen geofence, or both, and lists
 * the matches. When the view is created it loads the user's vehicles and geofence names through
 * Retrofit, using the domain and credentials kept in UserPreference, and the names fill a spinner
 * that starts with a placeholder entry. A picker dialog lets the user tick vehicles, whose device
 * ids are joined into one comma-separated string on OK, while the spinner sets geofenceId. Submit
 * needs at least one of the two, then requests the matching geofence list into the RecyclerView
 * and reloads the vehicles. The fields selectVehicleDeviceId, geofenceId and vehicleTypeList carry
 * this state between the dialog, the spinner and the requests.
 */
package app.georadius.geotrack.activity.geofencing;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.GeofencingListAdapter;
import app.georadius.geotrack.adapter.VehicleAdapter;
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.GeoFenceName;
import app.georadius.geotrack.dao_class.GeoFenceNameDatum;
import app.georadius.geotrack.dao_class.GeofenceList;
import app.georadius.geotrack.dao_class.GeofenceListData;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ShowGepfencingFragment extends Fragment implements OnSelectVehicleListener {

    ViewGroup viewGroup;
    RecyclerView geofencingRecyclerView, selectVehicleRecyclerView;


    AVLoadingIndicatorView avi_progress;
    UserPreference userPreference;
    GeofencingListAdapter geofencingListAdapter;
    VehicleAdapter vehicleAdapter;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    FloatingActionButton add_geofencing_fab;
    /**
     * Vehicles shown in the picker; each entry's own select flag records whether it is ticked, and
     * getVehicleData swaps in a new list on each successful load.
     */
    List<ReturnJson> vehicleTypeList = new ArrayList<>();
    /**
     * Rows returned by the geofence search; the same list is handed to the RecyclerView adapter.
     */
    List<GeofenceListData> geofenceListDataList;
    /**
     * Geofence records behind the spinner; index i here matches spinner position i + 1.
     */
    List<GeoFenceNameDatum> geoFenceNameDatumList;
    /**
     * Spinner labels: the placeholder at index 0, then one name per entry of geoFenceNameDatumList
     * in the same order.
     */
    List<String> geoFenceinglist;
    TextView vehicleTypeTextView, geofenceNameTextView, submitTextView;
    CheckBox selectAllVehicleCheckbox;
    /**
     * Remembers whether select-all was last checked, so a newly built picker opens with the box in
     * that state.
     */
    Boolean isSelectVehicle = false;
    Spinner select_geofence_spinner;
    /**
     * Number of vehicles ticked when OK was last pressed, used only for the label text.
     */
    int vehicleCount = 0;
    /**
     * Search filters sent to the server; an empty string means that filter is not set, and Submit
     * refuses to search when both are empty.
     */
    String selectVehicleDeviceId = "", geofenceId = "";

    /**
     * Wires up the views and listeners and starts the two background loads; the spinner only gets
     * items once getGeofenceName succeeds.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_show_geofencing_list, container, false);
        userPreference = new UserPreference(getContext());
        geofencingRecyclerView = root.findViewById(R.id.geofencingRecyclerView);
        add_geofencing_fab = root.findViewById(R.id.add_geofencing_fab);
        vehicleTypeTextView = root.findViewById(R.id.vehicleTypeTextView);
        geofenceNameTextView = root.findViewById(R.id.geofenceNameTextView);
        submitTextView = root.findViewById(R.id.submitTextView);
        avi_progress = root.findViewById(R.id.avi_progress);
        select_geofence_spinner = root.findViewById(R.id.select_vehicle_spinner);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        geofencingRecyclerView.setLayoutManager(linearLayoutManager);

        // Both requests run asynchronously; vehicleTypeList stays empty and geoFenceinglist null
        // until their responses arrive.
        getVehicleData();
        getGeofenceName();
        select_geofence_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The placeholder is matched by its text, ignoring case, so choosing it clears the
                // geofence filter.
                if (geoFenceinglist.get(position).equalsIgnoreCase(getString(R.string.geofenceName))) {
                    geofenceId = "";
                } else {
                    // spinner position 0 is the placeholder entry, so data is offset by one
                    for (int i = 0; i < geoFenceNameDatumList.size(); i++) {
                        // Every pass writes the same value. For example, position 3 reads
                        // geoFenceNameDatumList index 2, the third real geofence.
                        geofenceId = String.valueOf(geoFenceNameDatumList.get(position - 1).getGeofenceId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Adding a geofence is not offered from this screen.
        add_geofencing_fab.setVisibility(View.GONE);


        vehicleTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectVehicleDialog();
            }
        });

        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one filter is needed. Vehicles alone, a geofence alone, or both are
                // accepted.
                if (selectVehicleDeviceId.equalsIgnoreCase("")
                        && geofenceId.equalsIgnoreCase("")) {
                    CustomToast.showToastMessageSecond(getActivity(), getString(R.string.select_any_one));
                } else {
                    // The search reads the filter fields at call time. The vehicle reload that
                    // follows is a separate call and finishes on its own.
                    getGeoFencingList();
                    getVehicleData();
                    if (vehicleMutiselectAdapter != null) {
                        vehicleMutiselectAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Used only as the layout-params parent when inflating the picker view.
        viewGroup = root.findViewById(android.R.id.content);
        return root;
    }


    /**
     * Posts a JSON body with action geofence_list and the stored user name, hash key and user id.
     * On result 0 it rebuilds both spinner lists and a new spinner adapter, otherwise it shows the
     * server's message.
     */
    private void getGeofenceName() {
        try {
            ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("action", "geofence_list");
            jsonObject.addProperty("user_name", userPreference.getData("UserName"));
            jsonObject.addProperty("hash_key", userPreference.getData("HashKey"));
            jsonObject.addProperty("user_id", userPreference.getData("UserId"));
            Call<GeoFenceName> call = apiService.getGeofenceName(jsonObject);
            call.enqueue(new Callback<GeoFenceName>() {
                @Override
                public void onResponse(Call<GeoFenceName> call, Response<GeoFenceName> response) {
                    // Nothing to show once the screen has been left.
                    if (getActivity() == null) {
                        return;
                    }
                    // A missing body is sent to onFailure, so the progress indicator is still
                    // hidden.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    avi_progress.setVisibility(View.GONE);
                    if (response.body().getResult() == 0) {
                        geoFenceNameDatumList = new ArrayList<>();
                        geoFenceinglist = new ArrayList<>();
                        geoFenceNameDatumList.addAll(response.body().getData());
                        // The placeholder goes in first, which creates the one-place offset the
                        // spinner listener relies on.
                        geoFenceinglist.add(0, getString(R.string.geofenceName));
                        for (int i = 0; i < geoFenceNameDatumList.size(); i++) {
                            geoFenceinglist.add(geoFenceNameDatumList.get(i).getGeofenceName());
                        }
                        vehicleAdapter = new VehicleAdapter(getContext(), geoFenceinglist);
                        select_geofence_spinner.setAdapter(vehicleAdapter);
                    } else {
                        CustomToast.showToastMessageSecond(getActivity(), response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<GeoFenceName> call, Throwable t) {
                    avi_progress.setVisibility(View.GONE);

                }
            });
        } catch (Exception e) {
            Log.d("Error", "find" + e);
        }
    }
    /**
     * Shows the progress indicator, then sends the current device-id string and geofence id with
     * the stored credentials; either may be empty. A result of 0 replaces the list adapter with
     * the returned rows. A null or non-zero result shows the server's message.
     */
    private void getGeoFencingList(){
        try {
            avi_progress.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            Call<GeofenceList> call = apiService.getGeofencingData("search_geofence", selectVehicleDeviceId,
                    geofenceId, userPreference.getData("UserId"), userPreference.getData("UserName"),
                    userPreference.getData("HashKey"));
            call.enqueue(new Callback<GeofenceList>() {
                @Override
                public void onResponse(Call<GeofenceList> call, Response<GeofenceList> response) {
                    // Nothing to show once the screen has been left.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    avi_progress.setVisibility(View.GONE);
                    try {
                        // A null result is checked first, because comparing a null boxed result
                        // with 0 would throw on unboxing.
                        if(response.body().getResult() != null){
                            if (response.body().getResult() == 0) {
                                geofenceListDataList = new ArrayList<>();
                                geofenceListDataList = response.body().getData();
                                geofencingListAdapter = new GeofencingListAdapter(getContext(), geofenceListDataList);
                                geofencingRecyclerView.setAdapter(geofencingListAdapter);
                                // Only the vehicle filter is cleared after a successful search.
                                // geofenceId and the picker label keep their values.
                                selectVehicleDeviceId= "";
                            } else {
                                CustomToast.showToastMessage(getActivity(), response.body().getMessage());
                            }
                        }else {
                            CustomToast.showToastMessage(getActivity(), response.body().getMessage());

                        }

                    }catch (Exception e){
                        Log.e("error","value"+e);
                    }

                }

                @Override
                public void onFailure(Call<GeofenceList> call, Throwable t) {
                    avi_progress.setVisibility(View.GONE);

                }
            });
        }catch (Exception e){
            Log.e("Error","value"+e);
        }
    }

    /**
     * Builds a new picker dialog each time, with an adapter over the current vehicleTypeList and
     * this fragment as the tick listener. Cancel, OK and select-all all change the ticks on the
     * shared list entries, so they persist between openings until cancelled.
     */
    private void dialogSelectVehicleDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vehicle_select_layout, viewGroup, false);
        selectVehicleRecyclerView = view.findViewById(R.id.selectVehicleRecyclerView);
        Button cancelButton = view.findViewById(R.id.cancel_button);
        Button ok_button = view.findViewById(R.id.ok_button);
        selectAllVehicleCheckbox = view.findViewById(R.id.selectAllVehicleCheckbox);
        SearchView searchView = view.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                vehicleMutiselectAdapter.filter(s);
                return false;
            }
        });

        // Restores the select-all box from the remembered flag, not from the actual ticks.
        if (isSelectVehicle) {
            selectAllVehicleCheckbox.setChecked(true);
        } else {
            selectAllVehicleCheckbox.setChecked(false);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        selectVehicleRecyclerView.setLayoutManager(linearLayoutManager);
        // Built over whatever list vehicleTypeList holds now. Vehicles loaded after this point
        // show up only when the picker is opened again.
        vehicleMutiselectAdapter = new VehicleMutiselectAdapter(getContext(), vehicleTypeList, this);
        selectVehicleRecyclerView.setAdapter(vehicleMutiselectAdapter);


        AlertDialog.Builder altBx = new AlertDialog.Builder(getContext());
        altBx.setView(view);
        android.app.AlertDialog alertD = altBx.create();
        // filter() narrows the vehicle list itself, so closing the picker restores it.
        alertD.setOnDismissListener(dialog -> vehicleMutiselectAdapter.filter(""));
        // The button listeners are set after show(). They refer to alertD so they can close this
        // dialog.
        alertD.show();


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel throws away every tick, the joined ids and the select-all memory, and
                // resets the label to its default text.
                for (int i = 0; i < vehicleTypeList.size(); i++) {
                    vehicleTypeList.get(i).setSelectVehicle(false);
                    vehicleMutiselectAdapter.notifyDataSetChanged();
                }
                selectVehicleDeviceId = "";

                isSelectVehicle = false;
                String defaultData = getContext().getResources().getString(R.string.select_vehicle);
                vehicleTypeTextView.setText(defaultData);

                alertD.dismiss();
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the id string from the ticks. Ticked device ids 101 and 205 give
                // "101,205," and then "101,205", with vehicleCount 2 and the label "2 " followed
                // by the select_vehicle text. With nothing ticked the string is empty, so the
                // substring call throws, the catch skips the label update, and
                // selectVehicleDeviceId stays empty.
                vehicleCount = 0;
                selectVehicleDeviceId = "";
                try {
                    for (int i = 0; i < vehicleTypeList.size(); i++) {
                        if (vehicleTypeList.get(i).getSelectVehicle()) {
                            selectVehicleDeviceId = selectVehicleDeviceId
                                    + vehicleTypeList.get(i).getDeviceId() + ",";
                            vehicleCount++;
                        }
                    }
                    // drop the trailing comma
                    selectVehicleDeviceId = selectVehicleDeviceId.substring(0, selectVehicleDeviceId.length() - 1);
                    String defaultData = getContext().getResources().getString(R.string.select_vehicle);
                    vehicleTypeTextView.setText(vehicleCount + " " + defaultData);
                }catch (Exception e){
                    Log.e("Error","value"+e);
                }
                alertD.dismiss();
            }
        });

        // Sets every vehicle's flag to the box state, including entries hidden by the current
        // search filter.
        selectAllVehicleCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectAllVehicleCheckbox.isChecked()) {
                    for (int i = 0; i < vehicleTypeList.size(); i++) {
                        vehicleTypeList.get(i).setSelectVehicle(true);
                        vehicleMutiselectAdapter.notifyDataSetChanged();
                    }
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
    /**
     * Requests the searchable vehicle list with action search_json and the stored user name and
     * hash key. The progress indicator is hidden on any outcome.
     */
    private void getVehicleData() {
        try {
            ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            Call<VehicleListData> call = apiService.getSearchVehicleData("search_json",
                    userPreference.getData("UserName"), userPreference.getData("HashKey"));

            call.enqueue(new Callback<VehicleListData>() {
                @Override
                public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                    // Nothing to show once the screen has been left.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    avi_progress.setVisibility(View.GONE);
                    // vehicleTypeList is only assigned on result 0; on any other result the
                    // previous list, or an empty one before the first success, remains.
                    if (response.body().getResult() == 0) {
                        vehicleTypeList = new ArrayList<>();
                        vehicleTypeList.addAll(response.body().getData().getReturnJson());
                    } else {
                        CustomToast.showToastMessage(getContext(), response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<VehicleListData> call, Throwable t) {
                    avi_progress.setVisibility(View.GONE);

                }
            });
        } catch (Exception e) {
            Log.d("Error", "Values" + e);
        }
    }

    /**
     * Called by the picker adapter when one row is ticked or unticked. It updates that entry's
     * flag at the given position and refreshes the rows.
     */
    @Override
    public void onSelectVehicle(int position, boolean isSelect) {
        vehicleTypeList.get(position).setSelectVehicle(isSelect);
        vehicleMutiselectAdapter.notifyDataSetChanged();
        // A manual change means not every vehicle is known to be ticked, so the select-all box is
        // cleared. isSelectVehicle itself is left unchanged here.
        if (selectAllVehicleCheckbox.isChecked()) {
            selectAllVehicleCheckbox.setChecked(false);
        }
    }

    /**
     * Part of OnSelectVehicleListener; this screen has no alert types, so nothing is done.
     */
    @Override
    public void onSelectAlertType(int alertPosition, boolean isCheck) {

    }
}
