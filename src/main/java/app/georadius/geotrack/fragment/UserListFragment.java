/*
 * Lists the users of the logged-in user's group, leaving out the logged-in user, in a searchable
 * RecyclerView. The list is fetched by loadUserData on every resume and on pull-to-refresh, with
 * touches blocked while the request is pending. The add-user button is shown only when the
 * permission list stored in preferences contains an entry with menu id "26". mAdapter is replaced
 * after each successful load, and the search box filters whichever adapter is current.
 */
package app.georadius.geotrack.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import app.georadius.geotrack.activity.UserAddActivity;
import app.georadius.geotrack.adapter.UserSwipeListAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.PermissionDatum;
import app.georadius.geotrack.dao_class.UserList;
import app.georadius.geotrack.dao_class.UserListData;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class UserListFragment extends Fragment {
    FloatingActionButton addUserBtn;
    SwipeRefreshLayout pullToRefresh;
    ShimmerFrameLayout mShimmerViewContainer;
    RecyclerView userListRecyclerView;
    /**
     * userListDataList holds every user the server returned; otherUsersList is the subset without
     * the logged-in user and is what the adapter shows.
     */
    List<UserListData> userListDataList,otherUsersList;
    UserSwipeListAdapter mAdapter;
    SearchView searchView;
    AVLoadingIndicatorView avi_progress;
    UserPreference userPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreference=new UserPreference(getActivity());
    }

    // called when view is created
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_user_list, container, false);

        addUserBtn=view.findViewById(R.id.addUserBtn);
        pullToRefresh=view.findViewById(R.id.pullToRefresh);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        userListRecyclerView=view.findViewById(R.id.userListRecyclerView);
        searchView=view.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // mAdapter is null until the first successful load, so text typed earlier filters
                // nothing.
                if (mAdapter != null) {
                    mAdapter.filter(newText);
                }
                return false;
            }
        });
        avi_progress=view.findViewById(R.id.avi_progress);

        userListRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        addUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(getActivity(),UserAddActivity.class);
                i.putExtra("type","Add");
                startActivity(i);
            }
        });

        // Hidden by default so that it appears only when the permission check below finds a match.
        addUserBtn.setVisibility(View.GONE);
        Gson gson = new Gson();
        // Parses the JSON array stored under "PermissionData"; the TypeToken supplies the
        // List<PermissionDatum> element type Gson needs.
        List<PermissionDatum> permissionDatumList = gson.fromJson(userPreference.getData("PermissionData"), new TypeToken<List<PermissionDatum>>() {
        }.getType());

        // Checks every entry without stopping early; several matches all just make the button
        // visible.
        for(int i=0;i<permissionDatumList.size();i++){
            if(permissionDatumList.get(i).getMenuId().equals("26")){
                addUserBtn.setVisibility(View.VISIBLE);
            }
        }

        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserData();
            }
        });

        return  view;
    }
    @Override
    public void onResume() {
        super.onResume();
        mShimmerViewContainer.startShimmer();
        // Reloading here means the list is refreshed each time the screen returns, for example
        // after adding a user in UserAddActivity.
        loadUserData();

    }
    @Override
    public void onPause() {
        mShimmerViewContainer.stopShimmer();
        super.onPause();
    }
    // called when the fragment is attached
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    // method is used to load data from api
    public  void loadUserData(){
        avi_progress.setVisibility(View.GONE);
        // Throws if the fragment is not attached; touches stay blocked until a callback clears the
        // flag.
        Objects.requireNonNull(getActivity()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The request is scoped to the stored GroupId and authenticated with the stored user name
        // and hash key.
        Call<UserList> listCall = apiInterface.getUserList("search_user_json", userPreference.getData("UserName"), userPreference.getData("HashKey"),userPreference.getData("GroupId"));
        listCall.enqueue(new Callback<UserList>() {
            @Override
            public void onResponse(Call<UserList> listCall, Response<UserList> response) {
                // Nothing to show once the screen has been left.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    // A missing body goes through onFailure, which shows the generic error text
                    // because an HttpException is not a timeout.
                    onFailure(listCall, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Now we call setRefreshing(false) to signal refresh has finished
                pullToRefresh.setRefreshing(false);
                if (response.body().getResult() == 0) {
                    userListDataList = new ArrayList<>();
                    otherUsersList = new ArrayList<>();
                    userListDataList.addAll(response.body().getData());
                    for(int i =0;i<userListDataList.size();i++){
                        // Compares ids ignoring case: if the server returns five users and one
                        // matches the stored UserId, four are listed.
                        if(!userPreference.getData("UserId").equalsIgnoreCase(userListDataList.get(i).getUserid())) {
                            otherUsersList.add(userListDataList.get(i));
                        }
                    }
                    // A new adapter is built on each load, so the previous adapter and its filter
                    // are dropped.
                    mAdapter = new UserSwipeListAdapter(getActivity(),otherUsersList);
                    userListRecyclerView.setAdapter(mAdapter);
                } else {
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<UserList> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Ends the pull-to-refresh spinner on failure as well, otherwise it would keep
                // spinning.
                pullToRefresh.setRefreshing(false);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.errorText), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void onButtonPressed(Uri uri) {
    }
}
