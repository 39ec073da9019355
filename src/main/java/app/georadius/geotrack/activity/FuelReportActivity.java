/*
 * Shows a fuel report for one vehicle over a chosen time range. onCreate loads the account's
 * vehicles from the server into returnJsonList and wires the range presets, the custom date and
 * time pickers and the submit button, all of which write the shared fromDate, toDate, fromTime and
 * toTime fields. Picking a vehicle in the searchable dialog sets selectVehicleDeviceId through the
 * selectRenewLicenseDevice callback. Submit then sends that device id and the range to the fuel
 * report request and binds the returned rows to the report list. The chosen vehicle is cleared
 * after each report response that has a body, so a vehicle must be picked again before the next
 * submit.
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
import app.georadius.geotrack.adapter.FuelAdapter;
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
import app.georadius.geotrack.dao_class.FuelDatum;
import app.georadius.geotrack.dao_class.FuelReport;
import app.georadius.geotrack.dao_class.ReturnJson;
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
 * Implements the two listener interfaces and the search text listener so the vehicle dialog's
 * adapter and search box can call back into this activity; several of those interface methods are
 * left empty.
 */
public class FuelReportActivity extends AppCompatActivity implements OnSelectVehicleListener, SearchView.OnQueryTextListener, OnDeviceSelectedListener {

    Spinner select_vehicle_spinner, alert_type_spinner;
    TextView vehicleTypeTextView, fromDateTimeTextView, toDateTimeTextView, headerTextView;
    RelativeLayout drop_down_layout;
    RecyclerView selectVehicleRecyclerView, alert_data_recyclerView, selectAlertRecyclerView;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    /**
     * Registration numbers from each successful vehicle load, with the select-vehicle prompt
     * inserted at index 0; each load appends to this list rather than replacing it.
     */
    List<String> vehicelRegistrationNoList = new ArrayList<>();
    Button submitButton;
    DateUtil dateUtil;
    /**
     * The range sent with each fuel report request. Every preset and both pickers write these four
     * fields, and getFuelReport reads them exactly as they stand, so whichever writer ran last
     * decides the range.
     */
    String fromTime, toTime, fromDate, toDate;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Holds the picked day between the date dialog and the time dialog that follows it; the time
     * callback copies it into fromDate or toDate.
     */
    String date_time = "";
    CheckBox selectAllVehicleCheckbox, selectAllAlertCheckbox;
    TextView lastThreeDayTextView, yesterdayTextView, todayTextView, customTextView, no_reportTextView, alertTypeTextView, weeklyTextView;
    ImageView back_image_button, filterImageView;
    LinearLayout search_fields_layout;
    CardView card_view_inner, fromCardView, toCardView;
    UserPreference userPreference;
    /**
     * Vehicles from the last successful vehicle load; the search dialog's adapter is built over
     * this list, and onSelectVehicle indexes into it by position.
     */
    List<ReturnJson> returnJsonList = new ArrayList<>();
    VehicleSearchAdapter vehicleSearchAdapter;
    EditText selectDistanceEditText;
    FuelAdapter fuelAdapter;
    List<FuelDatum> fuelUsageList;
    AVLoadingIndicatorView avi_progress;
    TripDataAdapter tripDataAdapter;
    List<TripDatumList> tripDataList;
    List<AlertData> alertDataList = new ArrayList<>();
    int vehicleCount = 0, alertCount = 0;
    List<String> alertStringDataList = new ArrayList<>();
    AlertMutiselectAdapter alertMutiselectAdapter;
    /**
     * True while the search card is hidden by the filter icon, so the first tap shows it.
     */
    Boolean checkSearch = true;
    /**
     * Device id of the vehicle picked in the dialog; empty means none, and submit refuses to start
     * a request until it is set.
     */
    String selectVehicleDeviceId = "", distance, alertTypeId = "";
    AlertTypeAdapter alertTypeAdapter;
    /**
     * True only while the Custom preset is active; submit then also requires both picker labels to
     * be filled.
     */
    Boolean checkCustom = false, isSelectVehical = false;
    VehicleAdapter vehicleAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_report);
        // The layout carries its own header and back button, so the action bar is hidden.
        getSupportActionBar().hide();
        dateUtil = new DateUtil();
        userPreference = new UserPreference(getApplicationContext());
        select_vehicle_spinner = findViewById(R.id.select_vehicle_spinner);
        alert_type_spinner = findViewById(R.id.alert_type_spinner);
        fromDateTimeTextView = findViewById(R.id.fromDateTimeTextView);
        toDateTimeTextView = findViewById(R.id.toDateTimeTextView);
        no_reportTextView = findViewById(R.id.no_reportTextView);
        submitButton = findViewById(R.id.submitButton);
        customTextView = findViewById(R.id.customTextView);
        yesterdayTextView = findViewById(R.id.yesterdayTextView);
        todayTextView = findViewById(R.id.todayTextView);
        alertTypeTextView = findViewById(R.id.alertTypeTextView);
        vehicleTypeTextView = findViewById(R.id.vehicleTypeTextView);
        back_image_button = findViewById(R.id.back_image_button);
        headerTextView = findViewById(R.id.headerTextView);
        drop_down_layout = findViewById(R.id.drop_down_layout);
        search_fields_layout = findViewById(R.id.search_fields_layout);
        alert_data_recyclerView = findViewById(R.id.alert_data_recyclerView);
        filterImageView = findViewById(R.id.filterImageView);
        card_view_inner = findViewById(R.id.card_view_inner);
        toCardView = findViewById(R.id.toCardView);
        fromCardView = findViewById(R.id.fromCardView);
        avi_progress = findViewById(R.id.avi_progress);
        lastThreeDayTextView = findViewById(R.id.lastThreeDayTextView);
        weeklyTextView = findViewById(R.id.weeklyTextView);
        selectDistanceEditText = findViewById(R.id.selectDistanceEditText);
        // These defaults match the Today preset, midnight today until the current time, so
        // submitting before touching any preset reports today.
        fromTime = "00:00:00";
        toTime = dateUtil.getTodayToTime();
        fromDate = dateUtil.getTodayFromToDate();
        toDate = dateUtil.getTodayFromToDate();
        // The report list needs its layout manager before an adapter is set, and the top button
        // later casts it to LinearLayoutManager.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        alert_data_recyclerView.setLayoutManager(mLayoutManager);
        // Recreates the lists already created at declaration, so each onCreate starts with empty
        // lists.
        vehicelRegistrationNoList = new ArrayList<>();
        returnJsonList = new ArrayList<>();
        alertDataList = new ArrayList<>();
        alertStringDataList = new ArrayList<>();
        headerTextView.setText(R.string.fuel);
        // Starts the vehicle list load; until it answers, returnJsonList is empty and the vehicle
        // dialog shows no rows.
        getVehicleData();
        // Both pickers share datePicker; the label decides whether the result lands in the from
        // fields or the to fields.
        fromDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("From");
            }
        });
        toDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("To");
            }
        });
        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkSearch flips on each tap, so the card alternates between shown and hidden.
                if (checkSearch) {
                    card_view_inner.setVisibility(View.VISIBLE);
                    checkSearch = false;
                } else {
                    card_view_inner.setVisibility(View.GONE);
                    checkSearch = true;
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vehicle selection is checked first, so with no vehicle chosen the range is never
                // validated.
                if (selectVehicleDeviceId.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.selectAtleastOneVehicle), Toast.LENGTH_LONG).show();
                } else if (checkCustom) {
                    // The labels are filled only by the time picker callback, so an empty label
                    // means that side's date and time were not completed after Custom was chosen.
                    // The to side is checked first, so with both empty the to message is shown.
                    if (toDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.selectToDateAndTime), Toast.LENGTH_LONG).show();
                    } else if (fromDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.selectFromDateAndTime), Toast.LENGTH_LONG).show();
                    } else {
                        distance = selectDistanceEditText.getText().toString();
                        getFuelReport();
                    }

                } else {
                    distance = selectDistanceEditText.getText().toString();
                    getFuelReport();
                }
            }
        });
        todayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Today preset: hides the custom pickers, clears their labels and highlights only
                // this tab; each preset repeats this pattern with a different highlighted tab.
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
                // Runs from midnight yesterday through the current time today, so the range spans
                // two calendar days.
                fromTime = "00:00:00";
                toTime = dateUtil.getTodayToTime();
                fromDate = dateUtil.getYesterdayFromToDate();
                toDate = dateUtil.getTodayFromToDate();

            }
        });
        customTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the from and to cards so the pickers can be opened; every other preset
                // hides them again.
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
                // Custom clears all four range fields and the two picker labels, so a range exists
                // only once both pickers have run again. Submit checks the two labels.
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
                // Unlike Today and Yesterday, this preset and Last three days leave the picker
                // labels as they were; with checkCustom false, submit does not look at the labels.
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
                // Starts at midnight on the date DateUtil gives for the weekly range and ends at
                // the current time today.
                fromTime = "00:00:00";
                toTime = dateUtil.getTodayToTime();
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
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // d stays null if parsing fails; only the try block uses it.
                Date d = null;
                try {
                    // Starts from today, whatever range was picked before: day 10 becomes day 8,
                    // and the range runs until now.
                    d = simpleDateFormat.parse(dateUtil.getTodayFromToDate());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d);
                    cal.add(Calendar.DATE, -2);
                    fromDate = simpleDateFormat.format(cal.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                fromTime = "00:00:00";
                toTime = dateUtil.getTodayToTime();
                toDate = dateUtil.getTodayFromToDate();
                Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);
            }
        });
        vehicleTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectVehicleDialog();
            }
        });
        // Scrolls the report list back to its first row; the cast holds because onCreate installs
        // a LinearLayoutManager on that list.
        findViewById(R.id.top_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) alert_data_recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        });

    }

    /**
     * Opens a date dialog set to today, then chains into the time dialog for the same side. type
     * is "From" or "To" and is passed through unchanged.
     */
    private void datePicker(final String type) {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Month arrives zero-based, hence the +1. Parts are not zero-padded, so
                        // the fifth day of the third month gives a string ending in -3-5.
                        date_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        tiemPicker(type);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // Caps the selectable day at the current moment so future days cannot be chosen; the cap
        // is applied after show().
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Shows a time dialog that is not in 24-hour mode, starting at the current time. On confirm it
     * writes the label, the date and the time for the side named by type.
     */
    private void tiemPicker(final String type) {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.MyDialogThemeTime, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                // Suffix by the 24-hour value: below 12 gives am, 12 and above give pm. The label
                // still prints the 24-hour number, so 14:05 shows as 14:5 pm.
                String am_pm = (hourOfDay > 12) ? "pm" : "";
                am_pm = (hourOfDay == 12) ? "pm" : am_pm;
                am_pm = (hourOfDay < 12) ? "am" : am_pm;
                // Any type other than From, compared without case, writes the to side.
                if (type.equalsIgnoreCase("From")) {
                    fromDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + am_pm);
                    fromDate = date_time;
                    // Hour and minute are not padded, so 9:05 is stored as 9:5:00.
                    fromTime = hourOfDay + ":" + minute + ":00";
                    Log.d("Select", "time" + fromDate + fromTime);
                } else {
                    toDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + am_pm);
                    toDate = date_time;
                    toTime = hourOfDay + ":" + minute + ":00";
                    Log.d("Select", "time" + toDate + toTime);
                }

            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Builds the vehicle chooser from license_renew_layout each time it opens, with a new
     * VehicleSearchAdapter over returnJsonList and this activity as its listener, so picks come
     * back through this activity's listener methods.
     */
    private void openSelectVehicleDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.license_renew_layout, viewGroup, false);
        selectVehicleRecyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
        Button cancelButton = dialogView.findViewById(R.id.cancel_button);
        TextView headerTextView = dialogView.findViewById(R.id.header_layout);
        headerTextView.setText(getString(R.string.select_vehicle));
        CardView cardView = dialogView.findViewById(R.id.cardView);
        cardView.setVisibility(View.GONE);
        Button okButton = dialogView.findViewById(R.id.ok_button);
        SearchView searchView = dialogView.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        selectAllVehicleCheckbox = dialogView.findViewById(R.id.selectAllVehicleCheckbox);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        selectVehicleRecyclerView.setLayoutManager(mLayoutManager);
        vehicleSearchAdapter = new VehicleSearchAdapter(getApplicationContext(), returnJsonList, this);
        selectVehicleRecyclerView.setAdapter(vehicleSearchAdapter);
        builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertDialog = builder.create();
        // filter() narrows returnJsonList itself, so closing the dialog restores the full list.
        alertDialog.setOnDismissListener(dialog -> vehicleSearchAdapter.filter(""));
        alertDialog.show();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // OK and Cancel both only close the dialog; the vehicle is chosen through the adapter
        // callback, not here.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
    }

    /**
     * Loads the account's vehicles with the stored user name, hash key and domain, showing the
     * spinner until an answer arrives.
     */
    private void getVehicleData() {
        avi_progress.setVisibility(View.VISIBLE);
        String hashKey = userPreference.getData("HashKey");
        String userName = userPreference.getData("UserName");
        String domainName = userPreference.getData("DomainName");
        Call<VehicleListData> call = ApiClient
                .getClient2(domainName)
                .create(ApiInterface.class)
                .getSearchVehicleData("search_json", userName, hashKey);
        call.enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                // A response without a body is routed to onFailure, which only hides the spinner,
                // so the previous list stays in place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // Result 0 marks success; any other code shows the server's message and leaves
                // returnJsonList as it was.
                if (response.body().getResult() == 0) {
                    // The list is replaced rather than cleared; the next vehicle dialog builds its
                    // adapter over this new list.
                    returnJsonList = new ArrayList<>();
                    returnJsonList.addAll(response.body().getData().getReturnJson());
                    vehicelRegistrationNoList.add(0, getString(R.string.selectVehicle));
                    for (int i = 0; i < returnJsonList.size(); i++) {
                        vehicelRegistrationNoList.add(returnJsonList.get(i).getRegistrationNo());
                    }
                } else {
                    CustomToast.showToastMessage(FuelReportActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onSelectVehicle(int position, boolean selected) {
        returnJsonList.get(position).setSelectVehicle(selected);
        vehicleMutiselectAdapter.notifyDataSetChanged();
        if (selectAllVehicleCheckbox.isChecked()) {
            selectAllVehicleCheckbox.setChecked(false);
        }
    }

    /**
     * Requests the fuel report in JSON for the chosen device over the stored range, with the same
     * credentials as the vehicle load.
     */
    private void getFuelReport() {
        avi_progress.setVisibility(View.VISIBLE);
        String hashKey = userPreference.getData("HashKey");
        String userName = userPreference.getData("UserName");
        String domainName = userPreference.getData("DomainName");
        String format = "json";
        Call<FuelReport> call = ApiClient
                .getClient2(domainName)
                .create(ApiInterface.class)
                .getFuelReport("fuel_graph", format, selectVehicleDeviceId, fromDate, toDate, fromTime, toTime, userName, hashKey);
        call.enqueue(new Callback<FuelReport>() {
            @Override
            public void onResponse(Call<FuelReport> call, Response<FuelReport> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // On success the filter card and empty notice hide and a new FuelAdapter shows the
                // rows; on a non-zero result the server message and the empty notice show instead.
                if (response.body().getResult() == 0) {
                    card_view_inner.setVisibility(View.GONE);
                    no_reportTextView.setVisibility(View.GONE);
                    alert_data_recyclerView.setVisibility(View.VISIBLE);
                    fuelUsageList = new ArrayList<>();
                    fuelUsageList.addAll(response.body().getData().getFuelData());
                    fuelAdapter = new FuelAdapter(getApplicationContext(), fuelUsageList);
                    Log.d("Select", "VehicleData" + alertStringDataList);
                    alert_data_recyclerView.setAdapter(fuelAdapter);
                } else {
                    CustomToast.showToastMessage(FuelReportActivity.this, response.body().getMessage());
                    no_reportTextView.setVisibility(View.VISIBLE);
                    card_view_inner.setVisibility(View.GONE);
                    alert_data_recyclerView.setVisibility(View.GONE);
                }
                // This runs for both result branches, so the vehicle choice is reset and the next
                // submit asks for a vehicle again. The failure path does not reset it.
                selectVehicleDeviceId = "";
                vehicleTypeTextView.setText(getString(R.string.select_vehicle));

            }

            @Override
            public void onFailure(Call<FuelReport> call, Throwable t) {
                // Log error here since request failed
                if (t instanceof SocketTimeoutException) {
                    CustomToast.showToastMessage(FuelReportActivity.this, "Socket Time out. Please try again.");
                }
                Log.e("error", "value" + t);
                avi_progress.setVisibility(View.GONE);
                no_reportTextView.setVisibility(View.VISIBLE);
                card_view_inner.setVisibility(View.GONE);
                alert_data_recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke narrows the dialog's list through the adapter.
        vehicleSearchAdapter.filter(newText);
        return false;
    }

    @Override
    public void selectDevicesStatus(int position, boolean isSelected) {

    }

    @Override
    public void selectRenewLicenseDevice(int position, String deviceId, String registrationNo) {
        selectVehicleDeviceId = deviceId;
        vehicleTypeTextView.setText(registrationNo);
        getVehicleData();
        alertDialog.dismiss();
    }

    @Override
    public void onSelectAlertType(int position, boolean selected) {

    }
}
