/*
 * Base for report screens that take a time range, and optionally one vehicle, and list the
 * server's rows. A subclass calls setUpRangeReport in onCreate, then setUpVehiclePicker if it
 * needs a vehicle. The picker depends on avi_progress and userPreference, which setUpScreen sets.
 * The submit button checks the form and calls the subclass's submit(). submit() reads fromDate,
 * toDate, fromTime, toTime and selectVehicleDeviceId, then answers through showRows or showNoRows.
 * selectRange and datePicker write the four range fields; the vehicle dialog writes the device id
 * through pickVehicle.
 */
package app.georadius.geotrack.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.common.UserPreference;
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
 * What the new report screens share: the header's back button, the progress view, the submit checks,
 * the vehicle picker and, on activity_fuel_report, the range chips, the search card and the list of
 * rows. A screen sets itself up in onCreate and sends its own request in submit().
 */
public abstract class RangeReportActivity extends AppCompatActivity implements OnSelectVehicleListener, SearchView.OnQueryTextListener {

    /**
     * Set in setUpScreen. api() and every request read DomainName, UserName and HashKey from it,
     * so none of them can run before setUpScreen.
     */
    UserPreference userPreference;
    DateUtil dateUtil = new DateUtil();
    /**
     * vehicleTypeTextView stays null on screens that never call setUpVehiclePicker. That is how
     * the submit check skips the vehicle test there.
     */
    TextView vehicleTypeTextView, fromDateTimeTextView, toDateTimeTextView, no_reportTextView, customTextView;
    TextView[] rangeTextViews;
    CardView card_view_inner, fromCardView, toCardView;
    RecyclerView alert_data_recyclerView;
    AVLoadingIndicatorView avi_progress;
    AlertDialog alertDialog;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    /**
     * Filled by getVehicleData with addAll. The picker adapter is built over this same list, so
     * positions from onSelectVehicle index it directly.
     */
    List<ReturnJson> returnJsonList = new ArrayList<>();
    /**
     * An empty selectVehicleDeviceId is what the submit check reads as no vehicle picked. The four
     * range strings are set by selectRange before any submit, because setUpRangeReport selects
     * today at the start.
     */
    String selectVehicleDeviceId = "", fromDate, toDate, fromTime, toTime;
    /**
     * True only while the Custom chip is selected. It makes a submit require both picker labels to
     * be filled.
     */
    Boolean checkCustom = false;

    /** Called once the form is complete. */
    abstract void submit();

    /** Shows layout with the action bar hidden; its submit button first checks the vehicle and a custom range. */
    void setUpScreen(int layout) {
        setContentView(layout);
        getSupportActionBar().hide();
        userPreference = new UserPreference(getApplicationContext());
        avi_progress = findViewById(R.id.avi_progress);
        findViewById(R.id.back_image_button).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.submitButton).setOnClickListener(v -> {
            // The checks run in order and stop at the first failure: vehicle, then the to end,
            // then the from end. With both ends of a custom range empty, the user is asked for the
            // to end first.
            if (vehicleTypeTextView != null && selectVehicleDeviceId.equals("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectAtleastOneVehicle), Toast.LENGTH_LONG).show();
            } else if (checkCustom && toDateTimeTextView.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectToDateAndTime), Toast.LENGTH_LONG).show();
            } else if (checkCustom && fromDateTimeTextView.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectFromDateAndTime), Toast.LENGTH_LONG).show();
            } else {
                submit();
            }
        });
    }

    /** activity_fuel_report titled header: range chips (today at the start) over the list of rows. */
    void setUpRangeReport(int header) {
        // setUpScreen has to come first because it sets the content view that the findViewById
        // calls below search.
        setUpScreen(R.layout.activity_fuel_report);
        fromDateTimeTextView = findViewById(R.id.fromDateTimeTextView);
        toDateTimeTextView = findViewById(R.id.toDateTimeTextView);
        no_reportTextView = findViewById(R.id.no_reportTextView);
        customTextView = findViewById(R.id.customTextView);
        card_view_inner = findViewById(R.id.card_view_inner);
        fromCardView = findViewById(R.id.fromCardView);
        toCardView = findViewById(R.id.toCardView);
        alert_data_recyclerView = findViewById(R.id.alert_data_recyclerView);
        ((TextView) findViewById(R.id.headerTextView)).setText(header);
        alert_data_recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The search card is open at the start; the filter icon shows and hides it.
        card_view_inner.setVisibility(View.VISIBLE);
        findViewById(R.id.filterImageView).setOnClickListener(v ->
                card_view_inner.setVisibility(card_view_inner.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.top_fab).setOnClickListener(v -> alert_data_recyclerView.scrollToPosition(0));
        rangeTextViews = new TextView[]{findViewById(R.id.todayTextView), findViewById(R.id.yesterdayTextView),
                findViewById(R.id.lastThreeDayTextView), findViewById(R.id.weeklyTextView), customTextView};
        // Each chip passes itself to selectRange, which restyles all chips and recomputes the
        // range.
        for (TextView rangeTextView : rangeTextViews) {
            rangeTextView.setOnClickListener(v -> selectRange((TextView) v));
        }
        // Selecting today here fills the range fields, so a submit without touching any chip still
        // sends a range.
        selectRange(rangeTextViews[0]);
        fromDateTimeTextView.setOnClickListener(v -> datePicker(true));
        toDateTimeTextView.setOnClickListener(v -> datePicker(false));
    }

    /** The vehicle picker: asks for the user's vehicles now; a submit then needs one picked. */
    void setUpVehiclePicker() {
        vehicleTypeTextView = findViewById(R.id.vehicleTypeTextView);
        vehicleTypeTextView.setOnClickListener(v -> openSelectVehicleDialog());
        // The vehicle list is requested once, here, not each time the dialog opens.
        getVehicleData();
    }

    /**
     * Builds a new ApiInterface for the stored domain on each call, so subclasses call it per
     * request.
     */
    ApiInterface api() {
        return ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
    }

    /** A listed answer: the search card closes and the rows show. */
    void showRows(RecyclerView.Adapter<?> adapter) {
        avi_progress.setVisibility(View.GONE);
        card_view_inner.setVisibility(View.GONE);
        no_reportTextView.setVisibility(View.GONE);
        alert_data_recyclerView.setVisibility(View.VISIBLE);
        alert_data_recyclerView.setAdapter(adapter);
    }

    /** A refusal or a failed call: the message, and "no report" in place of the rows. */
    void showNoRows(String message) {
        avi_progress.setVisibility(View.GONE);
        CustomToast.showToastMessage(this, message);
        no_reportTextView.setVisibility(View.VISIBLE);
        alert_data_recyclerView.setVisibility(View.GONE);
    }

    /**
     * Today, yesterday (the whole day), the last 3 days or the last 7 days up to now; Custom shows
     * the from/to pickers, whose labels must both be filled before a submit.
     */
    private void selectRange(TextView selected) {
        // Only the selected chip gets the filled background and white text, and every other chip
        // is reset. Exactly one chip looks selected at a time.
        for (TextView rangeTextView : rangeTextViews) {
            rangeTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                    rangeTextView == selected ? R.drawable.gray_filled_bg : R.drawable.dashboard_background_light));
            rangeTextView.setTextColor(getResources().getColor(rangeTextView == selected ? R.color.white : R.color.dark_gray2));
        }
        // Any chip, Custom included, clears both picker labels. Leaving Custom and coming back
        // means both ends must be picked again.
        checkCustom = selected == customTextView;
        fromCardView.setVisibility(checkCustom ? View.VISIBLE : View.GONE);
        toCardView.setVisibility(checkCustom ? View.VISIBLE : View.GONE);
        fromDateTimeTextView.setText("");
        toDateTimeTextView.setText("");
        // The chips map to a day count: yesterday is 1, last three days is 2, weekly is 7, and
        // today and Custom are 0. Last three days starts two days back at 00:00:00, so together
        // with today it covers three calendar days.
        int days = selected.getId() == R.id.yesterdayTextView ? 1 : selected.getId() == R.id.lastThreeDayTextView ? 2
                : selected.getId() == R.id.weeklyTextView ? 7 : 0;
        fromDate = LocalDate.now().minusDays(days).toString();
        fromTime = "00:00:00";
        // Only yesterday ends at 23:59:59 of that same day. Every other choice ends at DateUtil's
        // today values. Custom starts from the same values as today until the pickers overwrite
        // them.
        toDate = days == 1 ? fromDate : dateUtil.getTodayFromToDate();
        toTime = days == 1 ? "23:59:59" : dateUtil.getTodayToTime();
    }

    /** A date (today at the latest), then a time, for the from or the to end of a custom range. */
    private void datePicker(final boolean from) {
        // The current moment gives the starting date and time shown in both pickers.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, (view, year, month, day) ->
                new TimePickerDialog(this, R.style.MyDialogThemeTime, (timeView, hour, minute) -> {
                    // DatePicker months count from 0, hence month + 1; a day in the third month is
                    // written as "-03-". The time always gets seconds of 00. For 9:05 it is
                    // "09:05:00", and the label shows only "09:05".
                    String date = String.format(Locale.ENGLISH, "%d-%02d-%02d", year, month + 1, day);
                    String time = String.format(Locale.ENGLISH, "%02d:%02d:00", hour, minute);
                    (from ? fromDateTimeTextView : toDateTimeTextView).setText(date + " " + time.substring(0, 5));
                    // Only the end that was clicked is written; the other end keeps its value.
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
        // The date picker stops at today; the time dialog opened after it is not limited.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /** The picker's rows over returnJsonList: ticking a vehicle picks it. */
    RecyclerView.Adapter<?> vehicleAdapter() {
        // Each dialog opening builds a new adapter over the same returnJsonList and keeps it in
        // the field. filterVehicles therefore acts on the adapter currently shown.
        return vehicleMutiselectAdapter = new VehicleMutiselectAdapter(getApplicationContext(), returnJsonList, this);
    }

    void filterVehicles(String text) {
        vehicleMutiselectAdapter.filter(text);
    }

    /** The vehicle list with a search box; picking a vehicle closes the list. */
    private void openSelectVehicleDialog() {
        // The view is inflated with the activity content as parent for its layout parameters but
        // is not attached (false), since the dialog hosts it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.license_renew_layout, viewGroup, false);
        ((TextView) dialogView.findViewById(R.id.header_layout)).setText(getString(R.string.select_vehicle));
        dialogView.findViewById(R.id.cardView).setVisibility(View.GONE);
        ((SearchView) dialogView.findViewById(R.id.searchView)).setOnQueryTextListener(this);
        RecyclerView selectVehicleRecyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
        selectVehicleRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        selectVehicleRecyclerView.setAdapter(vehicleAdapter());
        // Kept in a field so that pickVehicle can close it when a row is ticked.
        alertDialog = new AlertDialog.Builder(this).setView(dialogView).create();
        // filter() narrows returnJsonList itself, so closing the list restores it.
        alertDialog.setOnDismissListener(dialog -> filterVehicles(""));
        alertDialog.show();
        dialogView.findViewById(R.id.cancel_button).setOnClickListener(v -> alertDialog.dismiss());
        // OK and Cancel both only close the dialog. A vehicle is picked by ticking a row, not by
        // OK.
        dialogView.findViewById(R.id.ok_button).setOnClickListener(v -> alertDialog.dismiss());
    }

    private void getVehicleData() {
        avi_progress.setVisibility(View.VISIBLE);
        api().getSearchVehicleData("search_json", userPreference.getData("UserName"), userPreference.getData("HashKey"))
                .enqueue(new Callback<VehicleListData>() {
                    @Override
                    public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                        avi_progress.setVisibility(View.GONE);
                        if (response.body().getResult() == 0) {
                            // A result of 0 appends the vehicles to the list the picker adapter is
                            // built over.
                            returnJsonList.addAll(response.body().getData().getReturnJson());
                        } else {
                            CustomToast.showToastMessage(RangeReportActivity.this, response.body().getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<VehicleListData> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                        CustomToast.showToastMessage(RangeReportActivity.this, getString(R.string.errorText));
                    }
                });
    }

    /**
     * Sets the id that the submit check and submit() read, and shows the registration number as
     * the label. Dismissing the dialog also fires its dismiss listener, which clears the search
     * filter.
     */
    void pickVehicle(String deviceId, String registrationNo) {
        selectVehicleDeviceId = deviceId;
        vehicleTypeTextView.setText(registrationNo);
        alertDialog.dismiss();
    }

    @Override
    public void onSelectVehicle(int position, boolean selected) {
        // The position indexes returnJsonList as the search left it.
        pickVehicle(returnJsonList.get(position).getDeviceId(), returnJsonList.get(position).getRegistrationNo());
    }

    @Override
    public void onSelectAlertType(int position, boolean selected) {

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default; filtering already happens on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke narrows the picker through the current adapter.
        filterVehicles(newText);
        return false;
    }
}
