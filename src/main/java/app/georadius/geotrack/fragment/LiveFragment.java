/*
 * Builds the live vehicle list on top of LiveStatusFragment. onCreateView inflates the list and
 * search box and locks the host controls. Each "track" reply from the base class calls onTracked,
 * which on success requests the "extra" data and then calls showStatus. showStatus runs only once
 * both the base's vehicleList and this class's liveLocationDataList are set. Search text is passed
 * to whichever adapter is current, and a status tap on the host re-runs showStatus without a new
 * request.
 */
package app.georadius.geotrack.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.LiveDataAdapter;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.dao_class.LiveLocation;
import app.georadius.geotrack.dao_class.LiveLocationDatum;
import app.georadius.geotrack.dao_class.VehicleLiveData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The live page: one row per vehicle through LiveDataAdapter, filtered by the status picked on the
 * dashboard and searched by registration number.
 */
public class LiveFragment extends LiveStatusFragment {

    /**
     * Its adapter is replaced each time showStatus runs.
     */
    RecyclerView liveRecyclerView;
    SearchView searchView;
    LiveDataAdapter liveDataAdapter;
    /**
     * Set by the "extra" reply and null until then, which keeps showStatus from drawing anything.
     */
    List<LiveLocationDatum> liveLocationDataList;

    /**
     * Hands every host view and the starting status straight to the base class, which keeps them
     * in fields.
     */
    public LiveFragment(TextView movingTextView, TextView idleTextView, TextView stoppedTextView, TextView noDataTextView, TextView allDataTextView, String deviceStatus, RelativeLayout dashboardRLayout, RelativeLayout liveRLayout, RelativeLayout mapRLayout, RelativeLayout movingLayout, RelativeLayout idleLayout, RelativeLayout stoppedLayout, RelativeLayout noDataLayout, RelativeLayout allDataLayout) {
        super(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView, deviceStatus, dashboardRLayout, liveRLayout, mapRLayout, movingLayout, idleLayout, stoppedLayout, noDataLayout, allDataLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_live, container, false);
        liveRecyclerView = rootView.findViewById(R.id.liveRecyclerView);
        searchView = rootView.findViewById(R.id.searchView);
        liveRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, since filtering
                // already happens on each change.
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
        // Shows the progress and makes the host controls unclickable until the "extra" reply calls
        // setControlsClickable(true, liveRLayout).
        return lockControls(rootView);
    }

    /**
     * After the vehicles come the distances, with action "extra"; the controls stay locked until then.
     */
    @Override
    void onTracked(boolean ok) {
        if (!ok) {
            return;
        }
        api().liveLocationData(request("extra")).enqueue(new Reply<LiveLocation>() {
            @Override
            public void onResponse(Call<LiveLocation> call, Response<LiveLocation> response) {
                // The reply can arrive after the fragment is detached; getActivity() is then null
                // and no view is touched.
                if (getActivity() == null) {
                    return;
                }
                // The progress is hidden whatever the result.
                avi_progress.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    liveLocationDataList = response.body().getData().getVehicleData();
                    // vehicleList was set by the "track" reply just before, so both lists are
                    // present here.
                    showStatus();
                } else {
                    CustomToast.showToastMessageSecond(getActivity(), response.body().getMessage());
                }
                // Runs for a zero and a non-zero result alike; passing liveRLayout keeps the live
                // tab unclickable, and with deviceStatus "1" the idle control also stays
                // unclickable.
                setControlsClickable(true, liveRLayout);
            }
        });
    }

    /**
     * Builds a new adapter over the vehicles of the current status and applies the search text,
     * so the adapter's search always works on the latest list.
     */
    @Override
    void showStatus() {
        // A status tap before both replies have arrived returns here; the later "extra" reply
        // calls showStatus again.
        if (vehicleList == null || liveLocationDataList == null) {
            return;
        }
        List<VehicleLiveData> statusList = new ArrayList<>();
        for (VehicleLiveData vehicle : vehicleList) {
            // "5" keeps every vehicle; otherwise device_status 2 becomes "2" and must equal
            // deviceStatus.
            if (hasStatus(vehicle)) {
                statusList.add(vehicle);
            }
        }
        // The copy gives each adapter its own list object, separate from the one the reply set.
        liveDataAdapter = new LiveDataAdapter(statusList, new ArrayList<>(liveLocationDataList), getActivity());
        liveRecyclerView.setAdapter(liveDataAdapter);
        // With an empty query no filter is applied, so the adapter shows all of statusList.
        if (searchView.getQuery().length() > 0) {
            liveDataAdapter.filter(searchView.getQuery().toString());
        }
    }
}
