/*
 * Lists the signed-in user's vehicles with ticks for the user whose id arrives in the "userId"
 * extra, and saves the ticked set. onCreate reads the extra and loads the list.
 * VehicleMutiselectAdapter reports each tick through onSelectVehicle, which writes the flag onto
 * the vehicle in returnJsonList. saveAssignment reads those flags back to build the ids it sends.
 * A result of 0 closes the screen; any other answer leaves it open with the ticks as they were.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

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
import app.georadius.geotrack.dao_class.AddNewUser;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Assigns vehicles to the user in the "userId" extra: every vehicle of the signed-in user is listed
 * with a tick, ticked when it is already that user's, and Save sends the ticked ones.
 */
public class VehicleAssignmentActivity extends AppCompatActivity implements OnSelectVehicleListener {
    UserPreference userPreference;
    /**
     * The user being assigned to. It is sent with both the load and the save request.
     */
    String userId;
    RecyclerView vehicleRecyclerView;
    Button submitButton;
    ImageView back_image_button;
    AVLoadingIndicatorView avi_progress;
    /**
     * Replaced on load by a copy of the server's list. The adapter is built over that copy, so
     * tick positions index it and saveAssignment reads the flags the user set.
     */
    List<ReturnJson> returnJsonList = new ArrayList<>();
    VehicleMutiselectAdapter vehicleMutiselectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_assignment);
        getSupportActionBar().hide();
        userPreference = new UserPreference(this);
        userId = getIntent().getStringExtra("userId");
        vehicleRecyclerView = (RecyclerView) findViewById(R.id.vehicleRecyclerView);
        submitButton = (Button) findViewById(R.id.submitButton);
        back_image_button = (ImageView) findViewById(R.id.back_image_button);
        avi_progress = (AVLoadingIndicatorView) findViewById(R.id.avi_progress);
        vehicleRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAssignment();
            }
        });
        getVehicleData();
    }

    // Loads the signed-in user's vehicles; selectVehicle comes set for the ones the user already has.
    private void getVehicleData() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<VehicleListData> call = apiService.getUserVehicleData("display", userPreference.getData("UserName"),
                userPreference.getData("HashKey"), userId);
        call.enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                avi_progress.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    // Copies the server's list into a new ArrayList before the adapter is built
                    // over it.
                    returnJsonList = new ArrayList<>(response.body().getData().getReturnJson());
                    vehicleMutiselectAdapter = new VehicleMutiselectAdapter(VehicleAssignmentActivity.this, returnJsonList,
                            VehicleAssignmentActivity.this);
                    vehicleRecyclerView.setAdapter(vehicleMutiselectAdapter);
                } else {
                    CustomToast.showToastMessage(getApplicationContext(), response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.errorText), Toast.LENGTH_LONG).show();
            }
        });
    }

    // Sends the ticked device ids, comma-separated; none ticked takes every vehicle away from the user.
    private void saveAssignment() {
        StringBuilder deviceIds = new StringBuilder();
        for (ReturnJson returnJson : returnJsonList) {
            if (returnJson.getSelectVehicle()) {
                // The comma goes before every id but the first, so ticked ids A and B are sent as
                // "A,B".
                deviceIds.append(deviceIds.length() == 0 ? "" : ",").append(returnJson.getDeviceId());
            }
        }
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<AddNewUser> call = apiService.assignUserVehicle("assign", userPreference.getData("UserName"),
                userPreference.getData("HashKey"), userId, deviceIds.toString());
        call.enqueue(new Callback<AddNewUser>() {
            @Override
            public void onResponse(Call<AddNewUser> call, Response<AddNewUser> response) {
                avi_progress.setVisibility(View.GONE);
                // Only result 0 closes the screen. Otherwise the message is shown and the ticks
                // stay for another try.
                if (response.body().getResult() == 0) {
                    CustomToast.showToastMessage(getApplicationContext(), response.body().getMessage());
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<AddNewUser> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), getString(R.string.errorText), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onSelectVehicle(int position, boolean selected) {
        // The tick is stored on the vehicle itself, which is the flag saveAssignment checks.
        returnJsonList.get(position).setSelectVehicle(selected);
    }

    @Override
    public void onSelectAlertType(int position, boolean selected) {
    }
}
