/*
 * Screen that lets the user choose vehicles, alert types and a time range, then fetches the
 * matching alerts from the server and lists them. On create it loads the vehicle list and then,
 * from that response, the alert types, using the domain, user name and hash key held in
 * UserPreference. Two dialogs mark items in those lists through selection flags, and their OK
 * buttons join the ticked ids into comma-separated strings. Preset range buttons and the date and
 * time pickers set fromDate, toDate, fromTime and toTime. Submit validates all of these and calls
 * searchAlertType, which shows either the result list or a no-report message.
 */
package app.georadius.geotrack.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.AlertMutiselectAdapter;
import app.georadius.geotrack.adapter.AlertSearchAdapter;
import app.georadius.geotrack.adapter.AlertTypeAdapter;
import app.georadius.geotrack.adapter.VehicleAdapter;
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AlertData;
import app.georadius.geotrack.dao_class.AlertDatum;
import app.georadius.geotrack.dao_class.AlertTypeData;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.SearchAlertData;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
 * Acts as the listener passed to both multiselect adapters, so row ticks arrive in onSelectVehicle
 * or onSelectAlertType. It is also the query listener of the vehicle dialog's search box.
 */
public class AlertReportsActivity extends AppCompatActivity implements OnSelectVehicleListener,
        SearchView.OnQueryTextListener {
    LinearLayout bottom_sheet;
    BottomSheetBehavior sheetBehavior;
    TextView lastThreeDayTextView, no_reportTextView, weeklyTextView, vehicleTypeTextView,
            alertTypeTextView, headerTextView, customTextView, todayTextView, yesterdayTextView,
            fromDateTimeTextView, toDateTimeTextView;
    RelativeLayout drop_down_layout;
    /**
     * True while the search form and its outer card are hidden; each tap on the filter icon flips
     * it.
     */
    Boolean checkSearch = true;
    Button submitButton;
    Spinner select_vehicle_spinner, alert_type_spinner;
    ImageView back_image_button, filterImageView;
    List<String> vehicelRegistrationNoList;
    VehicleAdapter vehicleAdapter;
    /**
     * Current clock hour and minute, used as the time picker's starting value and then overwritten
     * with the picked time.
     */
    int mHour, mMinute;
    RecyclerView selectVehicleRecyclerView, selectAlertRecyclerView, alert_data_recyclerView;
    CheckBox selectAllVehicleCheckbox, selectAllAlertCheckbox;
    /**
     * Comma-joined ids of the ticked vehicles and alert types, built by the dialogs' OK buttons.
     * An empty string means nothing is chosen, and submit refuses to run.
     */
    String selectVehicleDeviceId = "", alertTypeId = "";
    /**
     * Date part chosen in the date dialog, kept until the time dialog finishes and copies it into
     * fromDate or toDate.
     */
    String date_time = "";
    int mYear, mMonth, mDay;
    /**
     * Vehicles from the server; each item's selection flag is what selectVehicleDeviceId is built
     * from. Every successful vehicle fetch replaces it with a new list.
     */
    List<ReturnJson> returnJsonList;
    List<AlertDatum> searchAlertDataList;
    /**
     * Alert types from the server, whose selection flags are read by the alert dialog's OK button.
     * Every successful alert type fetch replaces it.
     */
    List<AlertData> alertDataList;
    List<String> alertStringDataList;
    UserPreference userPreference;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    AlertMutiselectAdapter alertMutiselectAdapter;
    LinearLayout search_fields_layout;
    FloatingActionButton top_fab;
    DateUtil dateUtil;
    /**
     * Record whether select-all was ticked, so the checkbox comes back in the same state when a
     * dialog is rebuilt.
     */
    Boolean isSelectVehical, isSelectAlert;
    AVLoadingIndicatorView avLoadingIndicatorView;
    /**
     * Number of ids joined into each id string. A vehicleCount above 6 blocks submit.
     */
    int vehicleCount = 0, alertCount = 0;
    /**
     * Range parts sent with the search: dates as yyyy-MM-dd and times as H:m:s. Presets set them
     * from DateUtil or the clock, Custom blanks them, and the pickers fill them in.
     */
    String fromDate, toDate, fromTime, toTime;

    CardView card_view_outer, fromCardView, toCardView;

    AlertSearchAdapter alertSearchAdapter;
    /**
     * True while the Custom range is chosen, which makes submit require both picker labels.
     */
    Boolean checkCustom = false;
    AlertTypeAdapter alertTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_reports);
        getSupportActionBar().hide();
        dateUtil = new DateUtil();
        // The connection check only shows a warning; setup and the first fetch go ahead either
        // way.
        if (!InternetConnection.checkConnection(getApplicationContext())) {
            CustomToast.showToastMessage(AlertReportsActivity.this, getString(R.string.checkInternetConnection));
        }
        userPreference = new UserPreference(getApplicationContext());
        bottom_sheet = findViewById(R.id.bottom_filter_sheet);
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        select_vehicle_spinner = findViewById(R.id.select_vehicle_spinner);
        alert_type_spinner = findViewById(R.id.alert_type_spinner);
        fromDateTimeTextView = findViewById(R.id.fromDateTimeTextView);
        top_fab = findViewById(R.id.top_fab);
        toDateTimeTextView = findViewById(R.id.toDateTimeTextView);
        submitButton = findViewById(R.id.submitButton);
        customTextView = findViewById(R.id.customTextView);
        yesterdayTextView = findViewById(R.id.yesterdayTextView);
        todayTextView = findViewById(R.id.todayTextView);
        alertTypeTextView = findViewById(R.id.alertTypeTextView);
        vehicleTypeTextView = findViewById(R.id.vehicleTypeTextView);
        back_image_button = findViewById(R.id.back_image_button);
        filterImageView = findViewById(R.id.filterImageView);
        headerTextView = findViewById(R.id.headerTextView);
        avLoadingIndicatorView = findViewById(R.id.avi_progress);
        drop_down_layout = findViewById(R.id.drop_down_layout);
        search_fields_layout = findViewById(R.id.search_fields_layout);
        alert_data_recyclerView = findViewById(R.id.alert_data_recyclerView);
        toCardView = findViewById(R.id.toCardView);
        no_reportTextView = findViewById(R.id.no_reportTextView);
        lastThreeDayTextView = findViewById(R.id.lastThreeDayTextView);
        weeklyTextView = findViewById(R.id.weeklyTextView);
        fromCardView = findViewById(R.id.fromCardView);
        card_view_outer = findViewById(R.id.card_view_outer);
        // Starting values match the Today preset: from midnight today up to DateUtil's end time
        // for today.
        isSelectVehical = false;
        isSelectAlert = false;
        fromTime = "00:00:00";
        toTime = dateUtil.getTodayToTime();
        fromDate = dateUtil.getTodayFromToDate();
        toDate = dateUtil.getTodayFromToDate();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        alert_data_recyclerView.setLayoutManager(layoutManager);
        vehicelRegistrationNoList = new ArrayList<>();
        returnJsonList = new ArrayList<>();
        alertDataList = new ArrayList<>();
        alertStringDataList = new ArrayList<>();
        headerTextView.setText(getString(R.string.alertstext));
        // Starts the chained fetch: vehicles first, then alert types from the vehicle response
        // handler.
        getVehicleData();

        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        fromDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label string passed here is compared with "From" in timePicker to decide
                // which range fields the pick fills.
                datePicker(getString(R.string.fromtext2));
            }
        });

        toDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker(getString(R.string.totext2));
            }
        });
        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Shows or hides the search form and its card together, with checkSearch as the stored
        // state.
        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSearch) {
                    search_fields_layout.setVisibility(View.VISIBLE);
                    card_view_outer.setVisibility(View.VISIBLE);
                    checkSearch = false;
                } else {
                    search_fields_layout.setVisibility(View.GONE);
                    card_view_outer.setVisibility(View.GONE);
                    checkSearch = true;
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and only the first failure shows a message.
                // vehicleCount is updated only by the vehicle dialog's OK button.
                if (vehicleCount > 6) {
                    CustomToast.showToastMessage(AlertReportsActivity.this, getString(R.string.max_vehicle_select));
                } else if (selectVehicleDeviceId.equalsIgnoreCase("")) {
                    CustomToast.showToastMessage(AlertReportsActivity.this, getString(R.string.select_one_vehical));
                } else if (alertTypeId.equalsIgnoreCase("")) {
                    CustomToast.showToastMessage(AlertReportsActivity.this, getString(R.string.select_alert_type));
                } else {
                    // Custom clears both picker labels, and timePicker sets a label together with
                    // its range fields, so a non-empty label shows that side has been picked. The
                    // To side is checked first.
                    if (checkCustom) {
                        if (toDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                            CustomToast.showToastMessage(AlertReportsActivity.this, getString(R.string.select_to_date));
                        } else if (fromDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                            CustomToast.showToastMessage(AlertReportsActivity.this, getString(R.string.select_from_date));
                        } else {
                            // Collapses the filter sheet before the request goes out.
                            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            searchAlertType();
                        }
                    } else {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        searchAlertType();
                    }
                }
            }
        });
        // Each preset handler highlights its own button, resets the other four and then sets the
        // four range fields. The handlers differ mainly in which button is highlighted and which
        // from date is used.
        todayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
                // Today: from midnight up to DateUtil's end time for today.
                fromTime = "00:00:00";
                toTime = dateUtil.getTodayToTime();
                fromDate = dateUtil.getTodayFromToDate();
                toDate = dateUtil.getTodayFromToDate();
            }
        });
        yesterdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Yesterday: starts at midnight of the previous day and runs through today, so the
                // range covers two days.
                fromDate = dateUtil.getYesterdayFromToDate();
                toDate = dateUtil.getTodayFromToDate();

            }
        });
        customTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Custom blanks the preset range and the picker labels, so nothing is sent until
                // both pickers have been completed again.
                fromDateTimeTextView.setText("");
                toDateTimeTextView.setText("");
                fromDate = "";
                toDate = "";
                fromTime = "";
                toTime = "";
            }
        });
        weeklyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Weekly: the start date comes from DateUtil's weekly helper and the end is today.
                fromDate = dateUtil.getWeeklyFromToDate();
                toDate = dateUtil.getTodayFromToDate();
            }
        });
        lastThreeDayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // getTodayDate sets all four fields from the clock, so fromDate is today and
                // toTime is now. The parse below then moves fromDate back.
                getTodayDate();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                try {
                    // Example: a fromDate on the 10th becomes the 8th. Near the start of a month,
                    // Calendar also steps the month back, so the 1st becomes the last-but-one day
                    // of the previous month.
                    Date date = sdf.parse(fromDate);
                    Calendar c = Calendar.getInstance();
                    // set the calendar to start of today
                    c.setTime(date);
                    // step back two days so the range covers three days including today
                    c.add(Calendar.DATE, -2);
                    fromDate = sdf.format(c.getTime());
                } catch (ParseException e) {
                    // If parsing fails, fromDate is left as today.
                    e.printStackTrace();
                }
                fromTime = "00:00:00";
                Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);
            }
        });
        vehicleTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectVehicleDialog();
            }
        });
        alertTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelectAlertType();
            }
        });
        top_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast relies on the LinearLayoutManager set in onCreate. An offset of 0 puts
                // the first result row at the top without a scroll animation.
                LinearLayoutManager layoutManager = (LinearLayoutManager) alert_data_recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });

    }

    /**
     * Builds a new dialog and adapter on each open over the current alertDataList, so items whose
     * flags are already set show as ticked. The adapter gets this activity as its listener, so row
     * ticks go to onSelectAlertType.
     */
    private void dialogSelectAlertType() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.alert_type_select_layout, viewGroup, false);
        selectAlertRecyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        Button okButton = dialogView.findViewById(R.id.ok_button);
        selectAllAlertCheckbox = dialogView.findViewById(R.id.selectAllVehicleCheckbox);
        if (isSelectAlert) {
            selectAllAlertCheckbox.setChecked(true);
        } else {
            selectAllAlertCheckbox.setChecked(false);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        selectAlertRecyclerView.setLayoutManager(layoutManager);
        alertMutiselectAdapter = new AlertMutiselectAdapter(getApplicationContext(), alertDataList, AlertReportsActivity.this, "");
        Log.d("Select", "VehicleData" + alertStringDataList);
        selectAlertRecyclerView.setAdapter(alertMutiselectAdapter);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(AlertReportsActivity.this);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Cancel clears every alert flag and the id string and resets the label, so the previous
        // choice is dropped.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < alertDataList.size(); i++) {
                    alertDataList.get(i).setSelectVehicle(false);
                    alertMutiselectAdapter.notifyDataSetChanged();
                }
                alertTypeId = "";
                isSelectAlert = false;
                alertTypeTextView.setText(getApplicationContext().getResources().getString(R.string.select_alert));
                alertDialog.dismiss();
            }
        });

        // Example: ticked ids 4 and 9 build "4,9,", which is trimmed to "4,9", and the label shows
        // a count of 2.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    alertCount = 0;
                    alertTypeId = "";
                    for (int i = 0; i < alertDataList.size(); i++) {
                        if (alertDataList.get(i).getSelectVehicle()) {
                            alertTypeId = alertTypeId + alertDataList.get(i).getAlertTypeId() + ",";
                            alertCount = alertCount + 1;
                        }
                    }
                    // Drops the trailing comma. With nothing ticked the string is empty, so
                    // substring(0, -1) throws, the catch swallows it, alertTypeId stays empty and
                    // the label keeps its previous text.
                    alertTypeId = alertTypeId.substring(0, alertTypeId.length() - 1);
                    alertTypeTextView.setText(getApplicationContext().getResources().getString(R.string.select_alert) + " " + alertCount);
                } catch (Exception e) {
                }
                alertDialog.dismiss();
            }
        });

        // Select-all sets every flag to the checkbox state and stores that state in isSelectAlert
        // for the next open.
        selectAllAlertCheckbox.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                if (selectAllAlertCheckbox.isChecked()) {
                    for (int i = 0; i < alertDataList.size(); i++) {
                        alertDataList.get(i).setSelectVehicle(true);
                        alertMutiselectAdapter.notifyDataSetChanged();
                    }
                    isSelectAlert = true;
                } else {
                    for (int i = 0; i < alertDataList.size(); i++) {
                        alertDataList.get(i).setSelectVehicle(false);
                        alertMutiselectAdapter.notifyDataSetChanged();
                    }
                    isSelectAlert = false;
                }
            }
        });
    }

    /**
     * Works like the alert dialog, with a search box added whose text changes go to
     * onQueryTextChange.
     */
    private void dialogSelectVehicleDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.vehicle_select_layout, viewGroup, false);
        selectVehicleRecyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        Button okButton = dialogView.findViewById(R.id.ok_button);
        SearchView searchView = dialogView.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        selectAllVehicleCheckbox = dialogView.findViewById(R.id.selectAllVehicleCheckbox);
        if (isSelectVehical) {
            selectAllVehicleCheckbox.setChecked(true);
        } else {
            selectAllVehicleCheckbox.setChecked(false);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        selectVehicleRecyclerView.setLayoutManager(layoutManager);
        // A new adapter is made on each open. onQueryTextChange, onSelectVehicle and the result
        // handlers use this field, so they depend on the dialog having been opened at least once.
        vehicleMutiselectAdapter = new VehicleMutiselectAdapter(getApplicationContext(), returnJsonList, AlertReportsActivity.this, "");
        Log.d("Select", "VehicleData" + alertStringDataList);
        selectVehicleRecyclerView.setAdapter(vehicleMutiselectAdapter);
        //Now we need an AlertDialog.Builder object
        AlertDialog.Builder builder = new AlertDialog.Builder(AlertReportsActivity.this);

        //setting the view of the builder to our custom view that we already inflated
        builder.setView(dialogView);

        //finally creating the alert dialog and displaying it
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Besides clearing every flag and the id string, cancel fetches the vehicle and alert type
        // lists again.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < returnJsonList.size(); i++) {
                    returnJsonList.get(i).setSelectVehicle(false);
                    vehicleMutiselectAdapter.notifyDataSetChanged();
                }
                selectVehicleDeviceId = "";
                isSelectVehical = false;
                vehicleTypeTextView.setText(getApplicationContext().getResources().getString(R.string.select_vehicle));
                getVehicleData();
                alertDialog.dismiss();
            }
        });

        // Joins ticked device ids the same way as the alert dialog. With none ticked, the
        // substring throws, the catch swallows it and selectVehicleDeviceId stays empty.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleCount = 0;
                selectVehicleDeviceId = "";
                try {
                    for (int i = 0; i < returnJsonList.size(); i++) {
                        if (returnJsonList.get(i).getSelectVehicle()) {
                            selectVehicleDeviceId = selectVehicleDeviceId + returnJsonList.get(i).getDeviceId() + ",";
                            vehicleCount = vehicleCount + 1;
                        }
                    }
                    selectVehicleDeviceId = selectVehicleDeviceId.substring(0, selectVehicleDeviceId.length() - 1);
                    vehicleTypeTextView.setText(getApplicationContext().getResources().getString(R.string.select_vehicle) + " " + vehicleCount);
                } catch (Exception e) {
                }


                // The new fetch replaces returnJsonList and, through the chained call,
                // alertDataList with fresh server lists. The id strings and counts set above are
                // kept.
                getVehicleData();
                alertDialog.dismiss();
            }
        });

        selectAllVehicleCheckbox.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {
                if (selectAllVehicleCheckbox.isChecked()) {
                    for (int i = 0; i < returnJsonList.size(); i++) {
                        returnJsonList.get(i).setSelectVehicle(true);
                        vehicleMutiselectAdapter.notifyDataSetChanged();
                    }
                    isSelectVehical = true;
                } else {
                    for (int i = 0; i < returnJsonList.size(); i++) {
                        returnJsonList.get(i).setSelectVehicle(false);
                        vehicleMutiselectAdapter.notifyDataSetChanged();
                    }
                    isSelectVehical = false;
                }
            }
        });
    }

    /**
     * Sets the range from the device clock: from midnight today up to the current second.
     */
    private void getTodayDate() {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat sdTime = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdDate = new SimpleDateFormat("yyyy-MM-dd");
        fromTime = "00:00:00";
        toTime = sdTime.format(c.getTime());
        fromDate = sdDate.format(c.getTime());
        toDate = sdDate.format(c.getTime());
        Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);
    }

    /**
     * Opens a date dialog set to today. When a date is chosen, it opens the time dialog for the
     * same side.
     */
    private void datePicker(String type) {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.DialogTheme,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // DatePicker months start at zero, hence the +1. Parts are not zero-padded, so
                    // month index 2 and day 7 produce year-3-7.
                    date_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                    //*************Call Time Picker Here ********************
                    timePicker(type);
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // Setting the max date to now keeps later days from being picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Opens a time dialog set to the current time, in 12-hour view since the last argument is
     * false.
     */
    private void timePicker(String type) {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                R.style.MyDialogThemeTime, (view, hour, minute) -> {
            mHour = hour;
            mMinute = minute;
            String timeSet = "";
            // The picker hour runs from 0 to 23. Hours of 12 and above get pm and the rest get am,
            // but the label still shows the 24-hour value, for example 15:5 pm.
            if (hour > 12) {
                timeSet = "pm";
            } else if (hour == 12) {
                timeSet = "pm";
            } else if (hour < 12) {
                timeSet = "am";
            }
            // Only a type equal to "From", ignoring case, updates the From fields; any other value
            // updates the To fields.
            if (type.equalsIgnoreCase("From")) {
                fromDateTimeTextView.setText(date_time + " " + (hour) + ':' + (minute) + " " + timeSet);
                fromDate = date_time;
                // Hour and minute are not padded, so 9:05 is stored as "9:5:00".
                fromTime = hour + ":" + minute + ":" + "00";
                Log.d("Select", "time" + fromDate + fromTime);
            } else {
                toDateTimeTextView.setText(date_time + " " + (hour) + ':' + (minute) + " " + timeSet);
                toDate = date_time;
                toTime = hour + ":" + minute + ":" + "00";
                Log.d("Select", "time" + toDate + toTime);
            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Fetches the user's vehicles with the stored credentials and shows the loader while the call
     * is running.
     */
    private void getVehicleData() {
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<VehicleListData> call = apiService.getSearchVehicleData("search_json", userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                // A response without a body goes to onFailure, which only hides the loader, so the
                // alert type fetch does not run.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avLoadingIndicatorView.setVisibility(View.GONE);
                int success = response.body().getResult();
                // A result of 0 means success; any other value comes with a message that is shown
                // as a toast.
                if (success == 0) {
                    returnJsonList = new ArrayList<>();
                    returnJsonList.addAll(response.body().getData().getReturnJson());


                } else {
                    CustomToast.showToastMessage(AlertReportsActivity.this, response.body().getMessage());
                }
                // Alert types are fetched after every vehicle response that has a body, whatever
                // its result value.
                getAlertType();

            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                avLoadingIndicatorView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Fetches the alert type list that the alert dialog shows, with the same credentials and
     * loader handling as the vehicle fetch.
     */
    private void getAlertType() {
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<AlertTypeData> call = apiService.getAlertType("display", "1", userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<AlertTypeData>() {
            @Override
            public void onResponse(Call<AlertTypeData> call, Response<AlertTypeData> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avLoadingIndicatorView.setVisibility(View.GONE);
                int success = response.body().getResult();
                // Only a result of 0 replaces alertDataList; otherwise the old list stays and the
                // server message is shown.
                if (success == 0) {
                    alertDataList = new ArrayList<>();
                    alertDataList.addAll(response.body().getData());
                } else {
                    CustomToast.showToastMessage(AlertReportsActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<AlertTypeData> call, Throwable t) {
                avLoadingIndicatorView.setVisibility(View.GONE);
            }
        });
    }


    //Callback when the vehicle at the given list position is checked or unchecked
    @Override
    public void onSelectVehicle(int position, boolean checkSelect) {
        // One item changed on its own, so the select-all box is unticked. selectAllVehicleCheckbox
        // is assigned only when the vehicle dialog is built, so this expects that dialog to be
        // open.
        returnJsonList.get(position).setSelectVehicle(checkSelect);
        vehicleMutiselectAdapter.notifyDataSetChanged();
        if (selectAllVehicleCheckbox.isChecked()) {
            selectAllVehicleCheckbox.setChecked(false);
        }
    }

    //Callback when the alert type at the given list position is checked or unchecked
    @Override
    public void onSelectAlertType(int position, boolean checkSelect) {
        // Same as the vehicle callback: the flag is stored on the alert item, and select-all is
        // unticked when the user changes a row by hand.
        alertDataList.get(position).setSelectVehicle(checkSelect);
        alertMutiselectAdapter.notifyDataSetChanged();
        if (selectAllAlertCheckbox.isChecked()) {
            selectAllAlertCheckbox.setChecked(false);
        }
    }

    /**
     * Sends the vehicle id string, the four range fields and the alert id string to the report
     * endpoint. The result is shown as a list, a no-report message, or a reset after failure.
     */
    private void searchAlertType() {
        try {
            avLoadingIndicatorView.setVisibility(View.VISIBLE);
            ApiInterface apiService = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            Call<SearchAlertData> call = apiService.searchAlertTypeDta("report_alert_json", selectVehicleDeviceId, fromDate,
                    toDate, fromTime, toTime, alertTypeId, userPreference.getData("UserName"), userPreference.getData("HashKey"));
            call.enqueue(new Callback<SearchAlertData>() {
                @Override
                public void onResponse(Call<SearchAlertData> call, Response<SearchAlertData> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    int success = response.body().getResult();
                    // On success the result list replaces the search form. A new adapter is built
                    // from the returned alert data each time.
                    if (success == 0) {
                        alert_data_recyclerView.setVisibility(View.VISIBLE);
                        search_fields_layout.setVisibility(View.GONE);
                        card_view_outer.setVisibility(View.GONE);
                        no_reportTextView.setVisibility(View.GONE);
                        searchAlertDataList = new ArrayList<>();
                        searchAlertDataList.addAll(response.body().getData().getAlertData());
                        alertSearchAdapter = new AlertSearchAdapter(getApplicationContext(), searchAlertDataList);
                        Log.d("Select", "VehicleData" + alertStringDataList);
                        alert_data_recyclerView.setAdapter(alertSearchAdapter);

                    } else {
                        search_fields_layout.setVisibility(View.GONE);
                        card_view_outer.setVisibility(View.GONE);
                        no_reportTextView.setVisibility(View.VISIBLE);
                        alert_data_recyclerView.setVisibility(View.GONE);
                        // For a non-zero result, the vehicle selection and its label are cleared
                        // but alertTypeId is kept, so the next submit only needs vehicles picked
                        // again.
                        selectVehicleDeviceId = "";
                        vehicleTypeTextView.setText(R.string.select_vehicle);
                        for (int i = 0; i < returnJsonList.size(); i++) {
                            returnJsonList.get(i).setSelectVehicle(false);
                            vehicleMutiselectAdapter.notifyDataSetChanged();
                        }
                        CustomToast.showToastMessage(AlertReportsActivity.this, response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<SearchAlertData> call, Throwable t) {
                    // Only timeouts get their own message. Every failure, including a response
                    // without a body, shows the no-report view, clears the vehicle ids and both
                    // select-all states, and resets both labels while alertTypeId keeps its value.
                    if (t instanceof SocketTimeoutException) {
                        CustomToast.showToastMessage(AlertReportsActivity.this, "Socket Time out. Please try again.");
                    }
                    no_reportTextView.setVisibility(View.VISIBLE);
                    avLoadingIndicatorView.setVisibility(View.GONE);
                    search_fields_layout.setVisibility(View.GONE);
                    card_view_outer.setVisibility(View.GONE);
                    alert_data_recyclerView.setVisibility(View.GONE);
                    selectVehicleDeviceId = "";
                    isSelectAlert = false;
                    isSelectVehical = false;
                    vehicleTypeTextView.setText(R.string.select_vehicle);
                    alertTypeTextView.setText(R.string.select_alert);

                    for (int i = 0; i < returnJsonList.size(); i++) {
                        returnJsonList.get(i).setSelectVehicle(false);
                        vehicleMutiselectAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
            // Errors thrown while building or queueing the request are logged, and the loader
            // stays visible.
            Log.d("Error", "Values" + e);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself; filtering happens on
        // each text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke filters the vehicle adapter's rows by the typed text.
        vehicleMutiselectAdapter.filter(newText);
        return false;
    }


}
