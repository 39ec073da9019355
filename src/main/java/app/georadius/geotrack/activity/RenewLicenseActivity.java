/*
 * Lists users, with a search box, and asks the server to renew the licenses of the user picked,
 * showing its answer on the screen. onCreate wires the views and calls getUsers.
 * RenewVehicleAdapter reports a tapped row through selectRenewLicenseDevice, which stores the user
 * id. The renew button's renewLicense sends that stored id. The adapter exists only after getUsers
 * succeeds. Until then the search listener does nothing, and the text typed meanwhile is applied
 * when the list arrives.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.RenewVehicleAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.RenewLicense;
import app.georadius.geotrack.dao_class.UserGroupSearch;
import app.georadius.geotrack.dao_class.UserGroupSearchData;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the users by email (with a search); for the user picked, asks the server to renew that
 * user's expired vehicles and shows the server's answer.
 */
public class RenewLicenseActivity extends AppCompatActivity implements OnDeviceSelectedListener {
    RecyclerView renewUserRecyclerView;
    RenewVehicleAdapter renewVehicleAdapter;
    /**
     * A new list is made on each successful load, and the adapter is built over it.
     */
    List<UserGroupSearch> userGroupSearchList;
    SearchView searchView;
    TextView headerTextView, selectedUserTextView, renewMessageTextView;
    ImageView back_image_button;
    Button renewButton;
    AVLoadingIndicatorView avi_progress;
    UserPreference userPreference;
    /**
     * Written only by selectRenewLicenseDevice and read by renewLicense as the user to renew.
     */
    String selectedUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew_license);
        getSupportActionBar().hide();
        userPreference = new UserPreference(getApplicationContext());
        renewUserRecyclerView = findViewById(R.id.renewUserRecyclerView);
        searchView = findViewById(R.id.searchView);
        headerTextView = findViewById(R.id.headerTextView);
        selectedUserTextView = findViewById(R.id.selectedUserTextView);
        renewMessageTextView = findViewById(R.id.renewMessageTextView);
        back_image_button = findViewById(R.id.back_image_button);
        renewButton = findViewById(R.id.renewButton);
        avi_progress = findViewById(R.id.avi_progress);
        headerTextView.setText(getString(R.string.renew_license));
        renewUserRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // renewVehicleAdapter is null until the first successful getUsers, so typing
                // before then has no effect here.
                if (renewVehicleAdapter != null) {
                    renewVehicleAdapter.filter(newText);
                }
                return false;
            }
        });
        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renewLicense();
            }
        });
        getUsers();
    }

    // the users a renewal can be asked for
    private void getUsers() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // Action "renew_user_search" with the stored user name and hash key returns the users
        // offered for renewal.
        apiInterface.getUserGroupSearch("renew_user_search", userPreference.getData("UserName"), userPreference.getData("HashKey")).enqueue(new Callback<UserGroupSearchData>() {
            @Override
            public void onResponse(Call<UserGroupSearchData> call, Response<UserGroupSearchData> response) {
                avi_progress.setVisibility(View.GONE);
                // A non-zero result shows only the server's message and leaves the list empty.
                if (response.body().getResult() == 0) {
                    userGroupSearchList = new ArrayList<>();
                    userGroupSearchList.addAll(response.body().getData());
                    renewVehicleAdapter = new RenewVehicleAdapter(getApplicationContext(), userGroupSearchList, RenewLicenseActivity.this);
                    renewUserRecyclerView.setAdapter(renewVehicleAdapter);
                    // Applies whatever was typed before the answer came, so the rows match the
                    // search box at once.
                    renewVehicleAdapter.filter(searchView.getQuery().toString());
                } else {
                    CustomToast.showToastMessage(RenewLicenseActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<UserGroupSearchData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                CustomToast.showToastMessage(RenewLicenseActivity.this, getString(R.string.errorText));
            }
        });
    }

    // asks the server to renew the expired vehicles of the user picked
    private void renewLicense() {
        avi_progress.setVisibility(View.VISIBLE);
        // The button stays disabled while the request runs, so a second tap cannot send another
        // renewal. Both callbacks enable it again.
        renewButton.setEnabled(false);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        apiInterface.renewLicense("renew", selectedUserId, userPreference.getData("UserName"), userPreference.getData("HashKey")).enqueue(new Callback<RenewLicense>() {
            @Override
            public void onResponse(Call<RenewLicense> call, Response<RenewLicense> response) {
                avi_progress.setVisibility(View.GONE);
                renewButton.setEnabled(true);
                // Paid or not, the server's answer is what the user reads.
                renewMessageTextView.setVisibility(View.VISIBLE);
                renewMessageTextView.setText(response.body().getMessage());
            }

            @Override
            public void onFailure(Call<RenewLicense> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                renewButton.setEnabled(true);
                // A failed call uses the same message area as an answer, with the generic error
                // text.
                renewMessageTextView.setVisibility(View.VISIBLE);
                renewMessageTextView.setText(getString(R.string.errorText));
            }
        });
    }

    // a user row was picked in RenewVehicleAdapter: id is the user id, label the email
    @Override
    public void selectRenewLicenseDevice(int position, String id, String label) {
        // A new pick stores the user's id, and the next renewLicense sends it.
        selectedUserId = id;
        // renew_selected_user is a format string that takes the picked row's label.
        selectedUserTextView.setText(getString(R.string.renew_selected_user, label));
        // Hides the answer to any earlier renewal so it is not read as belonging to the newly
        // picked user.
        renewMessageTextView.setVisibility(View.GONE);
        // Enables the button once a user has been picked.
        renewButton.setEnabled(true);
    }

    @Override
    public void selectDevicesStatus(int position, boolean isSelected) {
    }
}
