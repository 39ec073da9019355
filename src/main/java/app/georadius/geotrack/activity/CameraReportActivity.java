/*
 * Extends the shared range-report screen. onCreate sets the title and adds a vehicle picker.
 * submit overrides the parent's hook and sends the picked device id with the range. Its answer
 * becomes rows of the inner CameraAdapter through showRows, or a message through showNoRows. A
 * tapped vehicle comes back through the OnDeviceSelectedListener callback into pickVehicle, which
 * supplies the selectVehicleDeviceId that submit sends.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.VehicleSearchAdapter;
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.dao_class.CameraDatum;
import app.georadius.geotrack.dao_class.CameraReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vehicle gallery: pick one vehicle and a range, then list the pictures its camera took (time and
 * place, newest first). Tapping a row hands the picture's address on the server to a viewer app.
 */
public class CameraReportActivity extends RangeReportActivity implements OnDeviceSelectedListener {

    /**
     * Kept so filterVehicles can reach the adapter that vehicleAdapter built; it stays null until
     * vehicleAdapter has run.
     */
    VehicleSearchAdapter vehicleSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set up with the title resource first, then the vehicle choice this report needs, unlike
        // the all-vehicle reports that hide drop_down_layout.
        setUpRangeReport(R.string.vehicleGallery);
        setUpVehiclePicker();
    }

    @Override
    void submit() {
        // This method never hides the spinner itself; each callback path ends in showRows or
        // showNoRows instead.
        avi_progress.setVisibility(View.VISIBLE);
        // From and to dates and times go as separate fields with the stored user name and hash
        // key; the distance report instead joins each date and time into one string.
        api().getCameraReport("camera_report", selectVehicleDeviceId, fromDate, toDate, fromTime, toTime,
                userPreference.getData("UserName"), userPreference.getData("HashKey"))
                .enqueue(new Callback<CameraReport>() {
                    @Override
                    public void onResponse(Call<CameraReport> call, Response<CameraReport> response) {
                        // A result of 0 is the success case; any other value brings a server
                        // message that is shown in place of rows.
                        if (response.body().getResult() == 0) {
                            showRows(new CameraAdapter(response.body().getData().getCameraData()));
                        } else {
                            showNoRows(response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<CameraReport> call, Throwable t) {
                        // A network or parsing failure gets the generic error text, since there is
                        // no server message.
                        showNoRows(getString(R.string.errorText));
                    }
                });
    }

    /** The gallery's vehicle list picks with a tap on a row, not a tick. */
    @Override
    RecyclerView.Adapter<?> vehicleAdapter() {
        // Assigns and returns in one step, so the field and the list's adapter are the same
        // object, with this activity as the tap listener.
        return vehicleSearchAdapter = new VehicleSearchAdapter(getApplicationContext(), returnJsonList, this);
    }

    @Override
    void filterVehicles(String text) {
        // Depends on vehicleAdapter having been called first to set the field.
        vehicleSearchAdapter.filter(text);
    }

    @Override
    public void selectRenewLicenseDevice(int position, String deviceId, String registrationNo) {
        // This callback is how a tapped vehicle row reports its choice; position is not needed,
        // since the id and registration go straight to pickVehicle.
        pickVehicle(deviceId, registrationNo);
    }

    /**
     * Left empty: the tap-to-pick list reports no tick states.
     */
    @Override
    public void selectDevicesStatus(int position, boolean isSelected) {

    }

    /** One row per picture (camera_list_layout); a tap opens its address with ACTION_VIEW. */
    class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.MyViewHolder> {

        /**
         * Held as given, not copied; getItemCount and onBindViewHolder read it by position.
         */
        List<CameraDatum> cameraDataList;

        CameraAdapter(List<CameraDatum> cameraDataList) {
            this.cameraDataList = cameraDataList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_list_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            CameraDatum cameraDatum = cameraDataList.get(position);
            holder.time_textView.setText(cameraDatum.getCaptureTime());
            holder.location_textView.setText(cameraDatum.getLocation());
            // The listener is set on each bind, replacing the one a recycled row held for its
            // earlier picture, and captures this position's cameraDatum.
            holder.itemView.setOnClickListener(v ->
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cameraDatum.getImageUrl()))));
        }

        @Override
        public int getItemCount() {
            return cameraDataList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView time_textView, location_textView;

            MyViewHolder(View itemView) {
                super(itemView);
                time_textView = itemView.findViewById(R.id.time_textView);
                location_textView = itemView.findViewById(R.id.location_textView);
            }
        }
    }
}
