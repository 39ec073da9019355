/*
 * Shows a chosen vehicle's route history for a time range (today, yesterday or a custom date and
 * time) on a Google Map, with start and end flags, idle markers, speed-coloured segments and a
 * bottom sheet of totals. The vehicle list is fetched first, and the search dialog's selection
 * sets the device id that submit requires before it requests the route. A successful response
 * fills two parallel lists, tripDatumList and coordinateList, which later steps index by the same
 * position, and mIndexCurrentPoint is the replay position in both. Replay runs as a background
 * loop that posts one marker step per interval to the main thread. A separate frame-driven chain
 * (setAnimation, animateCarMove, nextTurnAnimation, animateCarTurn, nextMoveAnimation) moves and
 * turns markers; both read the speed fields set by the speed spinner and stop on the playCar and
 * activeThread flags.
 */
package app.georadius.geotrack.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import app.georadius.geotrack.common.CarMoveAnimation;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.AlertData;
import app.georadius.geotrack.dao_class.FuelDatum;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.RouteData;
import app.georadius.geotrack.dao_class.TripDatum;
import app.georadius.geotrack.dao_class.TripDatumList;
import app.georadius.geotrack.dao_class.VehicleListData;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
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
 * The activity is its own listener for the speed spinner, the vehicle search box and the
 * vehicle-selection callbacks; onSelectVehicle, onNothingSelected, selectDevicesStatus and
 * onSelectAlertType have empty bodies.
 */
public class MapHistoryActivity extends AppCompatActivity implements OnSelectVehicleListener, AdapterView.OnItemSelectedListener, SearchView.OnQueryTextListener, OnDeviceSelectedListener {

    List<FuelDatum> fuelUsageList;
    TextView tipsTextView;
    FuelAdapter fuelAdapter;
    List<AlertData> alertDataList;
    List<ReturnJson> returnJsonList;
    UserPreference userPreference;
    Button submitButton;
    TextView headerTextView;
    ImageView back_image_button;
    TextView no_reportTextView;
    AlertTypeAdapter alertTypeAdapter;
    RelativeLayout drop_down_layout;
    TextView customTextView;
    TextView yesterdayTextView;
    TextView todayTextView;
    List<String> vehicelRegistrationNoList, speedLimit, alertStringDataList;
    TextView vehicleTypeTextView;
    TextView alertTypeTextView;
    CardView toCardView;
    TextView fromDateTimeTextView;
    TextView toDateTimeTextView;
    CardView fromCardView;
    SupportMapFragment mapFragment;
    CardView card_view_inner;
    GoogleMap googleMap;
    /**
     * fromDate and toDate are the "date time" strings sent as the request range, and fromTime and
     * toTime are their time parts. The presets give "00:00:00" and "23:59:59", while custom picks
     * are not zero-padded, so hour 9 minute 5 gives "9:5:00". date_time carries the picked date
     * from the date dialog to the time dialog.
     */
    String date_time = "", fromDate, toDate, fromTime, toTime;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    AlertMutiselectAdapter alertMutiselectAdapter;
    VehicleMutiselectAdapter vehicleMutiselectAdapter;
    VehicleAdapter vehicleAdapter;
    VehicleSearchAdapter vehicleSearchAdapter;
    RecyclerView selectVehicleRecyclerView, alert_data_recyclerView;
    RecyclerView selectAlertRecyclerView;
    CheckBox selectAllVehicleCheckbox, selectAllAlertCheckbox;
    LinearLayout search_fields_layout;
    FloatingActionButton map_view_fab;
    TripDataAdapter tripDataAdapter;
    List<TripDatumList> tripDataList;
    Spinner select_vehicle_spinner, alert_type_spinner, speedLimitSpinner;
    int mYear, mMonth, mDay;
    String workingHours;
    int mHour, mMinute;
    TextView vehicle_registrationNoTextView, vehicle_DistanceTextView, vehicle_AddressTextView, vehicle_DateTimeTextView;
    LinearLayout bottom_sheet;
    ImageView bottomSheetImageView;
    BottomSheetBehavior sheetBehavior;
    ImageView playCarImageView;
    AVLoadingIndicatorView avi_progress;
    Bitmap mMarkerIcon;
    ImageView filterImageView;
    LatLng latLng_destination, latLng_origin;
    String distance;
    TextView distanceTextView;
    String registrationNo;
    EditText selectDistanceEditText;
    /**
     * polylineIndex is a field because the check after the drawing loop reads the value where that
     * loop stopped.
     */
    int vehicleCount = 0, alertCount = 0, polylineIndex;
    /**
     * True means the search card is hidden, so the next filter tap shows it.
     */
    Boolean checkSearch = true;
    /**
     * This stays empty until a vehicle is picked in the dialog, and submit refuses to send a
     * request while it is empty.
     */
    String selectVehicleDeviceId = "", alertTypeId = "";
    /**
     * True while the custom range is active; submit then needs both picker labels filled.
     */
    Boolean checkCustom = false;
    Polyline polyline;
    /**
     * Points of the last loaded route with null coordinates removed; entry i describes the same
     * point as coordinateList entry i.
     */
    List<TripDatum> tripDatumList;
    Double latitude, longitude;
    /**
     * Replay position into tripDatumList and coordinateList. The replay loop and nextTurnAnimation
     * advance it, and it goes back to 0 when a replay starts or reaches the last point.
     */
    Integer mIndexCurrentPoint = 0;
    Boolean isMarkerRotating = true;
    /**
     * duration is the ms spent on one segment of movement (and on the route camera animation), and
     * trun_duration the ms spent on one turn. The speed spinner sets both, together with interval,
     * from 1X (1200, 100, 1000) down to 4X (400, 60, 300).
     */
    int duration = 1200, trun_duration = 100;
    /**
     * marker is the flat moving icon; marker2 is the upright icon that setAnimation creates and
     * that the turn and later move animations carry.
     */
    Marker marker, marker2;
    /**
     * playCar is true while a replay runs, and animateCarMove stops reposting frames once it is
     * false. checkFirstTime becomes true after a route loads, so later submits clear the map
     * first. checkTraffic true means the next traffic tap turns traffic on.
     */
    Boolean playCar = false, checkFirstTime = false, checkTraffic = true;
    ImageView trafficImageView;
    String vehicleTypeId;
    int zoom = 14;
    /**
     * LatLng of each tripDatumList entry, in the same order. It stays null until a route has
     * loaded, which is how the play button tells that a route exists.
     */
    ArrayList<LatLng> coordinateList;
    /**
     * Two decimals, with no digit forced before the point: 1.5 prints "1.50" and 0.5 prints ".50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("##.00");
    /**
     * Running replay distance in metres, added to by distanceMethod; the range buttons and a
     * replay from the first point reset it to 0.
     */
    double distanceVehicle = 0.0;
    /**
     * True means the next FAB tap switches to the satellite map.
     */
    Boolean checkSatellite = true;
    Handler mHandler = new Handler();
    /**
     * Milliseconds the replay thread sleeps between steps; the speed spinner sets it.
     */
    int interval = 100;
    /**
     * The background replay loop runs only while this is true; Stop and onDestroy clear it.
     */
    Boolean activeThread = true;
    /**
     * The newest replay thread; an older thread compares itself with this field and ends once it
     * no longer matches.
     */
    Thread replayThread;
    String deviceId;
    Float angle_first, angle_second;
    String trip;
    /**
     * actual_distance is the server's total route distance in km; km_distance is the running total
     * in km, which distanceMethod displays up to actual_distance.
     */
    double km_distance, actual_distance;

    /**
     * Finds the views, fills the speed list, wires every click handler and starts loading the
     * vehicle list. googleMap is only taken from the fragment once a route loads, so it is null
     * until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_history_report);
        getSupportActionBar().hide();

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
        vehicleTypeTextView = findViewById(R.id.vehicleTypeTextView);
        alertTypeTextView = findViewById(R.id.alertTypeTextView);
        back_image_button = findViewById(R.id.back_image_button);
        headerTextView = findViewById(R.id.headerTextView);
        drop_down_layout = findViewById(R.id.drop_down_layout);
        search_fields_layout = findViewById(R.id.search_fields_layout);
        map_view_fab = findViewById(R.id.map_view_fab);
        card_view_inner = findViewById(R.id.card_view_inner);
        toCardView = findViewById(R.id.toCardView);
        fromCardView = findViewById(R.id.fromCardView);
        avi_progress = findViewById(R.id.avi_progress);
        selectDistanceEditText = findViewById(R.id.selectDistanceEditText);
        speedLimitSpinner = findViewById(R.id.speedLimitSpinner);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        bottomSheetImageView = findViewById(R.id.bottomSheetImageView);
        // The bottom sheet behavior is attached here, but the sheet stays hidden until a route
        // request finishes.
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        customTextView = findViewById(R.id.customTextView);
        yesterdayTextView = findViewById(R.id.yesterdayTextView);
        todayTextView = findViewById(R.id.todayTextView);
        trafficImageView = findViewById(R.id.taffic);
        vehicle_registrationNoTextView = findViewById(R.id.registrationTextView);
        vehicle_DistanceTextView = findViewById(R.id.vehicle_DistanceTextView);
        vehicle_AddressTextView = findViewById(R.id.vehicle_AddressTextView);
        vehicle_DateTimeTextView = findViewById(R.id.vehicle_DateTimeTextView);
        distanceTextView = findViewById(R.id.distanceTextView);
        tipsTextView = findViewById(R.id.tipsTextView);
        playCarImageView = findViewById(R.id.playCarImageView);
        filterImageView = findViewById(R.id.filterImageView);

        bottom_sheet.setVisibility(View.GONE);
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.track_map);

        // The default range is the whole current day, so submit works without touching the range
        // buttons.
        getTodayDate();
        speedLimitSpinner.setOnItemSelectedListener(MapHistoryActivity.this);
        speedLimit = new ArrayList<String>();
        speedLimit.add("1X");
        speedLimit.add("2X");
        speedLimit.add("3X");
        speedLimit.add("4X");

        // Spinner positions 0 to 3 are matched to speeds by position in onItemSelected, so this
        // list order and that method must agree.
        ArrayAdapter<String> dataAdapterSpeed = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_item, speedLimit);
        dataAdapterSpeed.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speedLimitSpinner.setAdapter(dataAdapterSpeed);

        playCarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Stopping flips playCar and the icon and clears activeThread, which ends the
                    // background loop. Starting needs a loaded route and replays from its first
                    // point: it removes the upright marker and starts the background loop in
                    // vehicleHistoryData.
                    if (playCar == true) {

                        playCarImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.play_car));
                        playCar = false;
                        activeThread = false;

                    } else if (coordinateList != null) {

                        playCar = true;
                        activeThread = true;
                        mIndexCurrentPoint = 0;

                        if (marker2 != null) {
                            marker2.remove();
                        }

                        vehicleHistoryData();
                        playCarImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.stop_icon));
                    }
                } catch (Exception e) {
                    Log.e("Error", "is" + e);
                }
            }
        });

        // Default bitmap that the move and turn animations rotate; it is replaced by the vehicle
        // type's icon when a route loads.
        mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.car_2);

        vehicelRegistrationNoList = new ArrayList<>();
        returnJsonList = new ArrayList<>();
        alertDataList = new ArrayList<>();
        alertStringDataList = new ArrayList<>();

        headerTextView.setText(getString(R.string.mapHistoryText));
        // The list loaded here is what the vehicle search dialog shows.
        getVehicleData();

        fromDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog chains into the time dialog, and the "From" label and range are
                // written only after both have been set.
                datePicker("From");
            }
        });

        toDateTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("To");
            }
        });

        //back_image_button,filterImageView | on click event
        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        filterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checkSearch == true) {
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
            public void onClick(View view) {

                // A vehicle must have been picked in the dialog. For the Today and Yesterday
                // presets the range they already set is sent unchanged.
                if (selectVehicleDeviceId.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.selectAtleastOneVehicle), Toast.LENGTH_LONG).show();
                } else {

                    if (checkCustom == true) {

                        // In custom mode a label is filled only after its date and time pickers
                        // both finish. "To" is checked before "From", so with both empty only the
                        // "To" message appears.
                        if (toDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.selectToDateAndTime), Toast.LENGTH_LONG).show();
                        } else if (fromDateTimeTextView.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.selectFromDateAndTime), Toast.LENGTH_LONG).show();
                        } else {
                            getPolyLineCoordinates();
                        }
                    } else {
                        getPolyLineCoordinates();
                    }
                }
            }
        });

        todayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The range buttons are refused while a replay runs, so the range and distance
                // counters cannot change under an active replay.
                if (playCar == false) {

                    checkCustom = false;
                    fromDateTimeTextView.setText("");
                    toDateTimeTextView.setText("");
                    fromCardView.setVisibility(View.GONE);
                    toCardView.setVisibility(View.GONE);
                    todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
                    yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                    customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                    todayTextView.setTextColor((getResources().getColor(R.color.white)));
                    yesterdayTextView.setTextColor((getResources().getColor(R.color.dark_gray2)));
                    customTextView.setTextColor((getResources().getColor(R.color.dark_gray2)));

                    // The running distance restarts at zero for the next replay.
                    distanceVehicle = 0.0;
                    km_distance = 0.0;
                    getTodayDate();
                    Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);
                } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.pleaseStopYourvehicle), Toast.LENGTH_LONG).show();
                }
            }
        });

        yesterdayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (playCar == false) {

                    checkCustom = false;
                    fromDateTimeTextView.setText("");
                    toDateTimeTextView.setText("");
                    fromCardView.setVisibility(View.GONE);
                    toCardView.setVisibility(View.GONE);
                    vehicle_AddressTextView.setText("-----");
                    vehicle_DateTimeTextView.setText("-----");
                    vehicle_DistanceTextView.setText("-----");


                    todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                    yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
                    customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                    todayTextView.setTextColor((getResources().getColor(R.color.dark_gray2)));
                    yesterdayTextView.setTextColor((getResources().getColor(R.color.white)));
                    customTextView.setTextColor((getResources().getColor(R.color.dark_gray2)));

                    // Yesterday is derived from today: getTodayDate fills fromDate, parse reads
                    // its leading "yyyy-MM-dd" and ignores the time after it, one day is
                    // subtracted, and the range becomes that whole day from 00:00:00 to 23:59:59.
                    getTodayDate();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                    try {
                        Date date = sdf.parse(fromDate);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.DATE, -1);
                        String previousDate = sdf.format(calendar.getTime());
                        fromTime = "00:00:00";
                        toTime = "23:59:59";
                        fromDate = previousDate + " " + fromTime;
                        toDate = previousDate + " " + toTime;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    distanceVehicle = 0.0;
                    km_distance = 0.0;

                    Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);
                } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.pleaseStopYourvehicle), Toast.LENGTH_LONG).show();
                }
            }
        });

        customTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (playCar == false) {

                    checkCustom = true;
                    fromCardView.setVisibility(View.VISIBLE);
                    toCardView.setVisibility(View.VISIBLE);
                    vehicle_AddressTextView.setText("-----");
                    vehicle_DateTimeTextView.setText("-----");
                    vehicle_DistanceTextView.setText("-----");
                    todayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                    yesterdayTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
                    customTextView.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
                    todayTextView.setTextColor((getResources().getColor(R.color.dark_gray2)));
                    yesterdayTextView.setTextColor((getResources().getColor(R.color.dark_gray2)));
                    customTextView.setTextColor((getResources().getColor(R.color.white)));

                    // Custom mode clears the range and the picker labels, so the request uses only
                    // what the date and time pickers set afterwards.
                    fromDateTimeTextView.setText("");
                    toDateTimeTextView.setText("");
                    fromDate = "";
                    toDate = "";
                    fromTime = "";
                    toTime = "";
                    distanceVehicle = 0.0;
                    km_distance = 0.0;
                } else {

                    Toast.makeText(getApplicationContext(), getString(R.string.pleaseStopYourvehicle), Toast.LENGTH_LONG).show();
                }
            }
        });

        bottomSheetImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any state other than expanded, such as collapsed or settling, expands the sheet;
                // only an expanded sheet collapses.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });

        map_view_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Before a route has loaded, googleMap is null and setMapType throws; the
                    // catch logs it and the toggle flags stay as they were.
                    if (checkSatellite == true) {

                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        googleMap.setTrafficEnabled(false);
                        map_view_fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_standard));
                        // Each map-type change also turns traffic off, so checkTraffic is reset to
                        // make the next traffic tap turn it on again.
                        checkTraffic = true;
                        checkSatellite = false;
                    } else {

                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        googleMap.setTrafficEnabled(false);
                        map_view_fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_satellite));
                        checkTraffic = true;
                        checkSatellite = true;
                    }
                } catch (Exception e) {
                    Log.e("click", "error" + e);
                }
            }
        });

        trafficImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Before a route has loaded there is no map to change, as with the map type.
                if (googleMap == null) {
                    return;
                }
                if (checkTraffic == true) {
                    googleMap.setTrafficEnabled(true);
                    trafficImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.traffic_icon));
                    checkTraffic = false;

                } else {
                    googleMap.setTrafficEnabled(false);
                    trafficImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.traffic_off));
                    checkTraffic = true;
                }
            }
        });

        //vehicle type textview on click listner
        vehicleTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectVehicleDialog();
            }
        });
    }

    /**
     * Builds a new dialog on each call, with a search adapter over the current returnJsonList that
     * gets this activity as its listener. Typing filters through onQueryTextChange, and
     * selectRenewLicenseDevice records a chosen device and closes the dialog; the OK and cancel
     * buttons only dismiss it.
     */
    private void openSelectVehicleDialog() {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.license_renew_layout, viewGroup, false);
        final Button cancelButton;

        selectVehicleRecyclerView = dialogView.findViewById(R.id.selectVehicleRecyclerView);
        cancelButton = dialogView.findViewById(R.id.cancel_button);

        TextView headerTextView = dialogView.findViewById(R.id.header_layout);
        headerTextView.setText(getString(R.string.select_vehicle));

        CardView cardView = dialogView.findViewById(R.id.cardView);
        // The cardView section of the inflated layout is hidden for vehicle selection.
        cardView.setVisibility(View.GONE);

        final Button okButton;
        okButton = dialogView.findViewById(R.id.ok_button);
        // searchView
        SearchView searchView = dialogView.findViewById(R.id.searchView);
        // onQueryTextChange uses vehicleSearchAdapter, which is assigned a few lines below, before
        // the dialog is shown and typing can start.
        searchView.setOnQueryTextListener(this);

        selectAllVehicleCheckbox = dialogView.findViewById(R.id.selectAllVehicleCheckbox);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        selectVehicleRecyclerView.setLayoutManager(layoutManager);
        vehicleSearchAdapter = new VehicleSearchAdapter(getApplicationContext(), returnJsonList, this);
        selectVehicleRecyclerView.setAdapter(vehicleSearchAdapter);

        builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        // alertDialog is kept in a field so selectRenewLicenseDevice can dismiss it after a pick.
        alertDialog = builder.create();
        alertDialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Opens on the current date; type is "From" or "To" and is passed on to the time picker, which
     * decides which label and range field to write.
     */
    private void datePicker(final String type) {

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is 0-based, so 1 is added, and no part is zero-padded:
                        // monthOfYear 2 and day 7 end in "-3-7".
                        date_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        timePicker(type);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // The latest selectable day is today, so future ranges cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    /**
     * Opens on the current time in 12-hour mode (the false argument); the picked time finishes the
     * label and range fields started by datePicker.
     */
    private void timePicker(final String type) {

        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        TimePickerDialog timePickerDialog = new TimePickerDialog(this, R.style.MyDialogThemeTime, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                // Hours above 12 and exactly 12 get "pm", hours below 12 get "am". The label keeps
                // the 24-hour number, so 13:05 shows "13:5 pm".
                String am_pm = (hourOfDay > 12) ? "pm" : "";
                am_pm = (hourOfDay == 12) ? "pm" : am_pm;
                am_pm = (hourOfDay < 12) ? "am" : am_pm;

                if (type.equalsIgnoreCase("From")) {
                    fromDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + am_pm);
                    // Seconds are fixed at 00 and nothing is padded, so hour 9 minute 5 is sent as
                    // "9:5:00" after the date.
                    fromTime = hourOfDay + ":" + minute + ":" + "00";
                    fromDate = date_time + " " + fromTime;
                    Log.d("Select", "time" + fromDate + fromTime);

                } else {

                    toDateTimeTextView.setText(date_time + " " + hourOfDay + ":" + minute + " " + am_pm);
                    toTime = hourOfDay + ":" + minute + ":" + "00";
                    toDate = date_time + " " + toTime;
                    Log.d("Select", "time" + toDate + toTime);
                }
            }

        }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    //get vehicle list from server
    private void getVehicleData() {

        /* Show Custom progress Bar*/
        avi_progress.setVisibility(View.VISIBLE);

        // The request carries the stored domain, user name and hash key; a result of 0 means
        // success, and any other result shows the server's message.
        ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class).getSearchVehicleData("search_json", userPreference.getData("UserName"), userPreference.getData("HashKey")).enqueue(new Callback<VehicleListData>() {
            @Override
            public void onResponse(Call<VehicleListData> call, Response<VehicleListData> response) {
                // A missing body is handed to onFailure, so the progress indicator is hidden on
                // that path too.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                /* Hide Custom progress Bar */
                avi_progress.setVisibility(View.GONE);

                if (response.body().getResult() == 0) {
                    // The list is replaced rather than appended to, and the dialog built
                    // afterwards takes its adapter from this new list.
                    returnJsonList = new ArrayList<>();
                    returnJsonList.addAll(response.body().getData().getReturnJson());
                    // A prompt entry is inserted at index 0, ahead of the registration numbers
                    // appended by the loop.
                    vehicelRegistrationNoList.add(0, getString(R.string.selectVehicle));

                    for (int i = 0; i < returnJsonList.size(); i++) {
                        vehicelRegistrationNoList.add(returnJsonList.get(i).getRegistrationNo());
                    }

                } else {
                    CustomToast.showToastMessage(MapHistoryActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<VehicleListData> call, Throwable t) {

                /* Hide Custom progress Bar */
                avi_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the range to the whole current day by the device clock: fromDate ends in "00:00:00" and
     * toDate in "23:59:59", both after a "yyyy-MM-dd" date.
     */
    private void getTodayDate() {

        final Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

        fromTime = "00:00:00";
        toTime = sdf1.format(c.getTime());
        fromTime = "00:00:00";
        toTime = "23:59:59";
        fromDate = sdf2.format(c.getTime()) + " " + fromTime;
        toDate = sdf2.format(c.getTime()) + " " + toTime;
        Log.d("Select", "time" + fromDate + fromTime + "//" + toDate + toTime);
    }

    @Override
    public void onSelectVehicle(int position, boolean checkSelect) {

    }

    /**
     * Only the speed spinner changes anything. animateCarMove reads duration on every frame,
     * animateCarTurn reads trun_duration on every frame and the replay thread reads interval
     * before each sleep, so a new speed takes effect during a running replay.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (parent.getId() == R.id.select_vehicle_spinner) {

            // vehicle spinner selection is not handled here

        } else if (parent.getId() == R.id.speedLimitSpinner) {

            // Each faster position shortens the segment time, the turn time and the step interval
            // together.
            if (position == 0) {

                duration = 1200;
                trun_duration = 100;
                interval = 1000;
                Log.d("Car1", "Speed" + duration);

            } else if (position == 1) {

                duration = 800;
                trun_duration = 90;
                interval = 700;
                Log.d("Car2", "Speed" + duration);

            } else if (position == 2) {

                duration = 500;
                trun_duration = 75;
                interval = 500;
                Log.d("Car3", "Speed" + duration);

            } else if (position == 3) {

                duration = 400;
                trun_duration = 60;
                interval = 300;
                Log.d("Car4", "Speed" + duration);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void selectDevicesStatus(int position, boolean isCheck) {

    }

    /**
     * Requests the route for selectVehicleDeviceId between fromDate and toDate. On success it
     * builds the parallel point lists, picks the marker bitmap and text totals, then draws
     * everything when the map is ready. The window ignores touches from the request until a
     * response or failure clears the flag.
     */
    private void getPolyLineCoordinates() {

        try {

            // After the first loaded route, the map is cleared before a new request so old markers
            // and lines go.
            if (checkFirstTime == true) {
                googleMap.clear();
            } else {
                checkFirstTime = false;
            }

            avi_progress.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE blocks input while loading; every branch of onResponse and
            // onFailure clears it again.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class).getPolyLineData("map_history_json", selectVehicleDeviceId, fromDate, toDate, userPreference.getData("UserName"), userPreference.getData("HashKey")).enqueue(new Callback<RouteData>() {
                @Override
                public void onResponse(Call<RouteData> call, final Response<RouteData> response) {
                    // A missing body is routed through onFailure, which restores the indicator,
                    // sheet and touch state.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }

                    if (response.body().getResult() == 0) {
                        tripDatumList = new ArrayList<>();
                        coordinateList = new ArrayList<>();
                        // The total distance string is parsed as km for distanceMethod's cap and
                        // also shown, bold-labelled as HTML, in the distance text.
                        actual_distance = Double.parseDouble(response.body().getData().getSumOfDistance());
                        distance = "<b>" + getString(R.string.distance) + "</b> " + response.body().getData().getSumOfDistance() + getString(R.string.kmText);
                        registrationNo = response.body().getData().getRegistrationNo();
                        vehicleTypeId = response.body().getData().getVehicleTypeId();

                        // The vehicle type picks the bitmap that the move and turn animations
                        // rotate; a null type or one not listed gets the car icon.
                        if (vehicleTypeId != null) {

                            if (vehicleTypeId.equalsIgnoreCase("1")) {
                                mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.car_2);

                            } else if (vehicleTypeId.equalsIgnoreCase("2")) {
                                mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.truck_2);

                            } else if (vehicleTypeId.equalsIgnoreCase("3")) {
                                mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.bus_2);

                            } else if (vehicleTypeId.equalsIgnoreCase("4")) {
                                mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.van_green);

                            } else if (vehicleTypeId.equalsIgnoreCase("5")) {
                                mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.car_2);

                            } else if (vehicleTypeId.equalsIgnoreCase("6")) {
                                mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.bike_2);

                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.scooty_2);

                            } else if (vehicleTypeId.equalsIgnoreCase("56")) {
                                mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.police_green);

                            } else {
                                mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.car_2);
                            }

                        } else {
                            mMarkerIcon = BitmapFactory.decodeResource(getResources(), R.drawable.car_2);
                        }

                        trip = "<b>" + getString(R.string.trips) + "</b> " + response.body().getData().getTripCount();
                        workingHours = String.valueOf(response.body().getData().getTotalWorkingHours());
                        vehicle_registrationNoTextView.setText(registrationNo);
                        distanceTextView.setText(Html.fromHtml(distance));
                        tipsTextView.setText(Html.fromHtml(trip + "<b>" + getString(R.string.time_text) + "</b> " + workingHours));

                        tripDatumList.addAll(response.body().getData().getTripData());
                        // Points without a position are dropped, so that trip index i and
                        // coordinate index i stay the same point below.
                        tripDatumList.removeIf(point -> point.getLatitude() == null || point.getLongitude() == null);
                        // The camera target is the first kept point, so this needs at least one
                        // point with both coordinates.
                        latitude = tripDatumList.get(0).getLatitude();
                        longitude = tripDatumList.get(0).getLongitude();

                        final CameraPosition cameraPosition = CameraPosition.builder()
                                .target(new LatLng(latitude, longitude))
                                .zoom(zoom)
                                .bearing(0)
                                .tilt(0)
                                .build();

                        // After removeIf the null check always passes, so coordinateList gets
                        // exactly one entry per trip point, in the same order.
                        for (int index = 0; index < tripDatumList.size(); index++) {
                            Log.d("coordinate", "values" + index + " / " + tripDatumList.get(index).getLatitude() + " / " + tripDatumList.get(index).getLongitude());

                            if (tripDatumList.get(index).getLatitude() != null && tripDatumList.get(index).getLongitude() != null) {
                                coordinateList.add(new LatLng(tripDatumList.get(index).getLatitude(), tripDatumList.get(index).getLongitude()));
                            }
                        }

                        // Drawing waits for the map callback, so the lines after this call, which
                        // hide the search card and restore touch, run before the route is drawn.
                        mapFragment.getMapAsync(new OnMapReadyCallback() {

                            @Override
                            public void onMapReady(final GoogleMap googleMap) {

                                // The map is cleared once more before drawing, then stored in the
                                // field that the toggles and animations use.
                                googleMap.clear();
                                MapHistoryActivity.this.googleMap = googleMap;

                                // Idle markers (status 1) are placed using the trip index into
                                // coordinateList; both lists hold the same points.
                                for (int i = 0; i < tripDatumList.size(); i++) {

                                    if (tripDatumList.get(i).getVehicleStatus() == 1) {

                                        googleMap.addMarker(new MarkerOptions()
                                                .position(coordinateList.get(i))
                                                .anchor(0.5f, 0.5f)
                                                .title("<p> <b>" + getString(R.string.fromtext) + "</b>" +
                                                        tripDatumList.get(i).getStartDate() + " </p>" + "<p> <b>" +
                                                        getString(R.string.totext) + " </b> " + tripDatumList.get(i).getEndDate() + "<p>" +
                                                        "<p> <b>" + getString(R.string.location) + "</b>" + tripDatumList.get(i).getPlace() + "<p>")
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.idle_map_icon))
                                        );
                                    }
                                }

                                // Start and end flags sit on the first and last points; a
                                // one-point route puts both flags on the same point.
                                googleMap.addMarker(new MarkerOptions().position(coordinateList.get(0)).title(getString(R.string.startingPoint)).anchor(0.5f, 0.5f).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_green_flag)));
                                googleMap.addMarker(new MarkerOptions().position(coordinateList.get(coordinateList.size() - 1)).title(getString(R.string.endingPoint)).anchor(0.5f, 0.5f).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_red_flag)));

                                // The camera move uses the current segment duration, so at 1X it
                                // takes 1200 ms.
                                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, null);
                                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                                // Each segment from point i to i+1 is coloured by the speed at
                                // point i: above 60 it is red, otherwise green_poly. Speeds "72"
                                // then "40" make the first segment red. The speed string is parsed
                                // with Double.valueOf.
                                for (polylineIndex = 0; polylineIndex < coordinateList.size() - 1; polylineIndex++) {

                                    if (Double.valueOf(tripDatumList.get(polylineIndex).getSpeed()) > 60) {
                                        polyline = googleMap.addPolyline(
                                                new PolylineOptions()
                                                        .width(8)
                                                        .color(Color.RED)
                                                        .clickable(true)
                                                        .add(coordinateList.get(polylineIndex), coordinateList.get(polylineIndex + 1))
                                        );

                                    } else {
                                        polyline = googleMap.addPolyline(
                                                new PolylineOptions()
                                                        .width(8)
                                                        .color(getApplicationContext().getResources().getColor(R.color.green_poly))
                                                        .clickable(true)
                                                        .add(coordinateList.get(polylineIndex), coordinateList.get(polylineIndex + 1))
                                        );
                                    }
                                }

                                // For any non-empty list the loop stops with polylineIndex at size
                                // minus 1 (5 points leave it at 4), so the indicator is hidden and
                                // the sheet shown once drawing ends.
                                if (polylineIndex == coordinateList.size() - 1) {

                                    avi_progress.setVisibility(View.GONE);
                                    bottom_sheet.setVisibility(View.VISIBLE);
                                }

                                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                                    @Override
                                    public View getInfoWindow(Marker marker) {
                                        return null;
                                    }

                                    @Override
                                    public View getInfoContents(Marker marker) {

                                        View v = ((LayoutInflater) getApplicationContext().getSystemService(
                                                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.map_marker_info_window, null);

                                        try {

                                            TextView fromTextView = v.findViewById(R.id.fromTextView);
                                            TextView locationTextView = v.findViewById(R.id.locationTextView);
                                            // Marker titles are HTML: idle markers carry from, to
                                            // and location lines, while the flag titles are plain
                                            // text.
                                            fromTextView.setText(Html.fromHtml(marker.getTitle()));

                                        } catch (Exception e) {
                                            Log.e("Error", "Value" + e);
                                        }
                                        return v;
                                    }
                                });
                            }
                        });

                        // The search card is hidden and checkFirstTime is set, so the next submit
                        // clears this route first.
                        card_view_inner.setVisibility(View.GONE);
                        checkFirstTime = true;
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    } else {
                        // A non-zero result shows the server message and still shows the bottom
                        // sheet.
                        CustomToast.showToastMessage(MapHistoryActivity.this, response.body().getMessage());
                        bottom_sheet.setVisibility(View.VISIBLE);
                    }

                    avi_progress.setVisibility(View.GONE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }

                @Override
                public void onFailure(Call<RouteData> call, Throwable t) {

                    // A timeout gets its own toast before the general error toast below.
                    if (t instanceof SocketTimeoutException) {
                        // "Connection Timeout";
                        Toast.makeText(getApplicationContext(), "Socket Time out. Please try again.", Toast.LENGTH_LONG).show();
                    }

                    search_fields_layout.setVisibility(View.GONE);
                    card_view_inner.setVisibility(View.GONE);
                    avi_progress.setVisibility(View.GONE);
                    bottom_sheet.setVisibility(View.VISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Toast.makeText(getApplicationContext(), getString(R.string.errorText), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request, before enqueue returns, are
            // logged here; errors inside the callbacks are not caught by this block.
            Log.e("Error", "Value" + e);
        }
    }

    /**
     * Adds two markers at the first point with icons for vehicleTypeId: marker is flat so it turns
     * with the map, and marker2 stays upright. It centres the camera there and starts
     * animateCarMove on marker for the segment picked by mIndexCurrentPoint. It needs a non-null
     * vehicleTypeId and at least two points.
     */
    public void setAnimation(final GoogleMap myMap, final List<LatLng> directionPoint) {

        if (vehicleTypeId.equalsIgnoreCase("1")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_0))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("2")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_0))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("3")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_0))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("4")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.van_0))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.van_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("5")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_0))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("6")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_2))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("7")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.scooty_0))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.scooty_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("56")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.police_red))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.police_green))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("73")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.tractor_0))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.tractor_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("72")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_0))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("74")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.roadroller_0))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.roadroller_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else if (vehicleTypeId.equalsIgnoreCase("75")) {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.mixer_0))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.mixer_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));

        } else {

            marker = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_2))
                    .position(directionPoint.get(0))
                    .anchor(0.5f, 0.5f)
                    .flat(true));

            marker2 = myMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_2))
                    .anchor(0.5f, 0.5f)
                    .position(directionPoint.get(0)));
        }

        // The camera jumps to the first point at the fixed zoom before movement begins.
        myMap.animateCamera(CameraUpdateFactory.newLatLngZoom(directionPoint.get(0), zoom));
        //Set up the animation for the current vehicle marker position
        if (mIndexCurrentPoint == 0) {

            // Starting at index 0 plays the first segment and restarts the running distance.
            animateCarMove(marker, directionPoint.get(0), directionPoint.get(1), duration);
            distanceVehicle = 0.0;
            km_distance = 0.0;

        } else if (mIndexCurrentPoint == tripDatumList.size() - 1) {

            // Sitting on the last point wraps the replay back to the first segment.
            mIndexCurrentPoint = 0;
            distanceVehicle = 0.0;
            km_distance = 0.0;
            animateCarMove(marker, directionPoint.get(0), directionPoint.get(1), duration);

        } else {
            // Otherwise the begin and end are the same point, so the marker holds still for one
            // duration before nextTurnAnimation advances the index.
            animateCarMove(marker, directionPoint.get(mIndexCurrentPoint), directionPoint.get(mIndexCurrentPoint), duration);
        }
    }

    /**
     * Rotates mMarkerIcon to the direction from begin to end and sets it on the marker, then every
     * 16 ms moves it linearly with t equal to elapsed time over the current duration field; the
     * duration argument is not read inside the loop. With duration 1200 and 600 ms elapsed, t is
     * 0.5 and the marker is halfway. When t reaches 1 it calls nextTurnAnimation.
     */
    private void animateCarMove(final Marker marker, final LatLng beginLatLng, final LatLng endLatLng, final long duration) {

        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();

        double bearing1 = getAngle(beginLatLng, endLatLng);
        // getAngle's result is multiplied by 170 over PI to give the rotation passed to the
        // matrix.
        float rotation = (float) (bearing1 * 170 / Math.PI);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(mMarkerIcon, 0, 0, mMarkerIcon.getWidth(), mMarkerIcon.getHeight(), matrix, true)));

        handler.post(new Runnable() {
            @Override
            public void run() {

                // Once playCar is false the runnable does not repost itself, so the chain ends
                // without reaching nextTurnAnimation.
                if (playCar == true) {

                    // the current speed setting is read on every frame
                    Log.d("Car", "Speed" + MapHistoryActivity.this.duration);
                    long elapsed = SystemClock.uptimeMillis() - startTime;
                    float t = interpolator.getInterpolation((float) elapsed / MapHistoryActivity.this.duration);
                    double lat = (endLatLng.latitude - beginLatLng.latitude) * t + beginLatLng.latitude;
                    double diffLng = endLatLng.longitude - beginLatLng.longitude;

                    // A longitude difference above 170 is taken the other way round: begin 175 and
                    // end -175 give -350, which becomes 10.
                    if (Math.abs(diffLng) > 170) {
                        diffLng = diffLng - Math.signum(diffLng) * 360;
                    }

                    double lng = diffLng * t + beginLatLng.longitude;
                    marker.setPosition(new LatLng(lat, lng));

                    if (t < 1.0) {
                        handler.postDelayed(this, 16);
                    } else {
                        nextTurnAnimation();
                    }
                }
            }
        });
    }

    /**
     * Advances the index and hides both markers. If a further segment remains, it shows marker2
     * and turns it from the incoming to the outgoing direction; on the last point it resets the
     * index to 0, restores the play icon and clears playCar. With 4 points, index 1 turns from
     * segment 0-1 to segment 1-2, and index 3 ends the replay.
     */
    private void nextTurnAnimation() {

        mIndexCurrentPoint++;
        // Both markers are hidden first, so on the last point neither stays visible.
        marker.setVisible(false);
        marker2.setVisible(false);
        if (mIndexCurrentPoint < coordinateList.size() - 1) {
            marker2.setVisible(true);
            LatLng prevPoint = coordinateList.get(mIndexCurrentPoint - 1);
            LatLng currPoint = coordinateList.get(mIndexCurrentPoint);
            LatLng nextPoint = coordinateList.get(mIndexCurrentPoint + 1);

            float begBearing = (float) (getAngle(prevPoint, currPoint) * 170 / Math.PI);
            float endBearing = (float) (getAngle(currPoint, nextPoint) * 170 / Math.PI);

            animateCarTurn(marker2, begBearing, endBearing, trun_duration);
        }

        if (mIndexCurrentPoint == coordinateList.size() - 1) {

            mIndexCurrentPoint = 0;
            playCarImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.play_car));
            playCar = false;
        }

        // This runs after any reset, so when the replay ends the panel shows the first point's
        // place, speed and time.
        updateVehicleData(tripDatumList.get(mIndexCurrentPoint).getPlace(), tripDatumList.get(mIndexCurrentPoint).getSpeed(), tripDatumList.get(mIndexCurrentPoint).getStartDate());
    }

    /**
     * Turns the marker icon from startBearing to endBearing over trun_duration, keeping the camera
     * on the current point, and then calls nextMoveAnimation; playCar is not checked here. From 10
     * to 50 with trun_duration 100, 50 ms in gives t 0.5 and a bearing of 30.
     */
    private void animateCarTurn(final Marker marker, final float startBearing, final float endBearing, final long duration) {
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        final float diffBearing = endBearing - startBearing;

        Matrix matrix = new Matrix();
        matrix.postRotate(startBearing);
        // Every frame builds a new rotated bitmap from mMarkerIcon, which the vehicle type chose
        // when the route loaded.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(mMarkerIcon, 0, 0, mMarkerIcon.getWidth(), mMarkerIcon.getHeight(), matrix, true)));

        handler.post(new Runnable() {
            @Override
            public void run() {

                Log.d("Car", "Speed" + trun_duration);
                long elapsed = SystemClock.uptimeMillis() - startTime;
                float t = interpolator.getInterpolation((float) elapsed / trun_duration);
                float bearing = startBearing + diffBearing * t;
                Matrix matrix = new Matrix();
                matrix.postRotate(bearing);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(mMarkerIcon, 0, 0, mMarkerIcon.getWidth(), mMarkerIcon.getHeight(), matrix, true)));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinateList.get(mIndexCurrentPoint), zoom));

                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    nextMoveAnimation();
                }
            }
        });
    }

    /**
     * Returns atan2 of terms built from both latitudes and the longitude difference, each
     * multiplied by PI over 170; atan2 gives a value from -PI to PI, which callers multiply by 170
     * over PI.
     */
    private double getAngle(LatLng beginLatLng, LatLng endLatLng) {
        double f1 = Math.PI * beginLatLng.latitude / 170;
        double f2 = Math.PI * endLatLng.latitude / 170;
        double dl = Math.PI * (endLatLng.longitude - beginLatLng.longitude) / 170;
        return Math.atan2(Math.sin(dl) * Math.cos(f2), Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl));
    }

    /**
     * Centres the camera on the current point and animates marker2 along the next segment, so from
     * the second segment on marker2 carries the motion and move and turn alternate until
     * nextTurnAnimation reaches the last point.
     */
    private void nextMoveAnimation() {

        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinateList.get(mIndexCurrentPoint), zoom));

        if (mIndexCurrentPoint < coordinateList.size() - 1) {
            animateCarMove(marker2, coordinateList.get(mIndexCurrentPoint), coordinateList.get(mIndexCurrentPoint + 1), duration);
        }
    }

    /**
     * Fills the panel with the point's place, time and speed (followed by the km/h text) as HTML,
     * and rewrites the header fields from the strings stored when the route loaded.
     */
    private void updateVehicleData(String place, String speed, String date) {

        vehicle_AddressTextView.setText(Html.fromHtml(place));
        vehicle_DateTimeTextView.setText(Html.fromHtml(date));
        vehicle_DistanceTextView.setText(Html.fromHtml(speed + getString(R.string.kmphText)));
        vehicle_registrationNoTextView.setText(registrationNo);
        distanceTextView.setText(Html.fromHtml(distance));
        tipsTextView.setText(Html.fromHtml(trip + "<b>" + getString(R.string.time_text) + "</b> " + workingHours));
    }

    /**
     * Draws the drawable at its intrinsic size onto an ARGB_8888 bitmap, so vector resources such
     * as the flag icons can be marker icons.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Copies the current camera position and changes only its bearing, parsed from the string,
     * with no animation.
     */
    private void updateCamera(String bearing) {

        CameraPosition oldPos = googleMap.getCameraPosition();
        CameraPosition pos = CameraPosition.builder(oldPos).bearing(Float.parseFloat(bearing)).build();
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
    }

    @Override
    public void onSelectAlertType(int position, boolean isCheck) {

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Returning false leaves SearchView's default handling in place after the list is
        // filtered.
        vehicleSearchAdapter.filter(newText);
        return false;

    }

    @Override
    public void selectRenewLicenseDevice(int position, String deviceId, String registrationNo) {

        // The stored id lets submit proceed; the button shows the registration number, the vehicle
        // list is reloaded and the dialog is closed.
        selectVehicleDeviceId = deviceId;
        vehicleTypeTextView.setText(registrationNo);
        getVehicleData();
        alertDialog.dismiss();
    }

    /**
     * Adds the metres between the two points to distanceVehicle, converts the total to km and
     * shows it after the route distance, capped at the server total. 1500 m gives 1.5 km shown as
     * "1.50"; with a server total of 1.2 km, 1.2 is shown. It returns the accumulated metres.
     */
    private double distanceMethod(double lat1, double lon1, double lat2, double lon2) {

        Location loc1 = new Location("Starting");
        loc1.setLatitude(lat1);
        loc1.setLongitude(lon1);
        Location loc2 = new Location("Ending");
        loc2.setLatitude(lat2);
        loc2.setLongitude(lon2);
        double distance = loc1.distanceTo(loc2);
        distanceVehicle = distanceVehicle + distance;
        km_distance = distanceVehicle * 0.001;

        // The server total is shown unformatted when the running total passes it.
        if (actual_distance < km_distance) {
            distanceTextView.setText(Html.fromHtml(this.distance + " (" + actual_distance + (getString(R.string.kmText)) + ")"));
        } else {
            distanceTextView.setText(Html.fromHtml(this.distance + " (" + decimalFormat.format(km_distance) + (getString(R.string.kmText)) + ")"));
        }
        return distanceVehicle;
    }

    private void vehicleHistoryData() {

        // A background thread sleeps for interval ms and then posts one step to the main thread.
        // activeThread is checked again there because the flag may have changed while the post was
        // waiting. The marker and index are only touched on the main thread. Only the newest
        // thread steps: one left from before a Stop and a new Play ends at its next check.
        replayThread = new Thread(new Runnable() {
            @Override
            public void run() {

                final Thread loop = Thread.currentThread();
                while (activeThread && replayThread == loop) {

                    // Any exception from the sleep or the post, an interrupt included, is
                    // swallowed and the loop checks its flags again.
                    try {

                        // interval is read before every sleep, so a speed change applies from the
                        // next step.
                        Thread.sleep(interval);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                if (activeThread && replayThread == loop) {

                                    moveingVehicle();
                                    // The index moves on after each step, so successive steps
                                    // animate segments 0-1, 1-2 and so on.
                                    mIndexCurrentPoint++;
                                }
                            }
                        });

                    } catch (Exception e) {
                    }
                }
            }
        });
        replayThread.start();
    }

    /** A replay still running when the screen closes ends with it. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Steps already queued on mHandler also check this flag, so they do nothing once the
        // screen has gone.
        activeThread = false;
    }

    // to make moveable marker
    public void moveingVehicle() {

        // Each step removes the previous marker and adds a fresh one at the first point.
        // CarMoveAnimation then moves it from point i to i+1 over duration, using point i+1's
        // direction as the bearing. With 3 points, steps at index 0 and 1 animate and index 2
        // reaches the else branch.
        if (marker != null) {
            marker.remove();
        }

        marker = googleMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.car_2))
                .position(coordinateList.get(0))
                .anchor(0.5f, 0.5f)
                .flat(true));

        if (mIndexCurrentPoint < coordinateList.size() - 1) {

            // The direction string of the next point is parsed as the bearing for this step.
            Float bearing = Float.valueOf(tripDatumList.get(mIndexCurrentPoint + 1).getDirection());

            CarMoveAnimation.startcarAnimation2(marker, googleMap,
                    new LatLng(coordinateList.get(mIndexCurrentPoint).latitude, coordinateList.get(mIndexCurrentPoint).longitude),
                    new LatLng(coordinateList.get(mIndexCurrentPoint + 1).latitude, coordinateList.get(mIndexCurrentPoint + 1).longitude),
                    duration, bearing, new GoogleMap.CancelableCallback() {

                        @Override
                        public void onFinish() {
                            Log.v("Done", "value");
                        }

                        @Override
                        public void onCancel() {
                            Log.v("Done", "value");
                        }
                    });
        } else {
            // The last point is reached: the car stays on it and the replay stops as Stop does.
            marker.setPosition(coordinateList.get(coordinateList.size() - 1));
            playCarImageView.performClick();
        }
    }
}
