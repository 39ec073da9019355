package app.georadius.geotrack.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.VehicleSearchAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.CameraDatum;
import app.georadius.geotrack.dao_class.CameraReport;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.wang.avi.AVLoadingIndicatorView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vehicle gallery: pick one vehicle and a range, then list the pictures its camera took (time and
 * place, newest first). Tapping a row hands the picture's address on the server to a viewer app.
 */
public class CameraReportActivity extends AppCompatActivity implements OnDeviceSelectedListener, SearchView.OnQueryTextListener {

    UserPreference userPreference;
    DateUtil dateUtil = new DateUtil();
    TextView vehicleTypeTextView, fromDateTimeTextView, toDateTimeTextView, no_reportTextView, customTextView;
    TextView[] rangeTextViews;
    CardView card_view_inner, fromCardView, toCardView;
    RecyclerView alert_data_recyclerView;
    AVLoadingIndicatorView avi_progress;
    AlertDialog alertDialog;
    VehicleSearchAdapter vehicleSearchAdapter;
    List<ReturnJson> returnJsonList = new ArrayList<>();
    String selectVehicleDeviceId = "", fromDate, toDate, fromTime, toTime;
    Boolean checkCustom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_report);
        getSupportActionBar().hide();
        userPreference = new UserPreference(getApplicationContext());
        vehicleTypeTextView = findViewById(R.id.vehicleTypeTextView);
        fromDateTimeTextView = findViewById(R.id.fromDateTimeTextView);
        toDateTimeTextView = findViewById(R.id.toDateTimeTextView);
        no_reportTextView = findViewById(R.id.no_reportTextView);
        customTextView = findViewById(R.id.customTextView);
        card_view_inner = findViewById(R.id.card_view_inner);
        fromCardView = findViewById(R.id.fromCardView);
        toCardView = findViewById(R.id.toCardView);
        alert_data_recyclerView = findViewById(R.id.alert_data_recyclerView);
        avi_progress = findViewById(R.id.avi_progress);
        ((TextView) findViewById(R.id.headerTextView)).setText(R.string.vehicleGallery);
        alert_data_recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The search card is open at the start; the filter icon shows and hides it.
        card_view_inner.setVisibility(View.VISIBLE);
        findViewById(R.id.filterImageView).setOnClickListener(v ->
                card_view_inner.setVisibility(card_view_inner.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.back_image_button).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.top_fab).setOnClickListener(v -> alert_data_recyclerView.scrollToPosition(0));
        vehicleTypeTextView.setOnClickListener(v -> openSelectVehicleDialog());
        rangeTextViews = new TextView[]{findViewById(R.id.todayTextView), findViewById(R.id.yesterdayTextView),
                findViewById(R.id.lastThreeDayTextView), findViewById(R.id.weeklyTextView), customTextView};
        for (TextView rangeTextView : rangeTextViews) {
            rangeTextView.setOnClickListener(v -> selectRange((TextView) v));
        }
        selectRange(rangeTextViews[0]);
        fromDateTimeTextView.setOnClickListener(v -> datePicker(true));
        toDateTimeTextView.setOnClickListener(v -> datePicker(false));
        findViewById(R.id.submitButton).setOnClickListener(v -> {
            if (selectVehicleDeviceId.equals("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectAtleastOneVehicle), Toast.LENGTH_LONG).show();
            } else if (checkCustom && toDateTimeTextView.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectToDateAndTime), Toast.LENGTH_LONG).show();
            } else if (checkCustom && fromDateTimeTextView.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectFromDateAndTime), Toast.LENGTH_LONG).show();
            } else {
                getCameraReport();
            }
        });
        getVehicleData();
    }

    /**
     * Today, yesterday (the whole day), the last 3 days or the last 7 days up to now; Custom shows
     * the from/to pickers, whose labels must both be filled before a submit.
     */
    private void selectRange(TextView selected) {
        for (TextView rangeTextView : rangeTextViews) {
            rangeTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    rangeTextView == selected ? R.drawable.gray_filled_bg : R.drawable.dashboard_background_light));
            rangeTextView.setTextColor(getResources().getColor(rangeTextView == selected ? R.color.white : R.color.dark_gray2));
        }
        checkCustom = selected == customTextView;
        fromCardView.setVisibility(checkCustom ? View.VISIBLE : View.GONE);
        toCardView.setVisibility(checkCustom ? View.VISIBLE : View.GONE);
        fromDateTimeTextView.setText("");
        toDateTimeTextView.setText("");
        int days = selected.getId() == R.id.yesterdayTextView ? 1 : selected.getId() == R.id.lastThreeDayTextView ? 2
                : selected.getId() == R.id.weeklyTextView ? 7 : 0;
        fromDate = LocalDate.now().minusDays(days).toString();
        fromTime = "00:00:00";
        toDate = days == 1 ? fromDate : dateUtil.getTodayFromToDate();
        toTime = days == 1 ? "23:59:59" : dateUtil.getTodayToTime();
    }

    /** A date (today at the latest), then a time, for the from or the to end of a custom range. */
    private void datePicker(final boolean from) {
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, (view, year, month, day) ->
                new TimePickerDialog(this, R.style.MyDialogThemeTime, (timeView, hour, minute) -> {
                    String date = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, month + 1, day);
                    String time = String.format(Locale.ENGLISH, "%02d:%02d:00", hour, minute);
                    (from ? fromDateTimeTextView : toDateTimeTextView).setText(date + " " + time.substring(0, 5));
                    if (from) {
                        fromDate = date;
                        fromTime = time;
                    } else {
                        toDate = date;
                        toTime = time;
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show(),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /** The vehicle list with a search box; tapping a vehicle picks it and closes the list. */
    private void openSelectVehicleDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.license_renew_layout, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.header_layout)).setText(getString(R.string.select_vehicle));
        dialogView.findViewById(R.id.cardView).setVisibility(View.GONE);
        ((SearchView) dialogView.findViewById(R.id.searchView)).setOnQueryTextListener(this);
        RecyclerView selectVehicleRecyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
        selectVehicleRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        vehicleSearchAdapter = new VehicleSearchAdapter(getApplicationContext(), returnJsonList, this);
        selectVehicleRecyclerView.setAdapter(vehicleSearchAdapter);
        alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        // filter() narrows returnJsonList itself, so closing the list restores it.
        alertDialog.setOnDismissListener(dialog -> vehicleSearchAdapter.filter(""));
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
                            CustomToast.showToastMessage(CameraReportActivity.this, response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<VehicleListData> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                        CustomToast.showToastMessage(CameraReportActivity.this, getString(R.string.errorText));
                    }
                });
    }

    private void getCameraReport() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class)
                .getCameraReport("camera_report", selectVehicleDeviceId, fromDate, toDate, fromTime, toTime,
                        userPreference.getData("UserName"), userPreference.getData("HashKey"))
                .enqueue(new Callback<CameraReport>() {
                    @Override
                    public void onResponse(Call<CameraReport> call, Response<CameraReport> response) {
                        avi_progress.setVisibility(View.GONE);
                        if (response.body().getResult() == 0) {
                            card_view_inner.setVisibility(View.GONE);
                            no_reportTextView.setVisibility(View.GONE);
                            alert_data_recyclerView.setVisibility(View.VISIBLE);
                            alert_data_recyclerView.setAdapter(new CameraAdapter(response.body().getData().getCameraData()));
                        } else {
                            CustomToast.showToastMessage(CameraReportActivity.this, response.body().getMessage());
                            no_reportTextView.setVisibility(View.VISIBLE);
                            alert_data_recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CameraReport> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                        CustomToast.showToastMessage(CameraReportActivity.this, getString(R.string.errorText));
                        no_reportTextView.setVisibility(View.VISIBLE);
                        alert_data_recyclerView.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void selectRenewLicenseDevice(int position, String deviceId, String registrationNo) {
        selectVehicleDeviceId = deviceId;
        vehicleTypeTextView.setText(registrationNo);
        alertDialog.dismiss();
    }

    @Override
    public void selectDevicesStatus(int position, boolean isSelected) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        vehicleSearchAdapter.filter(newText);
        return false;
    }

    /** One row per picture (camera_list_layout); a tap opens its address with ACTION_VIEW. */
    class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.MyViewHolder> {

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
