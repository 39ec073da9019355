/*
 * Shows an edit form for one tracked vehicle, lets the user pick its type from a list fetched from
 * the server, and sends the edited values back. The constructor's values are also written into the
 * fragment arguments, which onCreate reads back, so the form can be refilled after the fragment is
 * recreated. getVehicalData fills vehicalType and vehicalStringType, the spinner listener turns a
 * selection into vehicalName and vehicalId, and updateVehicalData reads those two fields when
 * Submit is pressed. While either request is pending, the window ignores touches.
 */
package app.georadius.geotrack.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.adapter.AllVehicleAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.UpdateVehical;
import app.georadius.geotrack.dao_class.Vehical;
import app.georadius.geotrack.dao_class.VehicalType;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class UpdateVehicleFragment  extends Fragment {
    /**
     * Type id sent in the update request, set by the spinner listener; empty string when the
     * placeholder row is chosen.
     */
    String  vehicalId;
    String  deviceId;
    /**
     * Label of the selected spinner row; stays null until the spinner reports a selection, which
     * updateVehicalData treats like the placeholder.
     */
    String  vehicalName;
    String  voiceNo;
    String  deviceSerial;
    String  deviceTag;
    String  registrationNo;
    /**
     * Sent unchanged in the update request; the form has no field for it.
     */
    String  driverId = "";
    String  driverName;
    String  driverPhone;
    String  vehicleTypeId;
    private OnFragmentInteractionListener mListener;
    private EditText registrationNoEditText;
    private  EditText deviceSerialEditText;
    private  EditText deviceTagEditText;
    private  EditText voiceNoEditText;
    private  EditText driverNameEditText;
    private EditText driverNoEditText;
    Button submitButton;
    Spinner vehicleTypeSpinner;
    /**
     * Spinner labels with the "Vehicle Type" placeholder at index 0, so label index i+1 belongs to
     * vehicalType index i.
     */
    List<String>vehicalStringType;
    List<Vehical> vehicalType;
    AllVehicleAdapter allVehicalAdapter;
    String fromDate,fromTime,toDate,toTime;
    Context applicationContext;
    UserPreference userPreference;

    /** Used when the fragment is recreated; the vehicle's values come back from the arguments. */
    public UpdateVehicleFragment() {
    }

    /**
     * The same nine values go into the "vehicle" array in a fixed order that onCreate reads back
     * by index, so both places must change together; applicationContext is not stored there.
     */
    public UpdateVehicleFragment(String deviceId, String voiceNo, String deviceSerial, String deviceTag, String registrationNo, Context applicationContext, String vehicleTypeId, String driverName, String driverNo, String driverId) {
        this.deviceId = deviceId;
        this.voiceNo = voiceNo;
        this.deviceSerial = deviceSerial;
        this.deviceTag = deviceTag;
        this.registrationNo = registrationNo;
        this.applicationContext = applicationContext;
        this.vehicleTypeId = vehicleTypeId;
        this.driverName = driverName;
        this.driverPhone = driverNo;
        this.driverId = driverId;
        Bundle arguments = new Bundle();
        arguments.putStringArray("vehicle", new String[]{deviceId, voiceNo, deviceSerial, deviceTag, registrationNo, vehicleTypeId, driverName, driverNo, driverId});
        setArguments(arguments);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPreference = new UserPreference(getActivity());
        // Requires arguments holding the "vehicle" array of nine strings in the order the
        // constructor writes them; any constructor field values are replaced by these.
        String[] vehicle = getArguments().getStringArray("vehicle");
        deviceId = vehicle[0];
        voiceNo = vehicle[1];
        deviceSerial = vehicle[2];
        deviceTag = vehicle[3];
        registrationNo = vehicle[4];
        vehicleTypeId = vehicle[5];
        driverName = vehicle[6];
        driverPhone = vehicle[7];
        driverId = vehicle[8];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_moniter,container,false);
        vehicleTypeSpinner=view.findViewById(R.id.vehicleTypeSpinner);
        registrationNoEditText=view.findViewById(R.id.registrationNoEditText);
        deviceSerialEditText=view.findViewById(R.id.deviceSerialEditText);
        deviceTagEditText=view.findViewById(R.id.deviceTagEditText);
        voiceNoEditText=view.findViewById(R.id.voiceNoEditText);
        driverNameEditText=view.findViewById(R.id.driverNameEditText);
        driverNoEditText=view.findViewById(R.id.driverNoEditText);
        submitButton=view.findViewById(R.id.submitButton);

        // Serial and voice number are shown but cannot be edited; neither is part of the update
        // request, which identifies the vehicle by deviceId.
        deviceSerialEditText.setFocusable(false);
        voiceNoEditText.setFocusable(false);

        registrationNoEditText.setText(registrationNo);
        deviceSerialEditText.setText(deviceSerial);
        deviceTagEditText.setText(deviceTag);
        voiceNoEditText.setText(voiceNo);
        driverNameEditText.setText(driverName);
        driverNoEditText.setText(driverPhone);

        vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes vehicalStringType, so the lists must already be filled by
                // getVehicalData before a selection is reported.
                vehicalName= vehicalStringType.get(position).toString();
                if(vehicalName.equalsIgnoreCase("Vehicle Type")){
                    vehicalId="";
                }else{
                    for (int i=0;i<vehicalType.size();i++) {
                        // The placeholder shifts indexes by one: picking spinner position 3 reads
                        // vehicalType.get(2), the third type from the server.
                        vehicalId=String.valueOf(vehicalType.get(position - 1).getVehicleTypeId());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Called after the listener is set, so selections made once the list has loaded reach the
        // listener and fill vehicalName and vehicalId.
        getVehicalData();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only checks connectivity here; field validation happens inside
                // updateVehicalData.
                if (InternetConnection.checkConnection(getActivity())) {
                    updateVehicalData();
                } else {
                    CustomToast.showToastMessageSecond(getActivity(), getString(R.string.checkInternetConnection));
                }

            }
        });

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // loads the vehicle types from the api into the spinner
    private void getVehicalData() {
        // Blocks touches until a callback clears the flag; every callback path clears it unless
        // the fragment is no longer attached.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<VehicalType> listCall = apiInterface.getVehicalType("display","1", userPreference.getData("UserName"), userPreference.getData("HashKey"));
        listCall.enqueue(new Callback<VehicalType>() {
            @Override
            public void onResponse(Call<VehicalType> listCall, Response<VehicalType> response) {
                // Nothing to show once the screen has been left.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() == null) {
                    // A missing body, for example from an error status, goes through onFailure so
                    // the touch block is lifted; no toast appears there because an HttpException
                    // is not a timeout.
                    onFailure(listCall, new HttpException(response));
                    return;
                }
                try {
                    Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    // A result of 0 means the server returned the list; any other value shows the
                    // server's message and leaves the spinner empty.
                    if (response.body().getResult() == 0) {
                        vehicalType = new ArrayList<>();
                        vehicalStringType = new ArrayList<>();

                        vehicalType.addAll(response.body().getData());

                        vehicalStringType.add(0,"Vehicle Type");
                        for (int i = 0; i < vehicalType.size(); i++) {
                            vehicalStringType.add(vehicalType.get(i).getVehicleTypeName());
                        }
                        allVehicalAdapter = new AllVehicleAdapter(getActivity(), vehicalStringType);
                        vehicleTypeSpinner.setAdapter(allVehicalAdapter);

                        // The id may arrive as the literal text "null", which is treated like a
                        // missing id and selects the placeholder.
                        if (vehicleTypeId!= null && !vehicleTypeId.equalsIgnoreCase("null")) {
                            for(int i = 0;i<vehicalType.size(); i++) {
                                if (vehicleTypeId.equalsIgnoreCase(vehicalType.get(i).getVehicleTypeId())) {
                                    // Adds one for the placeholder: if the saved id matches
                                    // vehicalType index 2, spinner row 3 is selected.
                                    vehicleTypeSpinner.setSelection(i+1);
                                }
                            }
                        } else {
                            vehicleTypeSpinner.setSelection(0);
                        }
                    } else {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Any exception while filling the spinner is only logged, and the form stays
                    // without a list.
                    Log.e("value", "error" + e);
                }
            }

            @Override
            public void onFailure(Call<VehicalType> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getActivity(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //method to update vehical data
    private void updateVehicalData() {
        // Prevents sending the request while no real type is chosen, including before the spinner
        // has reported any selection.
        if (vehicalName == null || vehicalName.equalsIgnoreCase("Vehicle Type")) {
            Toast.makeText(getActivity(), "Please select Vehicle Type", Toast.LENGTH_LONG).show();
        } else {
            try {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
                // Registration number, driver name, driver phone and tag come from the edit fields
                // at send time; deviceId, driverId and the credentials come from the stored
                // values.
                Call<UpdateVehical> updateCall = apiInterface.updateVehicalType("vehicleedit", "1", deviceId,vehicalId,registrationNoEditText.getText().toString(),driverNameEditText.getText().toString(),driverNoEditText.getText().toString(),driverId,deviceTagEditText.getText().toString(), userPreference.getData("UserName"), userPreference.getData("HashKey"));
                updateCall.enqueue(new Callback<UpdateVehical>() {
                    @Override
                    public void onResponse(Call<UpdateVehical> updateCall, Response<UpdateVehical> response) {
                        // Nothing to show once the screen has been left.
                        if (getActivity() == null) {
                            return;
                        }
                        if (response.body() == null) {
                            onFailure(updateCall, new HttpException(response));
                            return;
                        }
                        // Cleared only after the body check; the null-body branch relies on
                        // onFailure to clear it.
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        if (response.body().getResult()==0) {
                            // On success the dashboard is opened and then the server's message is
                            // shown.
                            Intent intent=new Intent(getActivity(), DashboardActivity.class);
                            startActivity(intent);
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateVehical> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(getActivity(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("Error","is"+e);
            }
        }
    }
}
