package app.georadius.geotrack.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.FleetUsageDatum;
import app.georadius.geotrack.dao_class.FleetUsageReport;

import com.wang.avi.AVLoadingIndicatorView;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fleet usage report: pick a range, then list for each of the user's vehicles the running, idle and
 * stopped time and the distance, as the server computes them from the positions.
 */
public class FleetUsageReportsActivity extends AppCompatActivity {

    UserPreference userPreference;
    DateUtil dateUtil = new DateUtil();
    TextView fromDateTimeTextView, toDateTimeTextView, no_reportTextView, customTextView;
    TextView[] rangeTextViews;
    CardView card_view_inner, fromCardView, toCardView;
    RecyclerView alert_data_recyclerView;
    AVLoadingIndicatorView avi_progress;
    String fromDate, toDate, fromTime, toTime;
    Boolean checkCustom = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_report);
        getSupportActionBar().hide();
        userPreference = new UserPreference(getApplicationContext());
        fromDateTimeTextView = findViewById(R.id.fromDateTimeTextView);
        toDateTimeTextView = findViewById(R.id.toDateTimeTextView);
        no_reportTextView = findViewById(R.id.no_reportTextView);
        customTextView = findViewById(R.id.customTextView);
        card_view_inner = findViewById(R.id.card_view_inner);
        fromCardView = findViewById(R.id.fromCardView);
        toCardView = findViewById(R.id.toCardView);
        alert_data_recyclerView = findViewById(R.id.alert_data_recyclerView);
        avi_progress = findViewById(R.id.avi_progress);
        ((TextView) findViewById(R.id.headerTextView)).setText(R.string.fleetUsage);
        alert_data_recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The search card is open at the start; the filter icon shows and hides it.
        card_view_inner.setVisibility(View.VISIBLE);
        findViewById(R.id.filterImageView).setOnClickListener(v ->
                card_view_inner.setVisibility(card_view_inner.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.back_image_button).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.top_fab).setOnClickListener(v -> alert_data_recyclerView.scrollToPosition(0));
        // All of the user's vehicles: no vehicle to pick.
        findViewById(R.id.drop_down_layout).setVisibility(View.GONE);
        rangeTextViews = new TextView[]{findViewById(R.id.todayTextView), findViewById(R.id.yesterdayTextView),
                findViewById(R.id.lastThreeDayTextView), findViewById(R.id.weeklyTextView), customTextView};
        for (TextView rangeTextView : rangeTextViews) {
            rangeTextView.setOnClickListener(v -> selectRange((TextView) v));
        }
        selectRange(rangeTextViews[0]);
        fromDateTimeTextView.setOnClickListener(v -> datePicker(true));
        toDateTimeTextView.setOnClickListener(v -> datePicker(false));
        findViewById(R.id.submitButton).setOnClickListener(v -> {
            if (checkCustom && toDateTimeTextView.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectToDateAndTime), Toast.LENGTH_LONG).show();
            } else if (checkCustom && fromDateTimeTextView.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectFromDateAndTime), Toast.LENGTH_LONG).show();
            } else {
                getFleetUsageReport();
            }
        });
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

    private void getFleetUsageReport() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class)
                .getFleetUsageReport("fleet_usage_report", fromDate, toDate, fromTime, toTime,
                        userPreference.getData("UserName"), userPreference.getData("HashKey"))
                .enqueue(new Callback<FleetUsageReport>() {
                    @Override
                    public void onResponse(Call<FleetUsageReport> call, Response<FleetUsageReport> response) {
                        avi_progress.setVisibility(View.GONE);
                        if (response.body().getResult() == 0) {
                            card_view_inner.setVisibility(View.GONE);
                            no_reportTextView.setVisibility(View.GONE);
                            alert_data_recyclerView.setVisibility(View.VISIBLE);
                            alert_data_recyclerView.setAdapter(new FleetUsageAdapter(response.body().getData().getFleetUsageData()));
                        } else {
                            CustomToast.showToastMessage(FleetUsageReportsActivity.this, response.body().getMessage());
                            no_reportTextView.setVisibility(View.VISIBLE);
                            alert_data_recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<FleetUsageReport> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                        CustomToast.showToastMessage(FleetUsageReportsActivity.this, getString(R.string.errorText));
                        no_reportTextView.setVisibility(View.VISIBLE);
                        alert_data_recyclerView.setVisibility(View.GONE);
                    }
                });
    }

    /** One row per vehicle (fleet_usage_list_layout). */
    static class FleetUsageAdapter extends RecyclerView.Adapter<FleetUsageAdapter.MyViewHolder> {

        List<FleetUsageDatum> fleetUsageList;

        FleetUsageAdapter(List<FleetUsageDatum> fleetUsageList) {
            this.fleetUsageList = fleetUsageList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fleet_usage_list_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            FleetUsageDatum fleetUsageDatum = fleetUsageList.get(position);
            holder.registration_textView.setText(fleetUsageDatum.getRegistrationNo());
            holder.distance_textView.setText(fleetUsageDatum.getDistance() + holder.itemView.getContext().getString(R.string.kmText));
            holder.running_textView.setText(fleetUsageDatum.getRunningTime());
            holder.idle_textView.setText(fleetUsageDatum.getIdleTime());
            holder.stopped_textView.setText(fleetUsageDatum.getStoppedTime());
        }

        @Override
        public int getItemCount() {
            return fleetUsageList.size();
        }

        static class MyViewHolder extends RecyclerView.ViewHolder {
            TextView registration_textView, distance_textView, running_textView, idle_textView, stopped_textView;

            MyViewHolder(View itemView) {
                super(itemView);
                registration_textView = itemView.findViewById(R.id.registration_textView);
                distance_textView = itemView.findViewById(R.id.distance_textView);
                running_textView = itemView.findViewById(R.id.running_textView);
                idle_textView = itemView.findViewById(R.id.idle_textView);
                stopped_textView = itemView.findViewById(R.id.stopped_textView);
            }
        }
    }
}
