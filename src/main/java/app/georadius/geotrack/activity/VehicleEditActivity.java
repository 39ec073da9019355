/*
 * Lets the user edit one vehicle's registration number, driver name and phone, device tag and
 * vehicle type, starting from values passed in the launching intent. onCreate fills the text
 * fields from those extras and requests the vehicle type list. When that list arrives, the type
 * spinner is built with a label row at position 0, and the row whose id matches the incoming
 * vehicleTypeId is preselected. Spinner selections keep vehicleTypeName and vehicleTypeId current,
 * and the submit button sends the type id with the edited fields and the stored credentials. A
 * success result closes the screen.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.VehicleAdapter;
import app.georadius.geotrack.adapter.VehicleTypeAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.Datum;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.UpdateVehical;
import app.georadius.geotrack.dao_class.VehicalTypeData;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The activity is its own spinner listener, and onItemSelected tells the two spinners apart by
 * view id.
 */
public class VehicleEditActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Button submitButton;
    EditText registrationNoEditText,deviceSerialEditText,voiceNoEditText,deviceTagEditText,driverNameEditText,driverNoEditText;
    Spinner selectVehicleSpinner,deviceTypeSpinner,vehicleTypeSpinner;
    LinearLayout vehicleLayout;
    VehicleAdapter vehicleAdapter;
    VehicleTypeAdapter vehicleTypeAdapter;
    TextView headerTextView,vehicleNameTextView;
    UserPreference userPreference;
    /**
     * The empty default is replaced in onCreate by the driverId extra, which is null when the
     * intent lacks it.
     */
    String driverId="";
    /**
     * All of these are seeded from intent extras. vehicleTypeId is later replaced by the spinner
     * and sent in the update, while vehicleTypeName only decides whether submit is allowed.
     */
    String deviceTag,deviceId,deviceName,deviceSerial,deviceVoiceNo,vehicleTypeId,vehicleTypeName,driverName,driverPhone;
    AVLoadingIndicatorView avi_progress;
    ImageView back_image_button,filterImageView;
    //Get Vehicle data
    List<ReturnJson> returnJsonList;
    List<String> vehicelRegistrationNoList;
    /**
     * Holds the server's type rows in spinner order after the label row. It is assigned only when
     * the type request succeeds, so it is null until then.
     */
    List<Datum> vehicalTypeData;
    /**
     * Holds the spinner labels: index 0 is the placeholder label, and index i+1 is the name of
     * vehicalTypeData row i.
     */
    List<String> vehicalTypeDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        getSupportActionBar().hide();
        // This only warns; setup and both network requests still run when offline.
        if (!InternetConnection.checkConnection(getApplicationContext())) {
            CustomToast.showToastMessage(getApplicationContext(),getString(R.string.checkInternetConnection));
        }
        // Each getStringExtra returns null when the caller did not put that key.
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        deviceSerial = getIntent().getStringExtra("deviceSerial");
        deviceTag = getIntent().getStringExtra("deviceTag");
        deviceVoiceNo = getIntent().getStringExtra("deviceVoiceNo");
        vehicleTypeId = getIntent().getStringExtra("vehicleTypeId");
        vehicleTypeName = getIntent().getStringExtra("vehicleTypeName");
        driverName = getIntent().getStringExtra("driverName");
        driverPhone = getIntent().getStringExtra("driverPhone");
        driverId = getIntent().getStringExtra("driverId");
        userPreference=new UserPreference(getApplicationContext());
        selectVehicleSpinner=findViewById(R.id.selectVehicleSpinner);
        deviceTypeSpinner=findViewById(R.id.deviceTypeSpinner);
        vehicleTypeSpinner=findViewById(R.id.vehicleTypeSpinner);
        avi_progress=findViewById(R.id.avi_progress);
        registrationNoEditText=findViewById(R.id.registrationNoEditText);
        deviceSerialEditText=findViewById(R.id.deviceSerialEditText);
        deviceTagEditText=findViewById(R.id.deviceTagEditText);
        voiceNoEditText=findViewById(R.id.voiceNoEditText);
        driverNameEditText=findViewById(R.id.driverNameEditText);
        driverNoEditText=findViewById(R.id.driverNoEditText);
        submitButton=findViewById(R.id.submitButton);
        vehicleLayout=findViewById(R.id.vehicleLayout);
        back_image_button=findViewById(R.id.back_image_button);
        filterImageView=findViewById(R.id.filterImageView);
        headerTextView=findViewById(R.id.headerTextView);
        vehicleNameTextView=findViewById(R.id.vehicleNameTextView);
        headerTextView.setText(getString(R.string.edit_vehicle));
        filterImageView.setVisibility(View.INVISIBLE);
        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        returnJsonList=new ArrayList<>();
        vehicelRegistrationNoList=new ArrayList<>();
        vehicalTypeDataList=new ArrayList<>();
        // The request is asynchronous, so the spinner is filled and preselected in its callback
        // after onCreate has returned.
        getVehicleType();

        // Serial and voice number are shown but cannot take focus for typing. Neither is sent in
        // the update request.
        deviceSerialEditText.setFocusable(false);
        voiceNoEditText.setFocusable(false);
        //spinner click event
        selectVehicleSpinner.setOnItemSelectedListener(this);
        vehicleTypeSpinner.setOnItemSelectedListener(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVehicleData();

            }
        });

        // The registration number fills both the editable field and the title, but only the
        // field's text at submit time is sent.
        registrationNoEditText.setText(deviceName);
        vehicleNameTextView.setText(deviceName);
        deviceSerialEditText.setText(deviceSerial);
        deviceTagEditText.setText(deviceTag);
        voiceNoEditText.setText(deviceVoiceNo);
        driverNameEditText.setText(driverName);
        driverNoEditText.setText(driverPhone);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections on this spinner are ignored, and no adapter is set on it in this class.
        if(parent.getId()==R.id.selectVehicleSpinner){

        }else if(parent.getId()==R.id.vehicleTypeSpinner){
            // Spinner position p maps to server row p-1 because of the label row; for example,
            // position 1 picks row 0.
            if(position!=0){
                vehicleTypeName = vehicalTypeData.get(position - 1).getVehicleTypeName();
                vehicleTypeId = vehicalTypeData.get(position - 1).getVehicleTypeId();
            }else{
                // Position 0 is the label, so its text makes updateVehicleData refuse to submit.
                // vehicleTypeId keeps its previous value here.
                vehicleTypeName = vehicalTypeDataList.get(position);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    //update vehicle data
    private void updateVehicleData() {
        avi_progress.setVisibility(View.VISIBLE);
        // The label is added as "Vehicle type", and the case-insensitive match still catches it.
        // The request therefore goes out only after a real type is chosen.
        if (vehicleTypeName.equalsIgnoreCase("Vehicle Type")) {
            avi_progress.setVisibility(View.GONE);
            CustomToast.showToastMessage(VehicleEditActivity.this, getString(R.string.select_vehicle_alert));
        } else {
            try {
                // block touches while the update request is running
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );
                // The base URL comes from the stored DomainName preference, the same lookup
                // getVehicleType uses.
                ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
                // The edited fields are sent as typed, together with deviceId and driverId from
                // the intent and vehicleTypeId from the spinner. The UserName and HashKey
                // preferences supply the credentials.
                apiInterface.updateVehicalType("vehicleedit","1",deviceId,vehicleTypeId,registrationNoEditText.getText().toString(),driverNameEditText.getText().toString(),driverNoEditText.getText().toString(),driverId,deviceTagEditText.getText().toString(),userPreference.getData("UserName"),userPreference.getData("HashKey")).enqueue(new Callback<UpdateVehical>() {
                    @Override
                    public void onResponse(Call<UpdateVehical> call, Response<UpdateVehical> response) {
                        // A missing body is routed to onFailure, so the progress view is hidden
                        // and touches are restored on that path too.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        avi_progress.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        // Result 0 means success: the server message is shown and the screen
                        // closes. Any other value shows the message and keeps the form open for
                        // another try.
                        if(response.body().getResult()==0){
                            CustomToast.showToastMessage(VehicleEditActivity.this,response.body().getMessage());
                            onBackPressed();
                            finish();
                        }else{
                            CustomToast.showToastMessage(VehicleEditActivity.this,response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateVehical> call, Throwable t) {
                        // This clears the progress view and the touch block but shows no message.
                        avi_progress.setVisibility(View.GONE);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    }
                });
            } catch (Exception e) {
                // This catches errors thrown while building or enqueuing the request. The touch
                // flag set above must be cleared here, or the window would stay untouchable.
                Log.e("Error", "is" + e);
                avi_progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }
    //Vehicle Type API
    private void getVehicleType() {
        // The progress view stays visible until the callback hides it on either branch.
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        apiInterface.getVehicleType("display","1",userPreference.getData("UserName"),userPreference.getData("HashKey")).enqueue(new Callback<VehicalTypeData>() {
            @Override
            public void onResponse(Call<VehicalTypeData> call, Response<VehicalTypeData> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // On result 0, vehicalTypeDataList is appended to rather than cleared.
                // getVehicleType is called only once, from onCreate.
                if (response.body().getResult()==0) {
                    vehicalTypeData=new ArrayList<>();
                    vehicalTypeData.addAll(response.body().getData());
                    // Inserting the label at index 0 shifts every type name up by one, which
                    // onItemSelected and the preselection loop both account for.
                    vehicalTypeDataList.add(0,"Vehicle type");
                    for(int i=0;i<vehicalTypeData.size();i++){
                        vehicalTypeDataList.add(vehicalTypeData.get(i).getVehicleTypeName());
                    }
                    vehicleTypeAdapter = new VehicleTypeAdapter(getApplicationContext(), vehicalTypeDataList);
                    Log.d("Select", "VehicleData" + vehicalTypeDataList);
                    vehicleTypeSpinner.setAdapter(vehicleTypeAdapter);
                    // When the intent carried no type id, the spinner stays on the label row, so
                    // the user must pick a type before submitting.
                    if(vehicleTypeId!=null) {
                        for (int j = 0; j < vehicalTypeData.size(); j++) {
                            if (vehicleTypeId.equalsIgnoreCase(vehicalTypeData.get(j).getVehicleTypeId())) {
                                // The +1 skips the label. A match at index 2 selects position 3,
                                // and the listener then sets vehicleTypeName and vehicleTypeId from
                                // that row.
                                vehicleTypeSpinner.setSelection(j + 1);
                            }
                        }
                    }
                }else{
                    CustomToast.showToastMessage(VehicleEditActivity.this,response.body().getMessage());
                }
            }
            @Override
            public void onFailure(Call<VehicalTypeData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                // The throwable's text is shown as is, and on this path the spinner gets no
                // adapter.
                Toast.makeText(getApplicationContext(), "" + t, Toast.LENGTH_LONG).show();}
        });
    }


    // back navigation
    @Override
    public void onBackPressed() {
        // The back arrow and a successful update both reach this method, and the super call
        // already closes the screen.
        super.onBackPressed();
        this.finish();
    }
}
