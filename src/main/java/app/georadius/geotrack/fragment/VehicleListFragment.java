/*
 * Lists the user's vehicles fetched with "search_json". A load runs on every resume and on each
 * pull-to-refresh while a shimmer placeholder runs. During a load the whole window ignores
 * touches; both callbacks clear that flag and stop the refresh spinner once the fragment is still
 * attached. A successful reply replaces the adapter and reapplies the current query, and later
 * typing filters that adapter in place. A timeout gets its own message, and any other failure gets
 * errorText.
 */
package app.georadius.geotrack.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.VehicleSwipeListAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.facebook.shimmer.ShimmerFrameLayout;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's vehicles with a search by registration number and pull-to-refresh. Rows are
 * VehicleSwipeListAdapter rows: a swipe shows the edit, reset date and users actions.
 */
public class VehicleListFragment extends Fragment {
    /**
     * Its spinner is turned off by both the response and the failure callback.
     */
    SwipeRefreshLayout pullToRefresh;
    /**
     * Started in onResume and stopped in onPause; the first response sets it GONE, and nothing in
     * this class shows it again, so later loads run without it.
     */
    ShimmerFrameLayout mShimmerViewContainer;
    RecyclerView vehicleListRecyclerView;
    /**
     * Rebuilt as a new list on each successful load.
     */
    List<ReturnJson> vehicleDataList;
    /**
     * Null until the first successful load, so the search listener checks for it.
     */
    VehicleSwipeListAdapter mAdapter;
    SearchView searchView;
    UserPreference userPreference;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must
     * exist.
     */
    public VehicleListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference is read again for each request, so a changed session is used on the next
        // load.
        userPreference = new UserPreference(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle_list, container, false);

        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        vehicleListRecyclerView = view.findViewById(R.id.vehicleListRecyclerView);
        searchView = view.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, since each
                // change already filters.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Nothing to filter until the first load has created an adapter.
                if (mAdapter != null) {
                    mAdapter.filter(newText);
                }
                return false;
            }
        });
        // Rows are stacked vertically by a LinearLayoutManager.
        vehicleListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs the same load as onResume; the spinner stops in either callback.
                loadVehicleData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the shimmer animation on every resume, even once the view is hidden.
        mShimmerViewContainer.startShimmer();
        // Reloads on every resume, so an edit made in VehicleEditActivity shows on return.
        loadVehicleData();
    }

    @Override
    public void onPause() {
        // The animation is stopped before the fragment pauses.
        mShimmerViewContainer.stopShimmer();
        super.onPause();
    }

    // loads the user's vehicles from the api
    public void loadVehicleData() {
        // requireNonNull throws NullPointerException when the fragment is detached.
        // FLAG_NOT_TOUCHABLE makes the window ignore every touch, including swipes, pulls and
        // typing, until a callback clears it.
        Objects.requireNonNull(getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The request carries only the session's user name and hash key, with no filter, so the
        // server returns the whole list.
        Call<VehicleListData> listCall = apiInterface.getSearchVehicleData("search_json", userPreference.getData("UserName"), userPreference.getData("HashKey"));
        listCall.enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                // After detachment there is no window or view to update, so the reply is dropped.
                if (getActivity() == null) {
                    return;
                }
                // The placeholder is stopped and hidden whatever the result code.
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                pullToRefresh.setRefreshing(false);
                // A result of 0 means success; any other value shows the server's message and
                // keeps the previous adapter.
                if (response.body().getResult() == 0) {
                    vehicleDataList = new ArrayList<>();
                    // The reply's list is copied into a fresh ArrayList before it goes to the
                    // adapter.
                    vehicleDataList.addAll(response.body().getData().getReturnJson());
                    // A new adapter on every load, so that the search works on the latest data;
                    // the text already typed is applied to it.
                    mAdapter = new VehicleSwipeListAdapter(getActivity(), vehicleDataList);
                    vehicleListRecyclerView.setAdapter(mAdapter);
                    // The query is reapplied even when it is empty, so the new rows match what the
                    // search box shows.
                    mAdapter.filter(searchView.getQuery().toString());
                } else {
                    // The list on screen stays as it was before this load.
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                pullToRefresh.setRefreshing(false);
                // A SocketTimeoutException means the connect or read timed out and gets its own
                // message; any other Throwable gets errorText.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.errorText), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
