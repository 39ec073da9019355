/*
 * Shows the user's vehicle maintenance records as a list. onCreate places the list layout inside
 * the base screen's content frame, sets the header and starts one server request. The answer
 * decides between filling the list and showing the no-data text. The request is built from the
 * stored domain, user name and hash key. The progress indicator is shown before the call and
 * hidden in both callbacks, and Back always returns to the dashboard.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.VehicleMaintenanceAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.dao_class.VehicleMaintenance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drawer screen: the maintenance data of the user's vehicles (odometer and service readings).
 */
public class VehicleMaintenanceActivity extends BaseActivity {
    RecyclerView recyclerView;
    TextView noDataTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        // Inflates with the frame as parent, so the list and no-data views are attached inside the
        // frame and the findViewById calls below can reach them.
        getLayoutInflater().inflate(R.layout.content_account_list, contentFrameLayout);
        getSupportActionBar().hide();
        checkMenuPermission();
        headerTitleTextView.setText(getString(R.string.maintenanceTitle));
        recyclerView = findViewById(R.id.recyclerView);
        noDataTextView = findViewById(R.id.noDataTextView);
        // A RecyclerView draws nothing without a layout manager, so this has to be set before the
        // response installs an adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Runs once per creation of the screen; nothing else reloads the data.
        getMaintenanceData();
    }

    private void getMaintenanceData() {
        avi_progress.setVisibility(View.VISIBLE);
        // The Retrofit client is built for the domain saved in preferences, so the request goes to
        // that user's server.
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // "maintenance" is the action sent with the stored user name and hash key; the answer
        // carries a result code, a message and the data.
        Call<VehicleMaintenance> call = apiInterface.getVehicleMaintenance("maintenance",
                userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<VehicleMaintenance>() {
            @Override
            public void onResponse(Call<VehicleMaintenance> call, Response<VehicleMaintenance> response) {
                avi_progress.setVisibility(View.GONE);
                // A result of 0 means success; any other code hides the list content behind the
                // no-data text and shows the server's message.
                if (response.body().getResult() == 0) {
                    noDataTextView.setVisibility(View.GONE);
                    // Each successful answer installs a fresh adapter over the returned list,
                    // replacing whatever was shown.
                    recyclerView.setAdapter(new VehicleMaintenanceAdapter(VehicleMaintenanceActivity.this, response.body().getData()));
                } else {
                    noDataTextView.setVisibility(View.VISIBLE);
                    CustomToast.showToastMessage(VehicleMaintenanceActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<VehicleMaintenance> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                // On a network or parsing failure no adapter is set, so only the no-data text and
                // the generic error appear.
                noDataTextView.setVisibility(View.VISIBLE);
                CustomToast.showToastMessage(VehicleMaintenanceActivity.this, getString(R.string.errorText));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The drawer finished the screen that opened this one, so Back goes to the dashboard.
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }
}
