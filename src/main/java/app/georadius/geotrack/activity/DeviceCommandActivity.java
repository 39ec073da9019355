/*
 * Reuses the range-report base for its vehicle picker and submit hook, but loads its own layout
 * through setUpScreen. submit checks the radio group and maps the chosen button to a command code.
 * sendCommand posts that code with the picked device id and the stored credentials. The server's
 * message is written under the form and also shown as a toast.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.georadius.geotrack.R;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.dao_class.MoblizeData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Device command: pick one vehicle and send its device the immobiliser command "1101" (immobilise)
 * or "1100" (mobilise), as the vehicle map screen does, and show the server's answer.
 */
public class DeviceCommandActivity extends RangeReportActivity {

    TextView answerTextView;
    RadioGroup commandRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses setUpScreen with this screen's own layout rather than setUpRangeReport, since the
        // form holds a command choice.
        setUpScreen(R.layout.activity_device_command);
        answerTextView = findViewById(R.id.answerTextView);
        commandRadioGroup = findViewById(R.id.commandRadioGroup);
        setUpVehiclePicker();
    }

    @Override
    void submit() {
        // RadioGroup returns -1 when no button is checked, so nothing is sent until a command is
        // chosen.
        if (commandRadioGroup.getCheckedRadioButtonId() == -1) {
            Toast.makeText(getApplicationContext(), getString(R.string.selectCommand), Toast.LENGTH_LONG).show();
        } else {
            // Any checked button other than immobiliseRadioButton sends 1100.
            sendCommand(commandRadioGroup.getCheckedRadioButtonId() == R.id.immobiliseRadioButton ? "1101" : "1100");
        }
    }

    /** command: "1101" immobilise, "1100" mobilise; the answer (or refusal) is shown under the form. */
    private void sendCommand(String command) {
        avi_progress.setVisibility(View.VISIBLE);
        // Cleared first so an answer from an earlier send is not left showing while this one is
        // pending.
        answerTextView.setText("");
        // The "add" action and the "1" argument are fixed; only the command and device id vary per
        // send.
        api().getUpdateMobligeStatus("add", command, "1", selectVehicleDeviceId,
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
                        // A failed call puts the generic error text on the answer line but shows
                        // no toast.
                        answerTextView.setText(getString(R.string.errorText));
                    }
                });
    }
}
