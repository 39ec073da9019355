/*
 * Runs the over-speed report screen: the user picks vehicles in a dialog, chooses a date range,
 * sets a speed threshold on a seek bar, then submits to fetch a report shown in a list. The
 * vehicle list is fetched into returnJsonList, whose entries carry a selection flag. The dialog's
 * OK button turns the flagged entries into a comma-joined device id string, and submit needs that
 * string. The preset range buttons or the date and time pickers fill fromDate, toDate, fromTime
 * and toTime, which go into the request as they are. After every report response or failure, the
 * vehicle selection is cleared, so each new report needs vehicles chosen again.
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
import app.georadius.geotrack.adapter.AlertSearchAdapter;
import app.georadius.geotrack.adapter.AlertTypeAdapter;
import app.georadius.geotrack.adapter.OverSpeedAdapter;
import app.georadius.geotrack.adapter.VehicleMutiselectAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnSelectVehicleListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AlertData;
import app.georadius.geotrack.dao_class.OverSpeedReport;
import app.georadius.geotrack.dao_class.ParentDatum;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.wang.avi.AVLoadingIndicatorView;
import com.warkiz.widget.IndicatorSeekBar;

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
import retrofit2.Retrofit;

/**
 * Also acts as the vehicle adapter's selection listener and as the search box listener inside the
 * vehicle dialog, so checkbox taps and typed filter text come back to this activity.
 */
public class OverSpeedReportActivity extends AppCompatActivity implements OnSelectVehicleListener, SearchView.OnQueryTextListener {

    TextView vehicleTypeTextView;
    Spinner alert_type_spinner;
    TextView fromDateTimeTextView, toDateTimeTextView,customTextView,todayTextView,yesterdayTextView;
    UserPreference userPreference;
    DateUtil dateUtil;
    Button submitButton;
    List<String>vehicelRegistrationNoList;
    List<String>alertStringDataList;
    RecyclerView selectVehicleRecyclerView;
    /**
     * Number of vehicles counted by the dialog's OK button. It stays 0 until OK runs with at least
     * one vehicle checked, which is what blocks submit before any selection.
     */
    int vehicleCount;
    int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Date picked in the date dialog, held until the time dialog finishes. The time callback reads
     * it, so the date must always be set first.
     */
    String date_time="";
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    ImageView back_image_button,filterImageView;
    RelativeLayout drop_down_layout;
    AlertSearchAdapter alertSearchAdapter;
    LinearLayout search_fields_layout;
    RecyclerView alert_data_recyclerView;
    CardView toCardView,fromCardView;
    TextView headerTextView;
    AVLoadingIndicatorView avi_progress;
    List<AlertData> alertDataList;
    AlertTypeAdapter alertTypeAdapter;
    IndicatorSeekBar select_grouping_hours_indicatorSeekBar;
    TextView select_grouping_hours_textView;
    /**
     * Request parameters for the report. The preset buttons, the pickers or submit (for
     * speed_limit) set them, and the report call sends them unchanged.
     */
    String fromTime,toTime,fromDate,toDate,speed_limit;
    TextView no_reportTextView,weeklyTextView,lastThreeDayTextView;
    /**
     * checkSearch is true while the filter panel is hidden, so the next filter tap shows it.
     * checkCustom is true only after the custom range is chosen, and only then does submit check
     * the picker labels.
     */
    Boolean checkSearch=true, checkCustom = false;
    CheckBox selectAllVehicleCheckbox;
    /**
     * Comma-joined device ids of the checked vehicles, built on OK. It is reset to empty after a
     * report attempt or on cancel, and an empty value blocks submit.
     */
    String selectVehicleDeviceId = "";
    List<ParentDatum>overspeedDatumList;
    OverSpeedAdapter overSpeedAdapter;
    /**
     * Mirrors the select-all checkbox, so reopening the dialog shows the box in the state it was
     * left in.
     */
    Boolean isSelectVehical = false;
    /**
     * Vehicles from the search call, each with a selection flag. The whole list is replaced on
     * every fetch, so flags set on earlier entries are not carried over.
     */
    List<ReturnJson> returnJsonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup starts with the today range filled in, so a submit without touching the range
        // buttons reports from midnight today.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_speed_report);
        getSupportActionBar().hide();
        dateUtil = new DateUtil();
        userPreference = new UserPreference(getApplicationContext());

        //--Initialised Id's
        vehicleTypeTextView = findViewById(R.id.vehicleTypeTextView);
        alert_type_spinner = findViewById(R.id.alert_type_spinner);
        fromDateTimeTextView = findViewById(R.id.fromDateTimeTextView);
        toDateTimeTextView = findViewById(R.id.toDateTimeTextView);
        submitButton = findViewById(R.id.submitButton);
        customTextView = findViewById(R.id.customTextView);
        no_reportTextView = findViewById(R.id.no_reportTextView);
        select_grouping_hours_textView = findViewById(R.id.select_grouping_hours_textView);
        yesterdayTextView = findViewById(R.id.yesterdayTextView);
        todayTextView = findViewById(R.id.todayTextView);
        back_image_button = findViewById(R.id.back_image_button);
        headerTextView = findViewById(R.id.headerTextView);
        drop_down_layout = findViewById(R.id.drop_down_layout);
        search_fields_layout = findViewById(R.id.search_fields_layout);
        alert_data_recyclerView = findViewById(R.id.alert_data_recyclerView);
        avi_progress = findViewById(R.id.avi_progress);
        toCardView = findViewById(R.id.toCardView);
        lastThreeDayTextView = findViewById(R.id.lastThreeDayTextView);
        weeklyTextView = findViewById(R.id.weeklyTextView);
        fromCardView = findViewById(R.id.fromCardView);
        filterImageView = findViewById(R.id.filterImageView);
        //-----

        //---set From and To date-------//
        fromTime="00:00:00";
        // The end time and dates come from DateUtil. Only the start time of 00:00:00 is fixed
        // here.
        toTime=dateUtil.getTodayToTime();
        fromDate=dateUtil.getTodayFromToDate();
        toDate=dateUtil.getTodayFromToDate();
        //-------------

        select_grouping_hours_indicatorSeekBar = findViewById(R.id.select_grouping_hours_indicatorSeekBar);

        //--create object of reyclerview--//
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        alert_data_recyclerView.setLayoutManager(layoutManager);
        //--------------//

        //--Array list initialised
        vehicelRegistrationNoList = new ArrayList<>();
        returnJsonList= new ArrayList<>();
        alertDataList = new ArrayList<>();
        alertStringDataList=new ArrayList<>();
        select_grouping_hours_indicatorSeekBar.getTickCount();
        //--------//

        headerTextView.setText(getString(R.string.overSpeedReport));

        //-- get vihiclce data-------/
      getVehicleData();
        //--------------//

        //------from date and time------//
        fromDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               datePicker("From");
            }

        });
        //-------------//

        //------to date and time------//
        toDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("To");
            }
        });
        //-------//


        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //------filter Image view-----//
        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the filter panel. Starting from the hidden state, the first tap shows it
                // and the second hides it again.
                if(checkSearch){
                    search_fields_layout.setVisibility(View.VISIBLE);
                    checkSearch=false;
                }
                else {
                    search_fields_layout.setVisibility(View.GONE);
                    checkSearch=true;
                }
            }
        });
        //-----------//

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seek bar's current progress becomes the speed threshold sent with the
                // report, for example progress 60 gives "60".
                speed_limit = String.valueOf(select_grouping_hours_indicatorSeekBar.getProgress());
                // Both vehicle checks are needed: vehicleCount is not reset after a report, but
                // the id string is, so the second check is what stops a repeat submit with no
                // fresh selection.
                if(vehicleCount==0){
                    Toast.makeText(getApplicationContext(), getString(R.string.selectAtleastOneVehicle), Toast.LENGTH_LONG).show();
                }
                else if(selectVehicleDeviceId.equalsIgnoreCase("")){
                    Toast.makeText(getApplicationContext(), getString(R.string.selectAtleastOneVehicle), Toast.LENGTH_LONG).show();
                }
                else if (checkCustom) {
                    if (toDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(),getString(R.string.selectToDateAndTime), Toast.LENGTH_LONG).show();
                    } else if (fromDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.selectFromDateAndTime), Toast.LENGTH_LONG).show();
                    } else {
                       getOverSpeedData();
                    }
                } else {
                    // Preset ranges skip the label checks because their dates and times were
                    // already filled by the range button.
                    getOverSpeedData();
                }
            }
        });

        //****************Date Code******************//

        //------Sets the today date duration------//
        todayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCustom=false;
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
                // Today: both dates are today's date, from midnight to the end time DateUtil
                // gives.
                fromTime="00:00:00";
                toTime=dateUtil.getTodayToTime();
                fromDate=dateUtil.getTodayFromToDate();
                toDate=dateUtil.getTodayFromToDate();

            }
        });


        //-------Sets the yesterday date duration------//
        yesterdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCustom=false;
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
                fromTime="00:00:00";
                toTime=dateUtil.getTodayToTime();
                // Yesterday: the range runs from yesterday's date at midnight through today's end
                // time, so it spans two calendar days.
                fromDate = dateUtil.getYesterdayFromToDate();
                toDate=dateUtil.getTodayFromToDate();
            }
        });


        //-------Sets the Custom date duration------//
        customTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCustom=true;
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
                // Custom mode clears the preset range and the picker labels, so the request only
                // carries what the pickers set. Until both are picked again the labels stay empty,
                // and submit checks them in custom mode.
                fromDateTimeTextView.setText("");
                toDateTimeTextView.setText("");
                fromDate="";
                toDate="";
                fromTime="";
                toTime="";
            }
        });


        //------Sets the weekly date duration------//
        weeklyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCustom=false;
                // The picker labels are not cleared here. They are hidden, and submit reads them
                // only in custom mode.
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
                fromTime="00:00:00";
                toTime=dateUtil.getTodayToTime();
                // The start date comes from DateUtil's weekly value, and the end is today's date
                // and end time.
                fromDate = dateUtil.getWeeklyFromToDate();
                toDate=dateUtil.getTodayFromToDate();
            }
        });


        //-------Sets the last Three day duration------//
        lastThreeDayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date date = null;
                // Parses today's date with the yyyy-MM-dd pattern and moves it back two days. If
                // today is the 10th, fromDate becomes the 8th, so the range covers the 8th, 9th
                // and 10th.
                try {
                    // start two days before today
                    date = dateFormat.parse(dateUtil.getTodayFromToDate());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.DATE, -2);
                    fromDate = dateFormat.format(calendar.getTime());
                } catch (ParseException e) {
                    // If parsing fails, fromDate keeps whatever value it held before, while the
                    // time and toDate below are still set.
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
            public void onClick(View v) {
                dialogSelectVehicleDialog();
            }
        });


        findViewById(R.id.top_fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the report list back to its first row with no offset.
                LinearLayoutManager llm = (LinearLayoutManager) alert_data_recyclerView.getLayoutManager();
                llm.scrollToPositionWithOffset(0, 0);
            }
        });
    }


    /**
     * Builds and shows the vehicle picker over the list already loaded in returnJsonList. If the
     * fetch has not finished, the list shown is empty.
     */
    private void dialogSelectVehicleDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.vehicle_select_layout, viewGroup, false);
        selectVehicleRecyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
        SearchView searchView = dialogView.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        Button cancel_button = dialogView.findViewById(R.id.cancel_button);
        Button ok_button = dialogView.findViewById(R.id.ok_button);
        selectAllVehicleCheckbox=dialogView.findViewById(R.id.selectAllVehicleCheckbox);
        // Restores the select-all box from the saved flag, because a fresh dialog layout is
        // inflated each time.
        if(isSelectVehical){
            selectAllVehicleCheckbox.setChecked(true);
        }
        else {
            selectAllVehicleCheckbox.setChecked(false);
        }

        //--create object of reyclerview--//
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        selectVehicleRecyclerView.setLayoutManager(layoutManager);
        //--------------//

        vehicleMutiselectAdapter = new VehicleMutiselectAdapter(getApplicationContext(), returnJsonList, this,"");
        Log.d("Select","VehicleData"+alertStringDataList);
        selectVehicleRecyclerView.setAdapter(vehicleMutiselectAdapter);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(dialogView);
        AlertDialog ad = alertDialog.create();
        ad.show();
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel clears every flag, drops the id string and label, and then fetches the
                // list again.
                for (int i = 0; i < returnJsonList.size(); i++) {
                    returnJsonList.get(i).setSelectVehicle(false);
                    vehicleMutiselectAdapter.notifyDataSetChanged();
                }
                selectVehicleDeviceId = "";
                isSelectVehical=false;
                vehicleTypeTextView.setText(getApplicationContext().getResources().getString(R.string.select_vehicle));
                getVehicleData();
                ad.dismiss();
            }
        });

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts start from zero on each OK, so the string and count always match the
                // flags at this moment.
                vehicleCount = 0;
                selectVehicleDeviceId = "";
                try {
                    for (int i = 0; i < returnJsonList.size(); i++) {
                        if (returnJsonList.get(i).getSelectVehicle()) {
                            selectVehicleDeviceId = selectVehicleDeviceId + returnJsonList.get(i).getDeviceId() + ",";
                            vehicleCount = vehicleCount + 1;
                        }
                    }
                    // Removes the trailing comma, for example "101,205," becomes "101,205" with a
                    // count of 2. If nothing is checked, the string is empty and substring throws.
                    // The catch then leaves the id string empty and the label unchanged.
                    selectVehicleDeviceId = selectVehicleDeviceId.substring(0, selectVehicleDeviceId.length() - 1);
                    vehicleTypeTextView.setText(getString(R.string.selectVehicle) + vehicleCount);
                } catch (Exception e){
                    Log.e("Error", "value" + e);
                }
                // Refetching replaces returnJsonList after the id string has been built. The
                // report uses only that string, so the selection is not lost.
                getVehicleData();
                ad.dismiss();
            }
        });

        selectAllVehicleCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Select-all marks or clears every entry and records the state so the next dialog
               // open reflects it.
               if(selectAllVehicleCheckbox.isChecked()){
                   for (int i = 0; i < returnJsonList.size(); i++) {
                       returnJsonList.get(i).setSelectVehicle(true);
                       vehicleMutiselectAdapter.notifyDataSetChanged();
                   }
                   isSelectVehical=true;
               }
               else {
                   for (int i = 0; i < returnJsonList.size(); i++) {
                       returnJsonList.get(i).setSelectVehicle(false);
                       vehicleMutiselectAdapter.notifyDataSetChanged();
                   }
                   isSelectVehical=false;
               }
            }
        });
    }

    /**
     * Opens a date dialog starting on today's date. After a date is chosen, the time dialog opens
     * for the same end of the range, named by from_or_to.
     */
    private void datePicker(String from_or_to) {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,  int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from zero, hence the +1. Parts are not zero-padded,
                        // so a pick of March 7th gives the year followed by "-3-7".
                        date_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        tiemPicker(from_or_to);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // Dates after the current moment can't be picked. No earliest date is set.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

    }


    //----------Select time after the date has been picked-------------/
    private void tiemPicker(String from_or_to) {
        // The time dialog opens at the current hour and minute in 12-hour mode, but the callback
        // receives the hour in 24-hour form.
        Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.MyDialogThemeTime, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour  = hourOfDay;
                mMinute = minute;
                String am_pm = "";
                // The suffix is "am" below 12 and "pm" from 12 up, while the label keeps the
                // 24-hour number, for example 15:30 shows as "15:30 pm".
                am_pm = hourOfDay > 12 ? "pm" : "";
                if (hourOfDay == 12) {
                    am_pm = "pm";
                }
                if (hourOfDay < 12) {
                    am_pm = "am";
                }

                // Any value other than "From" (compared ignoring case) is treated as the end of
                // the range.
                if (from_or_to.equalsIgnoreCase("From")) {
                    fromDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + am_pm);
                    fromDate = date_time;
                    // Minutes are not zero-padded, so 9:05 is sent as "9:5:00".
                    fromTime = (hourOfDay + ":" +minute + ":00");
                    Log.d("Select", "time" + fromDate + fromTime);
                } else {
                    toDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + am_pm);
                    toDate = date_time;
                    toTime = (hourOfDay + ":" +minute + ":00");
                    Log.d("Select", "time" + toDate + toTime);
                }
            }
        }, mHour, mMinute, false);

        timePickerDialog.show();
    }


    //--------------Get Vehicle data----------------//
    private void getVehicleData() {
        // The loading indicator shows until either callback hides it.
        avi_progress.setVisibility(View.VISIBLE);
        Retrofit retrofit = ApiClient.getClient2(userPreference.getData("DomainName"));
        // Creating an interface to collect the API endpoints
        ApiInterface service = retrofit.create(ApiInterface.class);
        // Requests the vehicle list with the stored user name and hash key against the stored
        // domain.
        Call<VehicleListData> call = service.getSearchVehicleData("search_json",userPreference.getData("UserName"),userPreference.getData("HashKey"));
        call.enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                // A missing body is passed to onFailure as an HttpException, so the indicator is
                // hidden on that path too.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // A result of 0 is handled as success and replaces the list. Any other result
                // shows the server message and keeps the old list.
                if (response.body().getResult() == 0) {
                    // Builds a fresh list instead of clearing the old one, so an adapter still
                    // holding the old list is not changed.
                    returnJsonList= new ArrayList<>();
                    returnJsonList.addAll(response.body().getData().getReturnJson());
                } else {
                    CustomToast.showToastMessage(getApplicationContext(), response.body().getMessage());
                }

            }
            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public void onSelectVehicle(int adapterPosition, boolean isChecked) {
        // adapterPosition indexes returnJsonList directly, so the adapter must be showing that
        // same list in the same order.
        returnJsonList.get(adapterPosition).setSelectVehicle(isChecked);
        vehicleMutiselectAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the report request with the current id string, range and speed threshold, then shows
     * the result or an empty-state message.
     */
    private void getOverSpeedData() {
        avi_progress.setVisibility(View.VISIBLE);
        Retrofit retrofit = ApiClient.getClient2(userPreference.getData("DomainName"));
        // Creating an interface to collect the API endpoints
        ApiInterface service = retrofit.create(ApiInterface.class);
        // The dates and times go out exactly as the range buttons or pickers left them, so preset
        // and picked values can differ in padding.
        Call<OverSpeedReport> call = service.getOverSpeedReport("report_overspeed_json_new",selectVehicleDeviceId, fromDate, toDate, fromTime, toTime, speed_limit,userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<OverSpeedReport>() {
            @Override
            public void onResponse(Call<OverSpeedReport> call, Response<OverSpeedReport> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                // On a result of 0, the filter panel is hidden and a new adapter built from the
                // returned parent entries replaces whatever list was shown.
                if (response.body().getResult() == 0) {
                    search_fields_layout.setVisibility(View.GONE);
                    no_reportTextView.setVisibility(View.GONE);
                    alert_data_recyclerView.setVisibility(View.VISIBLE);
                    overspeedDatumList = new ArrayList<>();
                    overspeedDatumList.addAll(response.body().getData().getParentData());
                    // A new adapter is created on each report, so no old rows remain.
                    overSpeedAdapter = new OverSpeedAdapter(getApplicationContext(), overspeedDatumList);
                    Log.d("Select","VehicleData"+alertStringDataList);
                    alert_data_recyclerView.setAdapter(overSpeedAdapter);
                } else {
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    no_reportTextView.setVisibility(View.VISIBLE);
                    search_fields_layout.setVisibility(View.GONE);
                    alert_data_recyclerView.setVisibility(View.GONE);
                }
                // The selection is cleared after any response, so submit stays blocked until
                // vehicles are chosen again. The adapter exists here because submit needs a count
                // that only the dialog's OK button sets.
                selectVehicleDeviceId = "";
                isSelectVehical=false;
                vehicleTypeTextView.setText(getString(R.string.selectVehicle));
                for(int i=0; i<returnJsonList.size();i++){
                    returnJsonList.get(i).setSelectVehicle(false);
                    vehicleMutiselectAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Call<OverSpeedReport> call, Throwable t) {
                // Only a socket timeout gets a toast. Other failures just log and show the
                // no-report message.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(getApplicationContext(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                }
                Log.e("error", "value" + t);
                avi_progress.setVisibility(View.GONE);
                // A failure leaves the same screen state and cleared selection as an unsuccessful
                // result.
                no_reportTextView.setVisibility(View.VISIBLE);
               search_fields_layout.setVisibility(View.GONE);
               alert_data_recyclerView.setVisibility(View.GONE);
                isSelectVehical=false;
                selectVehicleDeviceId = "";
                vehicleTypeTextView.setText(getString(R.string.selectVehicle));
                for(int i=0; i<returnJsonList.size();i++){
                    returnJsonList.get(i).setSelectVehicle(false);
                    vehicleMutiselectAdapter.notifyDataSetChanged();

                }
            }
        });
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit event to the search view's default handling. Filtering
        // happens while typing instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering is handed to the dialog's adapter. The search box exists only inside the
        // dialog, which creates that adapter.
        vehicleMutiselectAdapter.filter(newText);
        return false;
    }

    /**
     * Required by the vehicle listener interface. This screen has no alert type choice, so the
     * call does nothing.
     */
    @Override
    public void onSelectAlertType(int position, boolean isSelect) {

    }
}
