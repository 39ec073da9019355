package app.georadius.geotrack.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.BaseActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LiveTracking;
import app.georadius.geotrack.dao_class.VehicleLiveData;

import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the Live and Map pages share: like DashboadFragment they fill the host's status counters
 * and keep the host's page controls unclickable until the data arrives; the vehicles come with
 * action "track", reloaded while the page is resumed, and show the status picked on the dashboard
 * ("5" all).
 */
abstract class LiveStatusFragment extends Fragment implements OnPageRefreshListener {

    TextView movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView;
    RelativeLayout dashboardRLayout, liveRLayout, mapRLayout, movingLayout, idleLayout, stoppedLayout;
    RelativeLayout noDataLayout, allDataLayout;
    String deviceStatus;
    UserPreference userPreference;
    AVLoadingIndicatorView avi_progress;
    List<VehicleLiveData> vehicleList;
    Handler mHandler = new Handler();
    /**
     * The page is reloaded every 60000 ms while it is resumed.
     */
    int interval = 60000;
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            getLiveData();
            mHandler.postDelayed(this, interval);
        }
    };

    LiveStatusFragment(TextView movingTextView, TextView idleTextView, TextView stoppedTextView, TextView noDataTextView, TextView allDataTextView, String deviceStatus, RelativeLayout dashboardRLayout, RelativeLayout liveRLayout, RelativeLayout mapRLayout, RelativeLayout movingLayout, RelativeLayout idleLayout, RelativeLayout stoppedLayout, RelativeLayout noDataLayout, RelativeLayout allDataLayout) {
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

    /**
     * Shows the vehicles of the current status; runs again when the status changes.
     */
    abstract void showStatus();

    /**
     * Runs after every "track" reply; ok when it brought the counts and the vehicles.
     */
    abstract void onTracked(boolean ok);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreference = UserPreference.getInstance(getActivity());
        // Status taps on the host reach this page through onVehicalStatus.
        ((BaseActivity) getActivity()).setFragmentRefreshListener(this);
    }

    /**
     * The host's controls stay unclickable until the first response arrives.
     */
    View lockControls(View rootView) {
        avi_progress = rootView.findViewById(R.id.avi_progress);
        setControlsClickable(false, null);
        avi_progress.setVisibility(View.VISIBLE);
        return rootView;
    }

    /**
     * As on the dashboard, a server reply frees the controls; the page's own tab and the status
     * already shown stay unclickable.
     */
    void setControlsClickable(boolean free, RelativeLayout ownTab) {
        dashboardRLayout.setClickable(free);
        liveRLayout.setClickable(free && ownTab != liveRLayout);
        mapRLayout.setClickable(free && ownTab != mapRLayout);
        movingLayout.setClickable(free && !deviceStatus.equals("2"));
        idleLayout.setClickable(free && !deviceStatus.equals("1"));
        stoppedLayout.setClickable(free && !deviceStatus.equals("0"));
        noDataLayout.setClickable(free && !deviceStatus.equals("4"));
        allDataLayout.setClickable(free && !deviceStatus.equals("5"));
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
        showStatus();
    }

    @Override
    public void onNotificationStatus(String status, int position, String alertTypeId) {
    }

    boolean hasStatus(VehicleLiveData vehicle) {
        return deviceStatus.equals("5") || String.valueOf(vehicle.getDevice_status()).equals(deviceStatus);
    }

    ApiInterface api() {
        return ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
    }

    JsonObject request(String action) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("action", action);
        jsonObject.addProperty("user_name", userPreference.getData("UserName"));
        jsonObject.addProperty("hash_key", userPreference.getData("HashKey"));
        return jsonObject;
    }

    /**
     * Fetches the status counts and the vehicles. An empty UserId sends nothing.
     */
    private void getLiveData() {
        if (userPreference.getData("UserId").equalsIgnoreCase("")) {
            return;
        }
        api().liveTrackingData(request("track")).enqueue(new Reply<LiveTracking>() {
            @Override
            public void onResponse(Call<LiveTracking> call, Response<LiveTracking> response) {
                if (getActivity() == null) {
                    return;
                }
                boolean ok = response.body().getResult() == 0;
                if (ok) {
                    movingTextView.setText(String.valueOf(response.body().getData().getMovingCount()));
                    idleTextView.setText(String.valueOf(response.body().getData().getIdlingCount()));
                    stoppedTextView.setText(String.valueOf(response.body().getData().getStoppedCount()));
                    noDataTextView.setText(String.valueOf(response.body().getData().getUnreachableCount()));
                    allDataTextView.setText(String.valueOf(response.body().getData().getTotal()));
                    vehicleList = response.body().getData().getVehicles();
                } else {
                    avi_progress.setVisibility(View.GONE);
                    CustomToast.showToastMessageSecond(getActivity(), response.body().getMessage());
                }
                onTracked(ok);
            }
        });
    }

    /**
     * A failed request hides the progress and says so.
     */
    abstract class Reply<T> implements Callback<T> {
        @Override
        public void onFailure(Call<T> call, Throwable t) {
            if (getActivity() != null) {
                avi_progress.setVisibility(View.GONE);
                CustomToast.showToastMessageSecond(getActivity(), getString(R.string.errorText));
            }
        }
    }
}
