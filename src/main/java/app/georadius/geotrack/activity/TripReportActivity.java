/*
 * Builds a trip report for one vehicle over a date and time range and shows the result in a list.
 * On creation the activity loads the account's vehicles, and the user picks one in a searchable
 * dialog that stores its device id. The user then picks a preset range or a custom one, which is
 * set through a date dialog followed by a time dialog. Submit checks these inputs and sends the
 * vehicle, dates, times and distance to the trip report endpoint. The date, time and vehicle
 * fields are shared by the click handlers, the picker callbacks and both network callbacks, so
 * each request sends whatever the last handler stored.
 */
package app.georadius.geotrack.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.AlertMutiselectAdapter;
import app.georadius.geotrack.adapter.AlertTypeAdapter;
import app.georadius.geotrack.adapter.TripDataAdapter;
import app.georadius.geotrack.adapter.VehicleAdapter;
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.adapter.VehicleSearchAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnDeviceSelectedListener;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AlertData;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.TripData;
import app.georadius.geotrack.dao_class.TripDatumList;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.wang.avi.AVLoadingIndicatorView;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Screen for the trip report. It listens for vehicle selection callbacks, search text changes and
 * device selection callbacks, and all of them update fields that getTripReportData later reads.
 */
public class TripReportActivity extends AppCompatActivity implements OnSelectVehicleListener, SearchView.OnQueryTextListener, OnDeviceSelectedListener {
    Spinner select_vehicle_spinner, alert_type_spinner;
    RecyclerView alert_data_recyclerView, selectVehicleRecyclerView, selectAlertRecyclerView;
    /**
     * Rows of the last trip report. A new list is built for every successful response, so earlier
     * results are never merged in.
     */
    List<TripDatumList> tripDataList;
    List<AlertData> alertDataList;
    List<String> vehicelRegistrationNoList, alertStringDataList;
    /**
     * Vehicles loaded by getVehicleData, each carrying a selection flag that onSelectVehicle sets
     * by position.
     */
    List<ReturnJson> returnJsonList;
    AVLoadingIndicatorView avi_progress;
    Button submitButton;
    DateUtil dateUtil;
    /**
     * Date chosen in the date dialog, such as 2024-3-7 (month not zero-padded), kept until the
     * time dialog that follows finishes and copies it into fromDate or toDate.
     */
    String date_time = "";
    int mYear;
    int mMonth;
    int mDay, vehicleCount = 0, alertCount = 0;
    int mHour;
    int mMinute;
    TextView fromDateTimeTextView, toDateTimeTextView, customTextView, alertTypeTextView, todayTextView, weeklyTextView,
            yesterdayTextView, headerTextView, lastThreeDayTextView,
            no_reportTextView;
    ImageView back_image_button, filterImageView;
    /**
     * True while the filter panel is hidden, so the next tap on the filter icon shows it.
     */
    Boolean checkSearch = true;
    CheckBox selectAllAlertCheckbox;
    CheckBox selectAllVehicleCheckbox;
    RelativeLayout drop_down_layout;
    LinearLayout search_fields_layout;
    UserPreference userPreference;
    CardView toCardView, fromCardView, card_view_inner;
    TextView vehicleTypeTextView;
    /**
     * Device id sent with the report request. An empty value makes submit refuse to run, and it is
     * cleared again after every report response.
     */
    String selectVehicleDeviceId = "", alertTypeId = "";
    TripDataAdapter tripDataAdapter;
    AlertTypeAdapter alertTypeAdapter;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    AlertMutiselectAdapter alertMutiselectAdapter;
    VehicleSearchAdapter vehicleSearchAdapter;
    VehicleAdapter vehicleAdapter;
    /**
     * Range values sent as separate request parameters: dates as year-month-day text, times as
     * hour:minute:second text, and distance as the raw text of the distance field.
     */
    String fromDate, toDate, distance, fromTime, toTime;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    /**
     * True only while the custom range is active; submit then also requires both picker labels to
     * be filled.
     */
    Boolean checkCustom = false;
    EditText selectDistanceEditText;


    /**
     * Binds the views, starts the vehicle load, and defaults the range to today from midnight
     * before any button is tapped, so a vehicle and submit are enough for a first report.
     */
    @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_report);
        getSupportActionBar().hide();

        dateUtil = new DateUtil();

        userPreference = new UserPreference(getApplicationContext());
        select_vehicle_spinner = findViewById(R.id.select_vehicle_spinner);
        alert_type_spinner = findViewById(R.id.alert_type_spinner);
        fromDateTimeTextView = findViewById(R.id.fromDateTimeTextView);
        toDateTimeTextView = findViewById(R.id.toDateTimeTextView);
        submitButton = findViewById(R.id.submitButton);
        customTextView = findViewById(R.id.customTextView);
        yesterdayTextView = findViewById(R.id.yesterdayTextView);
        todayTextView = findViewById(R.id.todayTextView);
        alertTypeTextView = findViewById(R.id.alertTypeTextView);
        no_reportTextView = findViewById(R.id.no_reportTextView);
        vehicleTypeTextView = findViewById(R.id.vehicleTypeTextView);
        back_image_button = findViewById(R.id.back_image_button);
        headerTextView = findViewById(R.id.headerTextView);
        drop_down_layout = findViewById(R.id.drop_down_layout);
        search_fields_layout = findViewById(R.id.search_fields_layout);

        alert_data_recyclerView = findViewById(R.id.alert_data_recyclerView);
        toCardView = findViewById(R.id.toCardView);
        fromCardView = findViewById(R.id.fromCardView);
        avi_progress = findViewById(R.id.avi_progress);
        filterImageView = findViewById(R.id.filterImageView);
        card_view_inner = findViewById(R.id.card_view_inner);
        lastThreeDayTextView = findViewById(R.id.lastThreeDayTextView);
        weeklyTextView = findViewById(R.id.weeklyTextView);
        selectDistanceEditText=findViewById(R.id.selectDistanceEditText);

        // Same values the Today button sets, so the initial state matches a Today selection
        // without its highlight.
        fromTime = "00:00:00";
        toTime = dateUtil.getTodayToTime();
        fromDate = dateUtil.getTodayFromToDate();
        toDate = dateUtil.getTodayFromToDate();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        alert_data_recyclerView.setLayoutManager(linearLayoutManager);
        vehicelRegistrationNoList = new ArrayList<>();

        returnJsonList = new ArrayList<>();
        alertDataList = new ArrayList<>();
        alertStringDataList = new ArrayList<>();
        headerTextView.setText(getString(R.string.tripText));


        // Runs in the background; its reply fills returnJsonList, which the vehicle dialog reads
        // when it opens.
        getVehicleData();

        // Both labels open the same two-step picker, and the type string decides which end of the
        // range the result is stored in.
        fromDateTimeTextView.setOnClickListener(view ->
                datePicker("From"));

        toDateTimeTextView.setOnClickListener(view ->
                datePicker("To"));

        back_image_button.setOnClickListener(view ->
                onBackPressed());


        // Toggles the filter panel. The flag is flipped on each tap, so two taps return the panel
        // to hidden.
        filterImageView.setOnClickListener(view -> {
            if (checkSearch) {
                card_view_inner.setVisibility(View.VISIBLE);
                checkSearch = false;
            } else {
                card_view_inner.setVisibility(View.GONE);
                checkSearch = true;
            }

        });


        // Validates the inputs before calling getTripReportData. The vehicle check comes first, so
        // with no vehicle and an empty custom range only the vehicle message is shown.
        submitButton.setOnClickListener(view -> {
            if (selectVehicleDeviceId.equalsIgnoreCase("")) {
                Toast.makeText(getApplicationContext(), getString(R.string.selectAtleastOneVehicle), Toast.LENGTH_LONG).show();
            } else {
                if (checkCustom) {
                    // Checks the labels, not the date fields. The time callback fills a label and
                    // its date and time fields together, so a filled label means that end of the
                    // range is set.
                    if (toDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.selectToDateAndTime), Toast.LENGTH_LONG).show();
                    } else if (fromDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.selectFromDateAndTime), Toast.LENGTH_LONG).show();
                    } else {
                        distance=selectDistanceEditText.getText().toString();
                        getTripReportData();
                    }
                } else {
                    // Preset ranges skip the label checks, because their button handlers have
                    // already filled all four range fields.
                    distance=selectDistanceEditText.getText().toString();
                    getTripReportData();
                    Log.d("date", "is" + fromDate + " , " + toDate);
                }

            }
        });

        // Today preset: turns off custom mode, clears and hides the picker labels, and highlights
        // only this button. Each preset handler repeats the same five background and five color
        // calls, so a new preset button must be added to all of them.
        todayTextView.setOnClickListener(view -> {
            checkCustom = false;

            fromDateTimeTextView.setText("");
            toDateTimeTextView.setText("");
            fromCardView.setVisibility(View.GONE);
            toCardView.setVisibility(View.GONE);
            todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gray_filled_bg));
            yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            weeklyTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            lastThreeDayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));

            weeklyTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            lastThreeDayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            todayTextView.setTextColor(getResources().getColor(R.color.white));
            yesterdayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            customTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            // Range runs from midnight of today up to the time DateUtil returns for today.
            fromTime = "00:00:00";
            toTime = dateUtil.getTodayToTime();
            fromDate = dateUtil.getTodayFromToDate();
            toDate = dateUtil.getTodayFromToDate();
        });


        // Yesterday preset: the range starts at midnight yesterday and, like the others, ends at
        // today's end time, so it covers yesterday and today so far.
        yesterdayTextView.setOnClickListener(view -> {
            checkCustom = false;


            fromDateTimeTextView.setText("");
            toDateTimeTextView.setText("");
            fromCardView.setVisibility(View.GONE);
            toCardView.setVisibility(View.GONE);

            todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gray_filled_bg));
            customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            weeklyTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            lastThreeDayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));

            weeklyTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            lastThreeDayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            todayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            yesterdayTextView.setTextColor(getResources().getColor(R.color.white));
            customTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            fromTime = "00:00:00";
            toTime = dateUtil.getTodayToTime();
            toDate = dateUtil.getTodayFromToDate();
            // Only fromDate differs from the Today preset; toDate still comes from
            // getTodayFromToDate.
            fromDate = dateUtil.getYesterdayFromToDate();


        });

        // Custom preset: shows both picker labels and wipes all four range fields, so an older
        // preset cannot leak into a custom request.
        customTextView.setOnClickListener(view -> {
            checkCustom = true;
            fromCardView.setVisibility(View.VISIBLE);
            toCardView.setVisibility(View.VISIBLE);

            todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gray_filled_bg));
            weeklyTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            lastThreeDayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));

            weeklyTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            lastThreeDayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            todayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            yesterdayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            customTextView.setTextColor(getResources().getColor(R.color.white));

            // Custom starts with an empty range and empty picker labels. The values are filled only
            // by the date and time pickers.
            fromDateTimeTextView.setText("");
            toDateTimeTextView.setText("");
            fromDate = "";
            toDate = "";
            fromTime = "";
            toTime = "";
        });

        // Weekly preset: the start date comes from DateUtil's weekly value and the end is today's
        // end time. Unlike Today and Yesterday, it leaves any old picker text in the labels, which
        // has no effect because custom mode is off.
        weeklyTextView.setOnClickListener(view -> {
            checkCustom = false;


            fromCardView.setVisibility(View.GONE);
            toCardView.setVisibility(View.GONE);
            todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            weeklyTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gray_filled_bg));
            lastThreeDayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));

            todayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            yesterdayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            customTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            weeklyTextView.setTextColor(getResources().getColor(R.color.white));
            lastThreeDayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));

            fromTime = "00:00:00";
            toTime = dateUtil.getTodayToTime();
            toDate = dateUtil.getTodayFromToDate();
            fromDate = dateUtil.getWeeklyFromToDate();

        });


        // Last three days preset: the start date is worked out here from today's date rather than
        // taken from DateUtil.
        lastThreeDayTextView.setOnClickListener(view -> {
            checkCustom = false;

            fromCardView.setVisibility(View.GONE);
            toCardView.setVisibility(View.GONE);
            todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            weeklyTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.dashboard_background_light));
            lastThreeDayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.gray_filled_bg));
            todayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            yesterdayTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            customTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            weeklyTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
            lastThreeDayTextView.setTextColor(getResources().getColor(R.color.white));
            // This pattern must match the text getTodayFromToDate returns. If parsing fails, the
            // exception is only printed and fromDate keeps whatever value the previous selection
            // left.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                // The window is built from today, whatever range was picked before, and runs until
                // now.
                Date date = sdf.parse(dateUtil.getTodayFromToDate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);

                // Going back two days from today gives a three-day window that counts today
                // itself: day 10 minus 2 is day 8, so days 8, 9 and 10 are covered.
                calendar.add(Calendar.DAY_OF_MONTH, -2);


                // Written back in the same pattern it was parsed with, so it has the same format
                // as toDate.
                fromDate = sdf.format(calendar.getTime());


            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Set after the try block, so the times and end date are updated even when the start
            // date could not be computed.
            fromTime = "00:00:00";
            toTime = dateUtil.getTodayToTime();
            toDate = dateUtil.getTodayFromToDate();
            Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);

        });


        // Jumps the report list to its first row. The cast relies on the LinearLayoutManager set
        // on this list earlier in onCreate.
        findViewById(R.id.top_fab)
                .setOnClickListener(view -> {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) alert_data_recyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                });

        // Vehicle picker. Each tap inflates a new dialog and replaces the builder and alertDialog
        // fields.
        vehicleTypeTextView.setOnClickListener(view ->
                openSelectVehicleDialog());

    }

    /**
     * Shows a searchable vehicle list in a dialog. The dialog stored in alertDialog is the one
     * selectRenewLicenseDevice closes after a vehicle is chosen.
     */
    private void openSelectVehicleDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.license_renew_layout, viewGroup, false);
        selectVehicleRecyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        TextView headerLayout = dialogView.findViewById(R.id.header_layout);
        headerLayout.setText(getString(R.string.select_vehicle));
        CardView cardView = dialogView.findViewById(R.id.cardView);
        // The card in the shared layout is hidden, so only the search box, the list and the
        // buttons are shown.
        cardView.setVisibility(View.GONE);
        Button okButton = dialogView.findViewById(R.id.ok_button);

        SearchView searchView = dialogView.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(TripReportActivity.this);


        // Stored in a field so that onSelectVehicle can clear the select-all box when a single row
        // changes.
        selectAllVehicleCheckbox = dialogView.findViewById(R.id.selectAllVehicleCheckbox);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        selectVehicleRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the list object that returnJsonList points to at this moment.
        // getVehicleData assigns a new list object, so vehicles loaded later show up only in a
        // dialog opened after that load.
        vehicleSearchAdapter = new VehicleSearchAdapter(getApplicationContext(), returnJsonList, TripReportActivity.this);
        selectVehicleRecyclerView.setAdapter(vehicleSearchAdapter);

        builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // Created before show() so the dismiss listener is in place for every way the dialog can
        // close.
        alertDialog = builder.create();
        // filter() narrows returnJsonList itself, so closing the dialog restores the full list.
        alertDialog.setOnDismissListener(dialog -> vehicleSearchAdapter.filter(""));
        alertDialog.show();

        // Cancel and OK only close the dialog; neither stores a selection, which is made through
        // selectRenewLicenseDevice.
        cancelButton.setOnClickListener(v ->
                alertDialog.dismiss());

        okButton.setOnClickListener(v ->
                alertDialog.dismiss());
    }

    /**
     * First step of picking one end of the custom range. The dialog opens on today's date, and no
     * day after the current moment can be chosen.
     */
    private void datePicker(String type) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // monthOfYear is zero-based, so the +1 gives the calendar month. Month index
                    // 2, day 7 in year Y gives "Y-3-7", with no zero padding.
                    date_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    // The time dialog opens only after a date is confirmed, and the time callback
                    // reads date_time, so this order has to be kept.
                    timePicker(type);
                }, mYear, mMonth, mDay);

        datePickerDialog.show();
        // Applied after show(); setMaxDate takes milliseconds since the epoch, so today stays
        // selectable and later days do not.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

    }

    /**
     * Second step: asks for a time in a 12-hour dialog, then writes the label and the date and
     * time fields for the end given by type.
     */
    private void timePicker(String type) {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.MyDialogThemeTime,
                (view, hourOfDay, minute) -> {
                    mHour = hourOfDay;
                    mMinute = minute;
                    // Suffix chosen from the 24-hour value: above 12 or exactly 12 gives pm, below
                    // 12 gives am. The hour itself is not converted, so 15:30 is shown as "15:30
                    // pm".
                    String timeSet = (hourOfDay > 12) ? "pm" : "";
                    if (hourOfDay == 12) {
                        timeSet = "pm";
                    }
                    if (hourOfDay < 12) {
                        timeSet = "am";
                    }
                    // Any type other than "From", whatever its case, is treated as the end of the
                    // range.
                    if (type.equalsIgnoreCase("From")) {
                        fromDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + timeSet);
                        fromDate = date_time;
                        // Hour and minute are not zero-padded: 9 and 5 become "9:5:00", while 21
                        // and 45 become "21:45:00".
                        fromTime = hourOfDay + ":" + minute + ":00";
                        Log.d("Select", "time" + fromDate + fromTime);
                    } else {
                        toDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + timeSet);
                        toDate = date_time;
                        toTime = hourOfDay + ":" + minute + ":00";
                        Log.d("Select", "time" + toDate + toTime);
                    }

                }, mHour, mMinute, false);
        timePickerDialog.show();
    }


    /**
     * Loads the account's vehicles with the stored domain, user name and hash key, and shows the
     * progress indicator until a reply or failure arrives.
     */
    private void getVehicleData() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class)
                .getSearchVehicleData("search_json", userPreference.getData("UserName"),
                        userPreference.getData("HashKey"))
                .enqueue(new Callback<VehicleListData>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                        // A reply with no body is passed to onFailure with an HttpException, so
                        // the indicator is hidden in one place.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // A result code of 0 means success; any other code shows the server's
                        // message and leaves the vehicle list unchanged.
                        avi_progress.setVisibility(View.GONE);
                        if (response.body().getResult() == 0) {
                            // Assigns a new list rather than refilling the old one, so adapters
                            // built on the earlier list keep their old rows.
                            returnJsonList = new ArrayList<>();
                            returnJsonList.addAll(response.body().getData().getReturnJson());
                            // Registration numbers are appended, and this list is never cleared,
                            // so each successful load adds every number again.
                            for (int i = 0; i < returnJsonList.size(); i++) {
                                vehicelRegistrationNoList.add(returnJsonList.get(i).getRegistrationNo());
                            }


                        } else {
                            CustomToast.showToastMessage(TripReportActivity.this, response.body().getMessage());

                        }
                    }

                    @Override
                    public void onFailure(Call<VehicleListData> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                        // Only timeouts produce a message; other failures just hide the indicator.
                        if (t instanceof SocketTimeoutException) {
                            Toast.makeText(getApplicationContext(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                        }


                    }
                });

    }

    /**
     * Stores one vehicle's checked state and clears the select-all box, since after a single
     * change the full set is no longer known to be selected.
     */
    @Override
    public void onSelectVehicle(int position, boolean select) {
        returnJsonList.get(position).setSelectVehicle(select);
        vehicleMutiselectAdapter.notifyDataSetChanged();
        if (selectAllVehicleCheckbox.isChecked()) {
            selectAllVehicleCheckbox.setChecked(false);
        }

    }


    /**
     * Requests the trip report with the current vehicle, range and distance fields and replaces
     * the list content with the reply. The four trailing "1" arguments are fixed for every
     * request.
     */
    private void getTripReportData() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class)
                .getTripData("report_trip_json", selectVehicleDeviceId,
                        fromDate, toDate, fromTime, toTime,
                        distance, userPreference.getData("UserName"), userPreference.getData("HashKey"),
                        "1", "1", "1", "1")
                .enqueue(new Callback<TripData>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResponse(Call<TripData> call, Response<TripData> response) {
                        // As in getVehicleData, a reply with no body goes to onFailure, which
                        // shows the no-report text.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        avi_progress.setVisibility(View.GONE);
                        // A result code of 0 means the server returned trips. The filter panel is
                        // hidden so the results are visible.
                        if (response.body().getResult() == 0) {
                            try {
                                no_reportTextView.setVisibility(View.GONE);
                                card_view_inner.setVisibility(View.GONE);
                                alert_data_recyclerView.setVisibility(View.VISIBLE);
                                // A fresh list and a fresh adapter are made for each reply, so no
                                // rows from an earlier report remain.
                                tripDataList = new ArrayList<>();

                                tripDataList.addAll(response.body().getData().getTripData());
                                tripDataAdapter = new TripDataAdapter(getApplicationContext(), tripDataList, selectVehicleDeviceId);
                                Log.d("Select", "VehicleData" + alertStringDataList);
                                alert_data_recyclerView.setAdapter(tripDataAdapter);
                            } catch (Exception e) {
                                no_reportTextView.setVisibility(View.VISIBLE);
                                card_view_inner.setVisibility(View.GONE);
                                alert_data_recyclerView.setVisibility(View.GONE);
                                Toast.makeText(getApplicationContext(), "No Data Found", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            CustomToast.showToastMessage(TripReportActivity.this, response.body().getMessage());
                            no_reportTextView.setVisibility(View.VISIBLE);
                            card_view_inner.setVisibility(View.GONE);
                            alert_data_recyclerView.setVisibility(View.GONE);


                        }
                        // Runs for both success and error result codes, so each report needs a new
                        // vehicle selection before the next submit. Failures that go to onFailure
                        // skip this reset.
                        selectVehicleDeviceId = "";
                        vehicleTypeTextView.setText(getString(R.string.select_vehicle));

                        select_vehicle_spinner.setSelection(0);
                    }

                    // Network errors and empty bodies both end with the no-report text shown and
                    // the list hidden.
                    @Override
                    public void onFailure(Call<TripData> call, Throwable t) {
                        avi_progress.setVisibility(View.GONE);
                        no_reportTextView.setVisibility(View.VISIBLE);
                        card_view_inner.setVisibility(View.GONE);
                        alert_data_recyclerView.setVisibility(View.GONE);
                    }
                });

    }


    /**
     * Returns false so the SearchView handles the submit itself; filtering already happens as the
     * text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Filters the dialog's vehicle list on every change of the query. The dismiss listener resets
     * the filter with an empty string when the dialog closes.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        vehicleSearchAdapter.filter(s);
        return false;
    }

    /**
     * Stores the chosen device id for the next report, shows its registration number on the picker
     * label, reloads the vehicle list and closes the open dialog.
     */
    @Override
    public void selectRenewLicenseDevice(int position, String selectVehicleDeviceId, String regiNo) {
        this.selectVehicleDeviceId = selectVehicleDeviceId;
        vehicleTypeTextView.setText(regiNo);
        // The reload assigns a new returnJsonList, which the next dialog opened through
        // openSelectVehicleDialog will use.
        getVehicleData();
        alertDialog.dismiss();
    }

    /**
     * Does nothing here; alert-type selections have no effect on the trip request.
     */
    @Override
    public void onSelectAlertType(int adapterPosition, boolean isSelected) {

    }

    /**
     * Does nothing here; device status selections are not read by any step of the report.
     */
    @Override
    public void selectDevicesStatus(int position, boolean isSelected) {

    }
}
