/*
 * Temperature report screen built on RangeReportActivity. onCreate sets up the range chips under
 * the temperature title and then the vehicle picker. submit() requests the readings for the picked
 * vehicle and range. A result of 0 lists them through TemperatureAdapter; any other result or a
 * failed call shows the message with no rows.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.View;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.TemperatureAdapter;
import app.georadius.geotrack.dao_class.TemperatureReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Temperature report: pick one vehicle and a range, then list that vehicle's temperature readings
 * (place, temperature, time, distance covered since the start of the range).
 */
public class TemperatureActivity extends RangeReportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setUpVehiclePicker, which needs the views and userPreference that
        // setUpScreen sets inside this call.
        setUpRangeReport(R.string.temperature);
        setUpVehiclePicker();
    }

    @Override
    void submit() {
        // The progress view shown here is hidden by whichever of showRows or showNoRows answers.
        avi_progress.setVisibility(View.VISIBLE);
        // The range is sent as the base class holds it: from date, to date, from time, to time, in
        // that order.
        api().getTemperatureReport("temperature_graph", "json", selectVehicleDeviceId, fromDate, toDate, fromTime, toTime,
                userPreference.getData("UserName"), userPreference.getData("HashKey"))
                .enqueue(new Callback<TemperatureReport>() {
                    @Override
                    public void onResponse(Call<TemperatureReport> call, Response<TemperatureReport> response) {
                        if (response.body().getResult() == 0) {
                            showRows(new TemperatureAdapter(getApplicationContext(), response.body().getData().getTemperatureData()));
                        } else {
                            showNoRows(response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<TemperatureReport> call, Throwable t) {
                        showNoRows(getString(R.string.errorText));
                    }
                });
    }
}
