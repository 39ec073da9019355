package app.georadius.geotrack.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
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
import app.georadius.geotrack.dao_class.MoblizeData;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Device command: pick one vehicle and send its device the immobiliser command "1101" (immobilise)
 * or "1100" (mobilise), as the vehicle map screen does, and show the server's answer.
 */
public class DeviceCommandActivity extends AppCompatActivity implements OnSelectVehicleListener, SearchView.OnQueryTextListener {

    UserPreference userPreference;
    TextView vehicleTypeTextView, answerTextView;
    RadioGroup commandRadioGroup;
    AVLoadingIndicatorView avi_progress;
    AlertDialog alertDialog;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    List<ReturnJson> returnJsonList = new ArrayList<>();
    String selectVehicleDeviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_command);
        getSupportActionBar().hide();
        userPreference = new UserPreference(getApplicationContext());
        vehicleTypeTextView = findViewById(R.id.vehicleTypeTextView);
        answerTextView = findViewById(R.id.answerTextView);
        commandRadioGroup = findViewById(R.id.commandRadioGroup);
        avi_progress = findViewById(R.id.avi_progress);
        findViewById(R.id.back_image_button).setOnClickListener(v -> onBackPressed());
        vehicleTypeTextView.setOnClickListener(v -> openSelectVehicleDialog());
        findViewById(R.id.submitButton).setOnClickListener(v -> {
            if (selectVehicleDeviceId.equals("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectAtleastOneVehicle), Toast.LENGTH_LONG).show();
            } else if (commandRadioGroup.getCheckedRadioButtonId() == -1) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectCommand), Toast.LENGTH_LONG).show();
            } else {
                sendCommand(commandRadioGroup.getCheckedRadioButtonId() == R.id.immobiliseRadioButton ? "1101" : "1100");
            }
        });
        getVehicleData();
    }

    /** The vehicle list with a search box; ticking a vehicle picks it and closes the list. */
    private void openSelectVehicleDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.license_renew_layout, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.header_layout)).setText(getString(R.string.select_vehicle));
        dialogView.findViewById(R.id.cardView).setVisibility(View.GONE);
        ((SearchView) dialogView.findViewById(R.id.searchView)).setOnQueryTextListener(this);
        RecyclerView selectVehicleRecyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
        selectVehicleRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        vehicleMutiselectAdapter = new VehicleMutiselectAdapter(getApplicationContext(), returnJsonList, this);
        selectVehicleRecyclerView.setAdapter(vehicleMutiselectAdapter);
        alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        // filter() narrows returnJsonList itself, so closing the list restores it.
        alertDialog.setOnDismissListener(dialog -> vehicleMutiselectAdapter.filter(""));
        alertDialog.show();
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(v -> alertDialog.dismiss());
        dialogView.findViewById(R.id.ok_button).setOnClickListener(v -> alertDialog.dismiss());
    }

    private void getVehicleData() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class)
                .getSearchVehicleData("search_json", userPreference.getData("UserName"), userPreference.getData("HashKey"))
                .enqueue(new Callback<VehicleListData>() {
                    @Override
                    public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                        avi_progress.setVisibility(View.GONE);
                        if (response.body().getResult() == 0) {
                            returnJsonList.addAll(response.body().getData().getReturnJson());
                        } else {
                            CustomToast.showToastMessage(DeviceCommandActivity.this, response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<VehicleListData> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                        CustomToast.showToastMessage(DeviceCommandActivity.this, getString(R.string.errorText));
                    }
                });
    }

    /** command: "1101" immobilise, "1100" mobilise; the answer (or refusal) is shown under the form. */
    private void sendCommand(String command) {
        avi_progress.setVisibility(View.VISIBLE);
        answerTextView.setText("");
        ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class)
                .getUpdateMobligeStatus("add", command, "1", selectVehicleDeviceId,
                        userPreference.getData("UserName"), userPreference.getData("HashKey"))
                .enqueue(new Callback<MoblizeData>() {
                    @Override
                    public void onResponse(Call<MoblizeData> call, Response<MoblizeData> response) {
                        avi_progress.setVisibility(View.GONE);
                        answerTextView.setText(response.body().getMessage());
                        CustomToast.showToastMessage(DeviceCommandActivity.this, response.body().getMessage());
                    }

                    @Override
                    public void onFailure(Call<MoblizeData> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                        answerTextView.setText(getString(R.string.errorText));
                    }
                });
    }

    @Override
    public void onSelectVehicle(int position, boolean selected) {
        // The position indexes returnJsonList as the search left it.
        selectVehicleDeviceId = returnJsonList.get(position).getDeviceId();
        vehicleTypeTextView.setText(returnJsonList.get(position).getRegistrationNo());
        alertDialog.dismiss();
    }

    @Override
    public void onSelectAlertType(int position, boolean selected) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        vehicleMutiselectAdapter.filter(newText);
        return false;
    }
}
