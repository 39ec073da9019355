package app.georadius.geotrack.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.BaseActivity;
import app.georadius.geotrack.adapter.LiveDataAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LiveLocation;
import app.georadius.geotrack.dao_class.LiveLocationDatum;
import app.georadius.geotrack.dao_class.LiveTracking;
import app.georadius.geotrack.dao_class.VehicleLiveData;

import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The live page: one row per vehicle through LiveDataAdapter, filtered by the status picked on the
 * dashboard ("5" all) and searched by registration number. Like DashboadFragment it fills the
 * host's status counters and keeps the host's page controls unclickable until the data arrives.
 */
public class LiveFragment extends Fragment implements OnPageRefreshListener {

    TextView movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView;
    RelativeLayout dashboardRLayout, liveRLayout, mapRLayout, movingLayout, idleLayout, stoppedLayout;
    RelativeLayout noDataLayout, allDataLayout;
    String deviceStatus;
    UserPreference userPreference;
    RecyclerView liveRecyclerView;
    SearchView searchView;
    AVLoadingIndicatorView avi_progress;
    LiveDataAdapter liveDataAdapter;
    List<VehicleLiveData> vehicleList;
    List<LiveLocationDatum> liveLocationDataList;
    Handler mHandler = new Handler();
    /**
     * The list is reloaded every 60000 ms while the page is resumed.
     */
    int interval = 60000;
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            getLiveData();
            mHandler.postDelayed(this, interval);
        }
    };

    public LiveFragment(TextView movingTextView, TextView idleTextView, TextView stoppedTextView, TextView noDataTextView, TextView allDataTextView, String deviceStatus, RelativeLayout dashboardRLayout, RelativeLayout liveRLayout, RelativeLayout mapRLayout, RelativeLayout movingLayout, RelativeLayout idleLayout, RelativeLayout stoppedLayout, RelativeLayout noDataLayout, RelativeLayout allDataLayout) {
        this.movingTextView = movingTextView;
        this.idleTextView = idleTextView;
        this.stoppedTextView = stoppedTextView;
        this.noDataTextView = noDataTextView;
        this.allDataTextView = allDataTextView;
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
        ((BaseActivity) getActivity()).setFragmentRefreshListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live, container, false);
        liveRecyclerView = rootView.findViewById(R.id.liveRecyclerView);
        searchView = rootView.findViewById(R.id.searchView);
        avi_progress = rootView.findViewById(R.id.avi_progress);
        liveRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter exists only after the first load.
                if (liveDataAdapter != null) {
                    liveDataAdapter.filter(newText);
                }
                return false;
            }
        });

        // The host's controls stay unclickable until the first location response arrives.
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
        showList();
    }

    @Override
    public void onNotificationStatus(String status, int position, String alertTypeId) {
    }

    /**
     * Fetches the status counts and the vehicles with action "track", then the distances with
     * action "extra". An empty UserId sends nothing.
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
                if (response.body().getResult() == 0) {
                    movingTextView.setText(String.valueOf(response.body().getData().getMovingCount()));
                    idleTextView.setText(String.valueOf(response.body().getData().getIdlingCount()));
                    stoppedTextView.setText(String.valueOf(response.body().getData().getStoppedCount()));
                    noDataTextView.setText(String.valueOf(response.body().getData().getUnreachableCount()));
                    allDataTextView.setText(String.valueOf(response.body().getData().getTotal()));
                    vehicleList = response.body().getData().getVehicles();
                    getLocationData();
                } else {
                    avi_progress.setVisibility(View.GONE);
                    CustomToast.showToastMessageSecond(getActivity(), response.body().getMessage());
                }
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

    private void getLocationData() {
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).
                create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", "extra");
        jsonObject.addProperty("user_name", userPreference.getData("UserName"));
        jsonObject.addProperty("hash_key", userPreference.getData("HashKey"));
        apiInterface.liveLocationData(jsonObject).enqueue(new Callback<LiveLocation>() {
            @Override
            public void onResponse(Call<LiveLocation> call, Response<LiveLocation> response) {
                if (getActivity() == null) {
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    liveLocationDataList = response.body().getData().getVehicleData();
                    showList();
                } else {
                    CustomToast.showToastMessageSecond(getActivity(), response.body().getMessage());
                }
                // As on the dashboard, any server reply frees the controls; this page's own tab
                // and the status already shown stay unclickable.
                dashboardRLayout.setClickable(true);
                liveRLayout.setClickable(false);
                mapRLayout.setClickable(true);
                movingLayout.setClickable(!deviceStatus.equals("2"));
                idleLayout.setClickable(!deviceStatus.equals("1"));
                stoppedLayout.setClickable(!deviceStatus.equals("0"));
                noDataLayout.setClickable(!deviceStatus.equals("4"));
                allDataLayout.setClickable(!deviceStatus.equals("5"));
            }

            @Override
            public void onFailure(Call<LiveLocation> call, Throwable t) {
                if (getActivity() != null) {
                    avi_progress.setVisibility(View.GONE);
                    CustomToast.showToastMessageSecond(getActivity(), getString(R.string.errorText));
                }
            }
        });
    }

    /**
     * Builds a new adapter over the vehicles of the current status ("5" all) and applies the
     * search text, so the adapter's search always works on the latest list.
     */
    private void showList() {
        if (vehicleList == null || liveLocationDataList == null) {
            return;
        }
        List<VehicleLiveData> statusList = new ArrayList<>();
        for (VehicleLiveData vehicle : vehicleList) {
            if (deviceStatus.equals("5") || String.valueOf(vehicle.getDevice_status()).equals(deviceStatus)) {
                statusList.add(vehicle);
            }
        }
        liveDataAdapter = new LiveDataAdapter(statusList, new ArrayList<>(liveLocationDataList), getActivity());
        liveRecyclerView.setAdapter(liveDataAdapter);
        if (searchView.getQuery().length() > 0) {
            liveDataAdapter.filter(searchView.getQuery().toString());
        }
    }
}
