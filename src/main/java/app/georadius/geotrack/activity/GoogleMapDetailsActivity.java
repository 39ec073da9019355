/*
 * Shows one tracked vehicle on a Google map, keeps it current by polling the tracking server, and
 * offers actions on that vehicle. onCreate reads the vehicle from the launching intent, wires the
 * views and checks the stored menu permissions. onResume starts a background loop that, every 5
 * seconds, posts two requests to the main thread: a 'track' request, whose answer moves the
 * marker, redraws the dashed trail and fills the bottom sheet, and an 'extra' request for distance
 * and place. The flag activeThread is shared by the loop, the tab clicks and the lifecycle
 * methods, and decides whether polling goes on, while coordinateList and count grow with each
 * answered poll. A floating menu toggles map type and traffic, sets parking mode, sends a mobilize
 * command after a password check, shares a time-limited link and lists nearby vehicles, while
 * bottom tabs swap the map for other fragments.
 */
package app.georadius.geotrack.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.georadius.geotrack.R;
import app.georadius.geotrack.adapter.NearestVehicleAdapter;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CarMoveAnimation;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LiveLocation;
import app.georadius.geotrack.dao_class.LiveLocationDatum;
import app.georadius.geotrack.dao_class.LiveTracking;
import app.georadius.geotrack.dao_class.LogOut;
import app.georadius.geotrack.dao_class.Login;
import app.georadius.geotrack.dao_class.MoblizeData;
import app.georadius.geotrack.dao_class.NearestVehicle;
import app.georadius.geotrack.dao_class.NearestVehicleData;
import app.georadius.geotrack.dao_class.ParkingStatus;
import app.georadius.geotrack.dao_class.PermissionDatum;
import app.georadius.geotrack.dao_class.ShareLink;
import app.georadius.geotrack.dao_class.StatusMoblizeData;
import app.georadius.geotrack.dao_class.TripDatum;
import app.georadius.geotrack.dao_class.VehicleLiveData;
import app.georadius.geotrack.fragment.AlertNotificationFragment;
import app.georadius.geotrack.fragment.GooglePolyLineFragment;
import app.georadius.geotrack.fragment.TripReportFragment;
import app.georadius.geotrack.fragment.UpdateVehicleFragment;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.reflect.TypeToken;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Receives the map through onMapReady and the device's own position through the LocationListener
 * methods. currentLocation registers this activity as that listener.
 */
public class GoogleMapDetailsActivity extends AppCompatActivity implements OnMapReadyCallback, LocationListener {
    AVLoadingIndicatorView avi_progress;
    FloatingActionButton zoomIn, zoomOut, mobelige_fab, share_fab, map_view_fab, trafficFabView, near_vehicle_fab,
            share_location_fab, main_fab, parking_fab;
    ImageView snowFakeImageView, doorImageView, monitorImageView, ignitionImageView;
    String registrationNo, latitude, longitude, voiceNo, deviceId, vehicleTypeId;
    UserPreference userPreference;
    String deviceTokenId,deviceTag,deviceSerial;
    String date_time;
    String fromDate, toDate;
    int mYear, mMonth, mDay,mHour, mMinute;
    String validity_date;
    private GoogleMap mMap;
    /**
     * The vehicle marker. Each track answer removes it before adding the next one, so a single
     * vehicle marker shows at a time.
     */
    private Marker marker;
    private Animation fab_open, fab_close, fab_clock, fab_antiClock;
    List<LiveLocationDatum> liveLocationDataList;
    List<VehicleLiveData> liveDataList;
    List<TripDatum> tripDatumList;
    TextView satelliteTextView, trafficTextView, locationShareTextView, mobilizeTextView, parkingTextView,
            shareTextView, nearVehicleTextView,fuelTextView, haltTextView, temperatureTextView,
            odoMeterTextView, driverNameTextView, driverContactTextView;
    /**
     * Built while the activity is constructed on the main thread, so runnables posted from the
     * polling and trail threads run on the UI thread, where views and the map may be touched.
     */
    Handler mHandler = new Handler();
    /**
     * Polling switch. onResume and the map tab set it; onPause, the other tabs and an empty UserId
     * clear it. The loop in getVehicleData reads it before each sleep, and each posted tick reads
     * it again before doing any work.
     */
    Boolean activeThread = true;
    /**
     * Wait in ms before each poll tick. It starts at 100 so the first tick comes almost at once.
     * The first tick sets it to 5000, which then holds for every later loop, including loops
     * started after a resume.
     */
    int interval = 100;
    DateUtil dateUtil;
    ImageView routeImageView, reportImageView;
    Boolean isMarkerRotating = false;
    private Marker marker2;
    Polyline polyline;
    ValueAnimator polylineAnimator;
    /**
     * Number of successful track answers so far, used as the index into liveDataList, which grows
     * by each answer's vehicles. With one vehicle per answer, entry count is always the newest:
     * when the third answer arrives, count is 2 and the list has just grown to 3 entries.
     */
    int count = 0;
    /**
     * bearing comes from each answer's direction and turns both the marker and the camera.
     * zoomLevel starts at 16, and the zoom buttons keep it between 5 and 19.
     */
    float bearing = 0, zoomLevel = 16;
    /**
     * One point per answered poll whose latitude and longitude were both present, oldest first. It
     * feeds the trail, and its last two points feed the status-2 animation.
     */
    ArrayList<LatLng> coordinateList;
    /**
     * Mobilize command to send next. checkMoblizStatus sets it to the opposite of the command type
     * the server last reported.
     */
    String command;
    /**
     * PATTERN_DASH_LENGTH_PX and PATTERN_GAP_LENGTH_PX are compile-time constants, so these
     * initializers already see 20 and 10 even though those fields are declared below.
     */
    public static final PatternItem DASH = new Dash(GoogleMapDetailsActivity.PATTERN_DASH_LENGTH_PX);
    public static final PatternItem GAP = new Gap(GoogleMapDetailsActivity.PATTERN_GAP_LENGTH_PX);
    public static final int PATTERN_GAP_LENGTH_PX = 10;
    public static final int PATTERN_DASH_LENGTH_PX = 20;
    /**
     * Trail pattern: a 10 px gap, then a 20 px dash, repeated along the whole line.
     */
    public static final List<PatternItem> PATTERN_POLYGON_ALPHA =
            Arrays.asList(GAP, DASH);
    Boolean removeLine = false,checkInterNet;
    SupportMapFragment mapFragment;
    LocationRequest mLocationRequest;
    Marker mCurrLocationMarker;
    MarkerOptions markerOptions;
    Criteria criteria;
    Location location;
    Bitmap mMarkerIcon;
    String bestProvider;
    TextView distanceTextView;
    LocationManager locationManager;
    FrameLayout fragment_view;
    ImageView dragImageView;
    BottomSheetBehavior sheetBehavior;
    RelativeLayout bottom_sheet,google_map_layout;
    TextView coordinateTextView, locationTextView, vehicalDetailsTextView;
    TextView hearderTextView, registrationNoTextView, speedTextView;
    ImageView back_image_button;
    LinearLayout header_linear_layout;
    ImageView map_locationImageView, notificationImageView;
    /**
     * Device status, first from the intent and then from each track answer. 0, 1 and 4 pick the
     * red, yellow and black icon sets, 2 picks the green animated one, and the parking dialog may
     * open only at 0 or 4.
     */
    Integer status;
    Boolean checkTraffic = true;
    TextView standeredTextView, setlightTextView;
    Dialog dialog;
    /**
     * Parking value from the last track answer. The parking dialog flips it locally before sending
     * it. 0 tints the parking button green and any other value tints it red.
     */
    Integer parking_status;
    /**
     * Six fixed decimals with no forced integer digit: 12.9716 prints as 12.971600 and 0.5 as
     * .500000.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.000000");
    RecyclerView nearestVehicleRecyclerView;
    NearestVehicleAdapter nearestVehicleAdapter;
    Boolean checkSatellite = true;
    /**
     * checkSelectRadio records that a share duration was picked, isOpen whether the floating menu
     * is expanded, and checkPoly whether a delayed trail redraw is still pending.
     */
    Boolean checkSelectRadio = false,parkingStatus = false,isOpen=false,checkPoly = false;
    /**
     * lastUpdateTime holds the last-update text of the newest track answer; getLocationData prints
     * it after the place name.
     */
    String lastUpdateTime,message;
    int currentIndex;
    /**
     * Length in ms handed to the status-2 marker animation.
     */
    int duration = 1200;
    /**
     * Driver details from the latest track answer, handed to the vehicle edit fragment. They are
     * empty strings until the first answer arrives.
     */
    String driverPhone="",driverName = "",driverId = "";
    /**
     * Underline bars of the bottom tabs: view1 map, view2 history, view3 alerts, view4 trips,
     * view5 vehicle edit. The chosen tab's bar takes colorPrimaryDark and the others white.
     */
    View view1, view2, view3, view4, view5;
    RelativeLayout vehicleEditLayout;

    /**
     * Sets up the screen in this order: permission request, location manager and provider,
     * connection flag, preferences and map request, vehicle fields from the intent, view lookups,
     * permission-dependent layout, mobilize status check, listeners, and one immediate track
     * request. Polling itself starts in onResume, which runs right after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        getSupportActionBar().hide();
        enableRuntimePermission();
        dateUtil = new DateUtil();
        locationManager = (LocationManager) getSystemService(getApplicationContext().LOCATION_SERVICE);
        criteria = new Criteria();
        // Passing false lets getBestProvider pick a provider even when it is disabled.
        // bestProvider is null only when no provider fits, and currentLocation then asks for the
        // permission again instead of drawing.
        bestProvider = locationManager.getBestProvider(criteria, false);
        // Sets checkInterNet before any click can read it. The floating menu refuses to open while
        // it is false.
        checkConnection();
        userPreference = new UserPreference(GoogleMapDetailsActivity.this);
        deviceTokenId = FirebaseInstanceId.getInstance().getToken();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.track_map);
        // The map arrives later in onMapReady; until then mMap is null.
        mapFragment.getMapAsync(this);
        latitude = getIntent().getStringExtra("Latitude");
        longitude = getIntent().getStringExtra("Longitude");
        // The intent must carry CarStatus as a whole-number string. Integer.valueOf throws
        // otherwise, and the activity fails to start.
        status = Integer.valueOf(getIntent().getStringExtra("CarStatus"));
        registrationNo = getIntent().getStringExtra("RegistrationNo");
        deviceId = getIntent().getStringExtra("DeviceId");
        voiceNo = getIntent().getStringExtra("VoiceNo");
        deviceSerial = getIntent().getStringExtra("DeviceSerial");
        deviceTag = getIntent().getStringExtra("DeviceTag");
        vehicleTypeId = getIntent().getStringExtra("VehicleTypeId");
        fragment_view = findViewById(R.id.fragment_view);
        monitorImageView = findViewById(R.id.monitorImageView);
        share_fab = findViewById(R.id.share_fab);
        parking_fab = findViewById(R.id.parking_fab);
        mobelige_fab = findViewById(R.id.mobelige_fab);
        map_view_fab = findViewById(R.id.map_view_fab);
        main_fab = findViewById(R.id.main_fab);
        share_location_fab = findViewById(R.id.share_location_fab);
        notificationImageView = findViewById(R.id.notificationImageView);
        routeImageView = findViewById(R.id.routeImageView);
        reportImageView = findViewById(R.id.reportImageView);
        google_map_layout = findViewById(R.id.google_map_layout);
        map_locationImageView = findViewById(R.id.map_locationImageView);
        avi_progress = findViewById(R.id.avi_progress);
        near_vehicle_fab = findViewById(R.id.near_vehicle_fab);
        ignitionImageView = findViewById(R.id.ignitionImageView);
        doorImageView = findViewById(R.id.doorImageView);
        zoomIn = findViewById(R.id.zoomIn);
        zoomOut = findViewById(R.id.zoomOut);
        snowFakeImageView = findViewById(R.id.snowFakeImageView);
        hearderTextView = findViewById(R.id.hearderTextView);
        parkingTextView = findViewById(R.id.parkingTextView);
        locationShareTextView = findViewById(R.id.locationShareTextView);
        mobilizeTextView = findViewById(R.id.mobilizeTextView);
        trafficTextView = findViewById(R.id.trafficTextView);
        satelliteTextView = findViewById(R.id.satelliteTextView);
        shareTextView = findViewById(R.id.shareTextView);
        nearVehicleTextView = findViewById(R.id.nearVehicleTextView);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        view5 = findViewById(R.id.view5);
        back_image_button = findViewById(R.id.back_image_button);
        trafficFabView = findViewById(R.id.traffic_fab);
        bottom_sheet = findViewById(R.id.bottom_sheet);
        sheetBehavior = BottomSheetBehavior.from(bottom_sheet);
        dragImageView = findViewById(R.id.dragImageView);
        registrationNoTextView = findViewById(R.id.registrationNoTextView);
        speedTextView = findViewById(R.id.speedTextView);
        distanceTextView = findViewById(R.id.distanceTextView);
        coordinateTextView = findViewById(R.id.coordinateTextView);
        locationTextView = findViewById(R.id.locationTextView);
        vehicleEditLayout = findViewById(R.id.vehicleEditLayout);
        header_linear_layout = findViewById(R.id.header_linear_layout);
        haltTextView = findViewById(R.id.haltTextView);
        fuelTextView = findViewById(R.id.fuelTextView);
        temperatureTextView = findViewById(R.id.temperatureTextView);
        odoMeterTextView = findViewById(R.id.odoMeterTextView);
        driverNameTextView = findViewById(R.id.driverNameTextView);
        driverContactTextView = findViewById(R.id.driverContactTextView);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.close);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.open);
        fab_clock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_clock);
        fab_antiClock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_anticlock);
        hearderTextView.setText(R.string.tracking_text);
        header_linear_layout.setWeightSum(4);
        vehicleEditLayout.setVisibility(View.GONE);
        // Parses the stored menu permission list. An entry with menu id 112 shows the vehicle edit
        // tab and widens the tab row from 4 weights to 5, so every tab keeps an equal share.
        List<PermissionDatum> mPermissionList = new Gson().fromJson(userPreference.getData("PermissionData"), new TypeToken<List<PermissionDatum>>() {
        }.getType());
        if (mPermissionList != null && mPermissionList.size() > 0) {
            for (int i = 0; i < mPermissionList.size(); i++) {
                if (mPermissionList.get(i).getMenuId().equals("112")) {
                    header_linear_layout.setWeightSum(5);
                    vehicleEditLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A missing or empty permission list logs the account out and returns to the login
            // screen.
            logOutAccount();
        }
        // Starts from today's date as given by DateUtil. The share options replace this value.
        validity_date = dateUtil.getTodayDate();
        // Shows the spinner and blocks touches until the server reports the current mobilize
        // state.
        checkMoblizStatus();
        // Both lists must exist before the first track answer, which can come from the request
        // sent at the end of onCreate.
        liveDataList = new ArrayList<>();
        coordinateList = new ArrayList<>();
        // Map tab: shows the map and bottom sheet again, marks the first bar and icon as chosen,
        // and restarts polling.
        map_locationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hearderTextView.setText(R.string.tracking_text);
                google_map_layout.setVisibility(View.VISIBLE);
                bottom_sheet.setVisibility(View.VISIBLE);
                view1.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                view2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view3.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view4.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view5.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                map_locationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.live_icon));
                monitorImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                notificationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bell_icon_un));
                routeImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history_icon_un));
                reportImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trip_icon_un));
                activeThread = true;
                // Starts a new polling loop; the other tabs ended the previous one by clearing
                // activeThread.
                getVehicleData();
            }
        });
        // Vehicle edit tab: hides the map, puts UpdateVehicleFragment into fragment_view with the
        // latest driver details, and stops polling.
        monitorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hearderTextView.setText(R.string.update_vehicel);
                view1.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view3.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view4.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view5.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                map_locationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.live_icon_un));
                monitorImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon));
                notificationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bell_icon_un));
                routeImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history_icon_un));
                reportImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trip_icon_un));
                google_map_layout.setVisibility(View.GONE);
                bottom_sheet.setVisibility(View.GONE);
                UpdateVehicleFragment updateVehicleFragment = new UpdateVehicleFragment(deviceId, voiceNo,deviceSerial,deviceTag,  registrationNo, getApplicationContext(), vehicleTypeId,
                        driverName,driverPhone,driverId);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_view, updateVehicleFragment);
                fragmentTransaction.commit();
                // Stops the polling loop so the hidden map and sheet are not updated while the
                // fragment shows.
                activeThread = false;
            }
        });
        // Alerts tab: the same swap, with AlertNotificationFragment for this device.
        notificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hearderTextView.setText(R.string.alerts);
                view1.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view3.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                view4.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view5.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                map_locationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.live_icon_un));
                monitorImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                notificationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bell_icon));
                routeImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history_icon_un));
                reportImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trip_icon_un));
                google_map_layout.setVisibility(View.GONE);
                bottom_sheet.setVisibility(View.GONE);
                AlertNotificationFragment alertNotificationFragment = new AlertNotificationFragment(GoogleMapDetailsActivity.this,deviceId);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_view, alertNotificationFragment);
                fragmentTransaction.commit();
                activeThread = false;

            }
        });
        // History tab: the same swap, with GooglePolyLineFragment given the device and vehicle
        // type.
        routeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hearderTextView.setText(R.string.mapHistory);
                view1.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                view3.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view4.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view5.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                map_locationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.live_icon_un));
                monitorImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                notificationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bell_icon_un));
                routeImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history_icon));
                reportImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trip_icon_un));
                google_map_layout.setVisibility(View.GONE);
                bottom_sheet.setVisibility(View.GONE);
                GooglePolyLineFragment googlePolyLineFragment = new GooglePolyLineFragment(deviceId,vehicleTypeId);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_view, googlePolyLineFragment);
                fragmentTransaction.commit();
                activeThread = false;
            }
        });
        // Trips tab: the same swap, with TripReportFragment for this device.
        reportImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hearderTextView.setText(R.string.trips);
                view1.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view2.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view3.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                view4.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                view5.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.white));
                map_locationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.live_icon_un));
                monitorImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                notificationImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bell_icon_un));
                routeImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.history_icon_un));
                reportImageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.trip_icon));
                google_map_layout.setVisibility(View.GONE);
                bottom_sheet.setVisibility(View.GONE);
                TripReportFragment tripReportFragment = new TripReportFragment(deviceId);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_view, tripReportFragment);
                fragmentTransaction.commit();
                activeThread = false;
            }
        });
        // Opens DashboardActivity and finishes this activity, so it leaves the back stack.
        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // First track request, sent before polling starts so the map fills without waiting for the
        // loop that onResume begins.
        getVehicleLocation();
        // Floating menu, which needs a connection. Each tap flips isOpen, animates the side
        // buttons in or out, shows or hides their labels, and turns their clicks on or off.
        // Offline, it only shows a notice.
        main_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInterNet) {
                    if (isOpen) {
                        parkingTextView.setVisibility(View.INVISIBLE);
                        locationShareTextView.setVisibility(View.INVISIBLE);
                        mobilizeTextView.setVisibility(View.INVISIBLE);
                        trafficTextView.setVisibility(View.INVISIBLE);
                        satelliteTextView.setVisibility(View.INVISIBLE);
                        shareTextView.setVisibility(View.INVISIBLE);
                        nearVehicleTextView.setVisibility(View.INVISIBLE);
                        map_view_fab.startAnimation(fab_close);
                        near_vehicle_fab.startAnimation(fab_close);
                        share_fab.startAnimation(fab_close);
                        mobelige_fab.startAnimation(fab_close);
                        trafficFabView.startAnimation(fab_close);
                        share_location_fab.startAnimation(fab_close);
                        parking_fab.startAnimation(fab_close);
                        main_fab.startAnimation(fab_antiClock);
                        mobelige_fab.setClickable(false);
                        share_fab.startAnimation(fab_close);
                        trafficFabView.setClickable(false);
                        trafficFabView.setClickable(false);
                        share_location_fab.setClickable(false);
                        near_vehicle_fab.setClickable(false);
                        parking_fab.setClickable(false);
                        isOpen = false;
                    } else {
                        parkingTextView.setVisibility(View.VISIBLE);
                        locationShareTextView.setVisibility(View.VISIBLE);
                        mobilizeTextView.setVisibility(View.VISIBLE);
                        trafficTextView.setVisibility(View.VISIBLE);
                        satelliteTextView.setVisibility(View.VISIBLE);
                        shareTextView.setVisibility(View.VISIBLE);
                        nearVehicleTextView.setVisibility(View.VISIBLE);
                        map_view_fab.startAnimation(fab_open);
                        share_fab.startAnimation(fab_open);
                        trafficFabView.startAnimation(fab_open);
                        mobelige_fab.startAnimation(fab_open);
                        share_location_fab.startAnimation(fab_open);
                        near_vehicle_fab.startAnimation(fab_open);
                        parking_fab.startAnimation(fab_open);
                        main_fab.startAnimation(fab_clock);
                        mobelige_fab.setClickable(true);
                        trafficFabView.setClickable(true);
                        mobelige_fab.setClickable(true);
                        near_vehicle_fab.setClickable(true);
                        share_location_fab.setClickable(true);
                        trafficFabView.setClickable(true);
                        parking_fab.setClickable(true);
                        isOpen = true;
                    }

                } else {
                    CustomToast.showToastMessage(GoogleMapDetailsActivity.this, getString(R.string.checkInternetConnection));
                }
            }
        });

        // Swaps between the hybrid and the normal map. Each swap also turns traffic off and resets
        // checkTraffic, so the next traffic tap turns traffic on again.
        map_view_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkSatellite) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    mMap.setTrafficEnabled(false);
                    map_view_fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_standard));
                    trafficFabView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.traffic_off));
                    checkTraffic = true;
                    checkSatellite = false;
                } else {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    mMap.setTrafficEnabled(false);
                    trafficFabView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.traffic_off));
                    map_view_fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_satellite));
                    checkTraffic = true;
                    checkSatellite = true;
                }
            }
        });
        // Parking may be changed only while status is 0 or 4; any other status shows a notice
        // instead of the dialog.
        parking_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == 0 || status == 4){
                    openParkingDialog();
                }else {
                    CustomToast.showToastMessage(GoogleMapDetailsActivity.this, getString(R.string.parkingStatusText));
                }
            }
        });
        // Traffic layer toggle. checkTraffic being true means the next tap turns traffic on and
        // shows traffic_icon.
        trafficFabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkTraffic) {
                    mMap.setTrafficEnabled(true);
                    trafficFabView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.traffic_icon));
                    checkTraffic = false;
                } else {
                    mMap.setTrafficEnabled(false);
                    trafficFabView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.traffic_off));
                    checkTraffic = true;
                }

            }
        });
        near_vehicle_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNearVehicleDialog();
            }
        });
        // Handle tap: expands the bottom sheet, or collapses it when it is already expanded.
        dragImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        share_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedLiveLocationDialog();
            }
        });
        mobelige_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogMobelige();
            }
        });
        // Raises zoom by one, up to 19. At 19 the level stays the same, but the camera still
        // re-animates to the vehicle.
        zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomLevel < 19)
                    zoomLevel = zoomLevel + 1;
                updateMapZoom();
            }
        });
        // Lowers zoom by one, down to 5, re-centring on the vehicle each time.
        zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoomLevel > 5)
                    zoomLevel = zoomLevel - 1;
                updateMapZoom();
            }
        });
        // Opens the vehicle's latest latitude and longitude as a maps.google.com query with a loc:
        // prefix. startActivity throws when no app handles the link, and the catch logs that.
        share_location_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String uri = "http://maps.google.com/maps?q=" + "loc:" + latitude + "," + longitude + " (" + "My Location" + ")";
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(uri));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Error", "Value" + e);
                }

            }
        });
    }

    /**
     * Restarts polling every time the activity comes to the front, including right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activeThread = true;
        getVehicleData();
    }

    /**
     * Ends the loop after its current sleep. Ticks already queued see the cleared flag and do
     * nothing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        activeThread = false;
        // Asked for again by the first poll after resume.
        locationManager.removeUpdates(this);
    }

    /**
     * Runs a background loop that sleeps interval ms and then posts a tick to the main thread.
     * Each tick refreshes the connection flag and, when online, sends the track and extra
     * requests. The loop ends once activeThread is false at its next check; with the defaults, the
     * first tick comes after about 100 ms and later ones about every 5000 ms.
     */
    private void getVehicleData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (activeThread) {
                    try {
                        Thread.sleep(interval);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again because the flag may have been cleared between the
                                // post and the moment the tick runs on the main thread.
                                if (activeThread) {
                                    checkConnection();
                                    if (checkInterNet) {
                                        getVehicleLocation();
                                        getLocationData();
                                    }
                                    // From the first tick on, the loop waits 5000 ms, even when
                                    // the device was offline.
                                    interval = 5000;
                                }
                            }
                        });
                    }catch (Exception e){}
                }
            }
        }).start();
    }

    /**
     * Posts a 'track' request for this device and applies the answer: position, bottom-sheet rows,
     * sensor icons and parking tint, then a marker whose icon follows vehicle type and status. It
     * writes latitude, longitude, bearing, status, parking_status and the driver fields, which
     * other methods read afterwards.
     */
    private void getVehicleLocation() {
        try {
            // Every request in this activity goes to the server stored under DomainName and sends
            // the stored UserName and HashKey.
            ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            JsonObject jsonObjectModel = new JsonObject();
            jsonObjectModel.addProperty("action", "track");
            jsonObjectModel.addProperty("device_id", deviceId);
            jsonObjectModel.addProperty("user_name", userPreference.getData("UserName"));
            jsonObjectModel.addProperty("hash_key", userPreference.getData("HashKey"));
            apiInterface.liveTrackingData(jsonObjectModel).enqueue(new Callback<LiveTracking>() {
                @Override
                public void onResponse(Call<LiveTracking> call, Response<LiveTracking> response) {
                    // Runs on every answer, empty or not, so the device's own marker is refreshed
                    // on each poll.
                    currentLocation();
                    if (response.body() == null) {
                        // An empty body is routed to onFailure as an HttpException. That handler
                        // reacts only to timeouts, so nothing is shown.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().getResult() == 0) {
                        // The list keeps the vehicles of every answer, so count, not the end of
                        // the list, picks the entry read below.
                        liveDataList.addAll(response.body().getData().getVehicles());
                        // Null coordinates leave latitude and longitude at their last values, so
                        // the marker and camera stay where they were.
                        if (liveDataList.get(count).getLat()!=null && liveDataList.get(count).getLong()!=null) {
                            coordinateList.add(new LatLng(Double.valueOf(liveDataList.get(count).getLat()), Double.valueOf(liveDataList.get(count).getLong())));
                            longitude = liveDataList.get(count).getLong();
                            latitude = liveDataList.get(count).getLat();
                        }
                        registrationNoTextView.setText(liveDataList.get(count).getRegistrationNo());
                        // Html.fromHtml makes the label bold and keeps the value plain; each row
                        // below uses the same pattern.
                        speedTextView.setText(Html.fromHtml("<b>" + getString(R.string.speed) + "</b>" + " " + liveDataList.get(count).getSpeed() + "Kmph"));
                        if (liveDataList.get(count).getLat() != null && liveDataList.get(count).getLong() != null) {
                            coordinateTextView.setText(Html.fromHtml("<b>" + getString(R.string.coordinate)
                                    + "</b>" + " " + decimalFormat.format(Double.valueOf(liveDataList.get(count).getLat()))
                                    + ", " + decimalFormat.format(Double.valueOf(liveDataList.get(count).getLong()))));
                        }
                        lastUpdateTime = liveDataList.get(count).getLastUpdate();
                        // An exception in any row here skips the remaining rows of this try, but
                        // the marker update after it still runs.
                        try {
                            // Halt time shows unless the text is empty or 'null'. A null value
                            // throws at equalsIgnoreCase and lands in the catch.
                            if (!liveDataList.get(count).getStatusTime().equalsIgnoreCase("null") && !liveDataList.get(count).getStatusTime().equalsIgnoreCase("")) {
                                haltTextView.setVisibility(View.VISIBLE);
                                haltTextView.setText(Html.fromHtml("<b>" + getString(R.string.haltTime) + "</b> " + liveDataList.get(count).getStatusTime()));
                            } else {
                                haltTextView.setVisibility(View.GONE);
                            }
                            // Fuel is hidden when missing or exactly '0'. The odometer row below
                            // follows the same rule.
                            if (liveDataList.get(count).getFuelLevel() != null && !liveDataList.get(count).getFuelLevel().equalsIgnoreCase("0")) {
                                fuelTextView.setVisibility(View.VISIBLE);
                                fuelTextView.setText(Html.fromHtml("<b>" + getString(R.string.fuel_level_text) + "</b> " + liveDataList.get(count).getFuelLevel()));
                            } else {
                                fuelTextView.setVisibility(View.GONE);
                            }
                            if (liveDataList.get(count).getTemperature() == null || liveDataList.get(count).getTemperature().equals("0")) {
                                temperatureTextView.setVisibility(View.GONE);

                            } else {
                                temperatureTextView.setVisibility(View.VISIBLE);
                                // Raw readings above 6000 carry an offset of 6553.3
                                if (Double.parseDouble(liveDataList.get(count).getTemperature()) > 6000) {
                                    // Integer.parseInt accepts only whole numbers, so a decimal
                                    // raw reading above 6000 throws and is caught below. Example:
                                    // a raw 6550 shows 6550 − 6553.3, about −3.3.
                                    String mStrTemperature = String.valueOf(Integer.parseInt(liveDataList.get(count).getTemperature()) - 6553.3);
                                    temperatureTextView.setText(Html.fromHtml("<b>" + getString(R.string.temperature_text) + "</b> " + mStrTemperature));
                                } else {
                                    temperatureTextView.setText(Html.fromHtml("<b>" + getString(R.string.temperature_text) + "</b> " + liveDataList.get(count).getTemperature()));
                                }
                            }
                            if (liveDataList.get(count).getOdo() != null && !liveDataList.get(count).getOdo().equalsIgnoreCase("0")) {
                                odoMeterTextView.setVisibility(View.VISIBLE);
                                odoMeterTextView.setText(Html.fromHtml("<b>" + getString(R.string.oDoMeter) + "</b> " + liveDataList.get(count).getOdo()));
                            } else {
                                odoMeterTextView.setVisibility(View.GONE);
                            }
                            // Driver name and number rows are hidden when the value is null or
                            // empty.
                            if (liveDataList.get(count).getDriverName() != null && !liveDataList.get(count).getDriverName().equals("")) {
                                driverNameTextView.setVisibility(View.VISIBLE);
                                driverNameTextView.setText(Html.fromHtml("<b>" + getString(R.string.driverName) + "</b> " + liveDataList.get(count).getDriverName()));
                            } else {
                                driverNameTextView.setVisibility(View.GONE);
                            }
                            if (liveDataList.get(count).getDriverMobile() != null && !liveDataList.get(count).getDriverMobile().equals("")){
                                driverContactTextView.setVisibility(View.VISIBLE);
                                driverContactTextView.setText(Html.fromHtml("<b>" + getString(R.string.driverNo) + "</b> " + liveDataList.get(count).getDriverMobile()));
                            }else {
                                driverContactTextView.setVisibility(View.GONE);
                            }

                        }catch (Exception e){
                            Log.e("Error","value"+e);
                        }

                        // An ignition value of 1 shows the blue icon; any other value shows the
                        // faded one.
                        if (!liveDataList.get(count).getIgnitionStatus().equalsIgnoreCase("1"))
                            ignitionImageView.setImageDrawable(GoogleMapDetailsActivity.this.getResources().getDrawable(R.drawable.ignitiontrans));
                        else
                            ignitionImageView.setImageDrawable(GoogleMapDetailsActivity.this.getResources().getDrawable(R.drawable.ignition_blue));

                        // An empty, 'null' or '0' sensor string leaves both icons unchanged.
                        // Otherwise the string is split on the empty pattern. The element at index
                        // 8 picks the snowflake icon and the element at index 7 the door icon: '0'
                        // gives the faded icon, '1' the blue one, and anything else leaves it as
                        // it was.
                        String sensorStatus = liveDataList.get(count).getSensorStatus();
                        if (!sensorStatus.equalsIgnoreCase("") && !sensorStatus.equalsIgnoreCase("null") && !sensorStatus.equalsIgnoreCase("0")) {
                            String sensorStatus1[] = sensorStatus.split("", -1);
                            for (int k = 0; k < sensorStatus1.length; k++) {
                                if (sensorStatus1[8].equals("0"))
                                    snowFakeImageView.setImageDrawable(GoogleMapDetailsActivity.this.getResources().getDrawable(R.drawable.snowflaketrans));

                                if (sensorStatus1[8].equals("1"))
                                    snowFakeImageView.setImageDrawable(GoogleMapDetailsActivity.this.getResources().getDrawable(R.drawable.snowflake_blue));

                                if (sensorStatus1[7].equals("0"))
                                    doorImageView.setImageDrawable(GoogleMapDetailsActivity.this.getResources().getDrawable(R.drawable.cardoortrans));

                                if (sensorStatus1[7].equals("1"))
                                    doorImageView.setImageDrawable(GoogleMapDetailsActivity.this.getResources().getDrawable(R.drawable.cardoor_blue));
                            }
                        }
                        // The direction text becomes the marker's rotation and, through
                        // updateMapZoom, the camera's bearing.
                        bearing = Float.valueOf(liveDataList.get(count).getDirection());
                        LatLng  updatedLocation = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                        // The answer's status replaces the intent's value. It decides the branch
                        // below and whether the parking dialog may open.
                        status = liveDataList.get(count).getDevice_status();
                        driverPhone = liveDataList.get(count).getDriverMobile();
                        driverName = liveDataList.get(count).getDriverName();
                        driverId = liveDataList.get(count).getDriverId();
                        /* Update Parking Status */
                        parking_status = Integer.valueOf(liveDataList.get(count).getParking());
                        // 0 tints the button green and anything else red; openParkingDialog reads
                        // the same field.
                        if (parking_status == 0){
                            parking_fab.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.green_poly));
                        }else{
                            parking_fab.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.red));
                        }

                        // Statuses 0, 1 and 4 share one pattern: drop the old marker, centre the
                        // camera, redraw the trail, and add a marker rotated by bearing at the
                        // latest position. Only the icon set differs: red for 0, yellow for 1,
                        // black for 4.
                        if (status == 0) {
                            if(marker!=null)
                                marker.remove();
                            updateMapZoom();
                            createPolyLine();
                            // Type ids 1, 5 and any unlisted id use the vector car icon drawn by
                            // bitmapDescriptorFromVector. Ids 2, 3, 4, 6, 7, 56, 72, 73, 74, 75
                            // and 77 use their own bitmap icons from the red set.
                            if (vehicleTypeId.equalsIgnoreCase("1")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_red_svg)));
                            } else if (vehicleTypeId.equalsIgnoreCase("2")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_0)));
                            } else if (vehicleTypeId.equalsIgnoreCase("3")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_0)));
                            } else if (vehicleTypeId.equalsIgnoreCase("4")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.van_0)));
                            } else if (vehicleTypeId.equalsIgnoreCase("5")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                        .icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_red_svg)));
                            } else if (vehicleTypeId.equalsIgnoreCase("6")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_0)));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.scooty_0)));
                            }else if (vehicleTypeId.equalsIgnoreCase("56")){
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.police_red)));
                            }else if (vehicleTypeId.equalsIgnoreCase("73")){
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.tractor_0)));
                            }else if (vehicleTypeId.equalsIgnoreCase("72")){
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_0)));
                            }else if (vehicleTypeId.equalsIgnoreCase("74")){
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.roadroller_0)));
                            }else if (vehicleTypeId.equalsIgnoreCase("75")){
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.mixer_0)));
                            }else if (vehicleTypeId.equalsIgnoreCase("77")){
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing)
                                        .position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.bincompactor_red)));
                            }else {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_red_svg)));
                            }
                        } else if (status == 1) {
                            if(marker!=null)
                                marker.remove();
                            updateMapZoom();
                            createPolyLine();
                            // The same type-to-icon table, with the yellow set.
                            if (vehicleTypeId.equalsIgnoreCase("1")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_yellow_car)));
                            } else if (vehicleTypeId.equalsIgnoreCase("2")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_1)));
                            } else if (vehicleTypeId.equalsIgnoreCase("3")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_1)));
                            } else if (vehicleTypeId.equalsIgnoreCase("4")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.van_1)));
                            } else if (vehicleTypeId.equalsIgnoreCase("5")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_yellow_car)));
                            } else if (vehicleTypeId.equalsIgnoreCase("6")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_1)));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.scooty_1)));
                            }else if (vehicleTypeId.equalsIgnoreCase("56")){
                            marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.police_yellow)));
                          }else if (vehicleTypeId.equalsIgnoreCase("73")){
                          marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.tractor_1)));
                          }else if (vehicleTypeId.equalsIgnoreCase("72")){
                            marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_1)));
                        }else if (vehicleTypeId.equalsIgnoreCase("74")){
                          marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.roadroller_1)));
                         }else if (vehicleTypeId.equalsIgnoreCase("75")){
                          marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.mixer_1)));
                          }else if (vehicleTypeId.equalsIgnoreCase("77")){
                        marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.bincompactor_yellow)));
                        }else {
                            marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_yellow_car)));
                        }
                        } else if (status == 4) {
                            if (marker != null) {
                                marker.remove();
                            }
                            updateMapZoom();
                            createPolyLine();
                            // The same type-to-icon table, with the black set.
                            if (vehicleTypeId.equalsIgnoreCase("1")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_black_car)));
                            } else if (vehicleTypeId.equalsIgnoreCase("2")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_4)));
                            } else if (vehicleTypeId.equalsIgnoreCase("3")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_4)));
                            } else if (vehicleTypeId.equalsIgnoreCase("4")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.van_4)));
                            } else if (vehicleTypeId.equalsIgnoreCase("5")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_black_car)));
                            } else if (vehicleTypeId.equalsIgnoreCase("6")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_4)));
                            } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.scooty_4)));
                            }else if (vehicleTypeId.equalsIgnoreCase("56")){
                            marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.police_black)));
                        }else if (vehicleTypeId.equalsIgnoreCase("73")){
                            marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.tractor_4)));
                        }else if (vehicleTypeId.equalsIgnoreCase("72")){
                            marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_4)));
                        }else if (vehicleTypeId.equalsIgnoreCase("74")){
                            marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.roadroller_4)));
                        }else if (vehicleTypeId.equalsIgnoreCase("75")){
                            marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.mixer_4)));
                        }else if (vehicleTypeId.equalsIgnoreCase("77")){
                            marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.bincompactor_black)));
                        }else {
                            marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_black_car)));
                        }
                        }
                        // Status 2 draws the green or _2 icon set and animates the marker. Unlike
                        // the branches above, the camera is not re-centred here: CarMoveAnimation
                        // moves it with the marker.
                        if (status == 2) {
                            if( marker!=null){
                                marker.remove();
                            }
                            // The old marker is always removed above. A new one is drawn only once
                            // count is at least 2, that is, from the third successful answer on.
                            // If every answer had coordinates, coordinateList then holds at least
                            // three points, so the last two exist for the animation. During the
                            // first two answers, a status-2 vehicle has no marker.
                            if(count>1) {
                                // Types 1 to 7, 56 and unlisted ids are placed at the newest trail
                                // point and made flat, so they lie on the map and turn with it.
                                // Ids 72 to 77 are placed at latitude and longitude without flat;
                                // that is the same point whenever this answer had coordinates.
                                if (vehicleTypeId.equalsIgnoreCase("1")) {
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude)).flat(true).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_green_car)));
                                } else if (vehicleTypeId.equalsIgnoreCase("2")) {
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.truck_2)));
                                } else if (vehicleTypeId.equalsIgnoreCase("3")) {
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_2)));
                                } else if (vehicleTypeId.equalsIgnoreCase("4")) {
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.van_2)));
                                } else if (vehicleTypeId.equalsIgnoreCase("5")) {
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude)).flat(true).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_green_car)));
                                } else if (vehicleTypeId.equalsIgnoreCase("6")) {
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_2)));
                                } else if (vehicleTypeId.equalsIgnoreCase("7")) {
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.scooty_2)));
                                }else if (vehicleTypeId.equalsIgnoreCase("56")){
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude)).flat(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.police_green)));
                                }else if (vehicleTypeId.equalsIgnoreCase("73")){
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.tractor_2)));
                                }else if (vehicleTypeId.equalsIgnoreCase("72")){
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_2)));
                                }else if (vehicleTypeId.equalsIgnoreCase("74")){
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.roadroller_2)));
                                }else if (vehicleTypeId.equalsIgnoreCase("75")){
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.mixer_2)));
                                }else if (vehicleTypeId.equalsIgnoreCase("77")){
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude))).icon(BitmapDescriptorFactory.fromResource(R.drawable.bincompactor_green)));
                                }else {
                                    marker = mMap.addMarker(new MarkerOptions().rotation(bearing).position(new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude)).flat(true).icon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.ic_green_car)));
                                }
                                // Animates from the second-to-last to the last trail point over
                                // duration ms with the current bearing. Both callbacks only log.
                                CarMoveAnimation.startcarAnimation( marker,mMap,new LatLng(coordinateList.get(coordinateList.size() - 2).latitude, coordinateList.get(coordinateList.size() - 2).longitude),new LatLng(coordinateList.get(coordinateList.size() - 1).latitude, coordinateList.get(coordinateList.size() - 1).longitude),duration,bearing, new GoogleMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                    Log.v("Done","value");
                                    }

                                    @Override
                                    public void onCancel() {
                                        Log.v("Done","value");
                                    }
                                });
                                // Schedules one trail redraw about 2 s later through getPolyData.
                                // This branch skips the immediate createPolyLine call that the
                                // other statuses make.
                                checkPoly = true;
                                getPolyData();
                            }
                        }
                        // Counted only here, so failed answers and non-zero results do not move
                        // the index forward.
                        avi_progress.setVisibility(View.GONE);
                        count++;
                    } else {
                        avi_progress.setVisibility(View.GONE);
                        // A non-zero result shows the server's message, and nothing on the map
                        // changes.
                        CustomToast.showToastMessage(GoogleMapDetailsActivity.this, response.body().getMessage());
                    }
                }

                // Only timeouts give feedback: the spinner hides, a notice shows and the
                // own-position marker is refreshed. Other errors, empty bodies included, pass
                // silently, and the next tick tries again.
                @Override
                public void onFailure(Call<LiveTracking> call, Throwable throwable) {
                    if (throwable instanceof SocketTimeoutException) {
                        avi_progress.setVisibility(View.GONE);
                        CustomToast.showToastMessage(GoogleMapDetailsActivity.this, "Socket Time out. Please try again.");
                        currentLocation();
                    }
                }
            });
        } catch (Exception e) {
            // Catches only what is thrown while building and enqueuing the request. The callbacks
            // run later on the main thread, outside this try.
            Log.d("GetError","Type"+e);

        }
    }
    /**
     * Shows the parking confirmation. Its text offers to disable parking when parking_status is 1
     * and to enable it otherwise. Submit flips parking_status locally (0 becomes 1, anything else
     * becomes 0), tints the button, sends the new value and closes the dialog; the close icon only
     * dismisses it.
     */
    private void openParkingDialog(){
        final Dialog dialog = new Dialog(GoogleMapDetailsActivity.this, R.style.datepicker);
        dialog.setContentView(R.layout.activity_parking_mode);
        TextView parkingTextView = dialog.findViewById(R.id.parkingTextView);
        if (parking_status == 1) {
            parkingTextView.setText(getString(R.string.parkingDisableText));
        } else {
            parkingTextView.setText(getString(R.string.parkingEnableText));
        }
        TextView submitTextView = dialog.findViewById(R.id.submitTextView);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (parking_status == 0){
                    parking_status = 1;
                    parking_fab.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.green_poly));
                }
                else{
                    parking_status = 0;
                    parking_fab.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.red));
                }
                // Sends the flipped value. The success handler then replaces the tint set above
                // with the poll's pairing, 0 green and other values red, and the next poll reloads
                // parking_status from the server.
                changeParkingModeStatus();
                dialog.dismiss();

            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Posts a 'parking' action with the current parking_status and the vehicle's latest latitude
     * and longitude strings. Success shows the server message and re-tints the button. A non-zero
     * result only shows the message, and a failure shows the throwable's text in a long toast.
     */
    private void changeParkingModeStatus(){
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("action","parking");
        mJsonObject.addProperty("device_id",deviceId);
        mJsonObject.addProperty("parking_status",parking_status);
        mJsonObject.addProperty("latitude",latitude);
        mJsonObject.addProperty("longitude",longitude);
        mJsonObject.addProperty("user_name",userPreference.getData("UserName"));
        mJsonObject.addProperty("hash_key",userPreference.getData("HashKey"));
        apiInterface.updateParkingStatus(mJsonObject).enqueue(new Callback<ParkingStatus>() {
            @Override
            public void onResponse(Call<ParkingStatus> call, Response<ParkingStatus> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResult()==0){
                    CustomToast.showToastMessage(GoogleMapDetailsActivity.this,response.body().getMessage());
                    if (parking_status == 0){
                        parking_fab.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.green_poly));
                    }else{
                        parking_fab.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.red));
                    }

                }else{
                    CustomToast.showToastMessage(GoogleMapDetailsActivity.this,response.body().getMessage());
                }

            }

            @Override
            public void onFailure(Call<ParkingStatus> call, Throwable t) {
                Toast.makeText(getApplicationContext(), ""+t, Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Opens a dialog whose list fills in when the nearest-vehicles answer arrives. The dialog's
     * recycler view is stored in a field so the callback can reach it, which ties each answer to
     * the most recently opened dialog.
     */
    private void getNearVehicleDialog() {
        final Dialog dialog = new Dialog(GoogleMapDetailsActivity.this, R.style.datepicker);
        dialog.setContentView(R.layout.near_vehicles_location_dialog);
        nearestVehicleRecyclerView = dialog.findViewById(R.id.nearestVehicleRecyclerView);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        nearestVehicleRecyclerView.setLayoutManager(mLinearLayoutManager);
        ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
        getNearestVehicleDevice(progressBar);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Requests the vehicles near this device and shows them through NearestVehicleAdapter. While
     * the request runs, the activity window ignores touches. Both callbacks clear that flag and
     * hide the progress bar, whatever the outcome.
     */
    private void getNearestVehicleDevice(ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<NearestVehicle> call = apiInterface.getNearestVehicleDevice("nearest_vehicles", deviceId,userPreference.getData("UserName"),userPreference.getData("HashKey"));
        call.enqueue(new Callback<NearestVehicle>() {
            @Override
            public void onResponse(Call<NearestVehicle> call, Response<NearestVehicle> response) {
                if (response.body() == null) {
                    // An empty body falls through to onFailure, which shows the generic error
                    // text.
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResult() == 0) {
                    List<NearestVehicleData> nearestVehicleData = new ArrayList<>();
                    nearestVehicleData.addAll(response.body().getData());
                    nearestVehicleAdapter = new NearestVehicleAdapter(getApplicationContext(), nearestVehicleData);
                    nearestVehicleRecyclerView.setAdapter(nearestVehicleAdapter);
                } else {
                    CustomToast.showToastMessage(GoogleMapDetailsActivity.this, response.body().getMessage());
                }
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<NearestVehicle> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                CustomToast.showToastMessage(GoogleMapDetailsActivity.this, getString(R.string.errorText));
            }
        });
    }
    /**
     * Asks for the device's last mobilize command and sets the button and the next command from
     * it: type 1101 shows unlock_icon and arms 1100, and any other type shows lock_icon and arms
     * 1101. A result of 0 needs at least one data entry. Touches stay blocked until an answer or a
     * failure arrives.
     */
    private void checkMoblizStatus() {
        avi_progress.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<StatusMoblizeData> call = apiInterface.getMobligeStatus("app_checkmobilize", "1", deviceId, userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<StatusMoblizeData>() {
            @Override
            public void onResponse(Call<StatusMoblizeData> call, Response<StatusMoblizeData> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResult() == 0) {
                    if (response.body().getData().get(0).getCommandType().equalsIgnoreCase("1101")) {
                        mobelige_fab.setImageDrawable(getResources().getDrawable(R.drawable.unlock_icon));
                        command = "1100";
                    } else {
                        mobelige_fab.setImageDrawable(getResources().getDrawable(R.drawable.lock_icon));
                        command = "1101";
                    }
                } else {
                    Toast.makeText(GoogleMapDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                avi_progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<StatusMoblizeData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

    }
    /**
     * Sends the armed command with action 'add'. On success it runs checkMoblizStatus again, so
     * the icon and the armed command follow the new state. The lines after that call then clear
     * the spinner and touch block that the re-check has just set, so the re-check runs without
     * blocking.
     */
    private void updateMobligeStatus() {
        avi_progress.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<MoblizeData> call = apiInterface.getUpdateMobligeStatus("add", command, "1", deviceId, userPreference.getData("UserName"), userPreference.getData("HashKey"));
        call.enqueue(new Callback<MoblizeData>() {
            @Override
            public void onResponse(Call<MoblizeData> call, Response<MoblizeData> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResult() == 0) {
                    checkMoblizStatus();
                    Toast.makeText(GoogleMapDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(GoogleMapDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                avi_progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<MoblizeData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Toast.makeText(GoogleMapDetailsActivity.this, getString(R.string.errorText), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks for a temporary access link valid until validity_date and hands it to the system share
     * chooser as plain text. Success clears checkSelectRadio, so another share needs a new
     * duration pick in the dialog.
     */
    private void shareUserData() {
        avi_progress.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Log.d("validity_date","date"+validity_date);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<ShareLink> call = apiInterface.getShareLink("temp_access", deviceId, "", "", "1", userPreference.getData("UserName"), userPreference.getData("HashKey"), validity_date);
        call.enqueue(new Callback<ShareLink>() {
            @Override
            public void onResponse(Call<ShareLink> call, Response<ShareLink> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResult() == 0) {
                    checkSelectRadio = false;
                    String shareLink = response.body().getData().getTempurl();
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Here is my location");
                    intent.putExtra(Intent.EXTRA_TEXT, shareLink);
                    startActivity(Intent.createChooser(intent, "Share via"));
                } else {
                    CustomToast.showToastMessage(GoogleMapDetailsActivity.this, response.body().getMessage());
                }
                avi_progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }

            @Override
            public void onFailure(Call<ShareLink> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                CustomToast.showToastMessage(GoogleMapDetailsActivity.this, getString(R.string.errorText));
            }
        });
    }
    /**
     * Animates the camera over 1000 ms to the vehicle's latest position, turned to bearing, at
     * zoomLevel and with no tilt. It needs mMap and parseable latitude and longitude strings. The
     * zoom buttons and the status 0, 1 and 4 branches call it.
     */
    private void updateMapZoom() {
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                .bearing(bearing)
                .zoom(zoomLevel)
                .tilt(0)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),1000,null);
    }

    /**
     * Replaces the trail. The old polyline is removed every time, and a new dashed green one is
     * drawn only when coordinateList holds more than three points. Example: with 3 points the
     * trail disappears; with 4 it shows all 4.
     */
    private void createPolyLine() {
        if(polyline!=null){
            polyline.remove();
        }
        if (coordinateList.size() > 3){
            PolylineOptions polylineOptions = new PolylineOptions();
            List<LatLng> routes_list = new ArrayList<>();
            routes_list.addAll(coordinateList);
            polylineOptions.color(ContextCompat.getColor(getApplicationContext(), R.color.green_poly));
            polylineOptions.addAll(routes_list);
            polylineOptions.pattern(PATTERN_POLYGON_ALPHA);
            polyline = mMap.addPolyline(polylineOptions);
            removeLine = true;
        }
    }

    /**
     * Stores the map. Marker, trail and camera calls all read mMap, so they depend on this having
     * run.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
    }

    /**
     * Opens a date picker that starts on today, for the custom share duration. A chosen date
     * becomes date_time as year-month-day, with the month made 1-based and no zero padding: the
     * 5th day of the third month gives year-3-5. The time picker follows.
     */
    private void datePicker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
                date_time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                timePicker();
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.setTitle(Html.fromHtml("<b>VALID TILL:</b> "));
        datePickerDialog.show();
        // Set after show, to the current time less one second, so earlier days cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
    }

    /**
     * Asks for a time in 12-hour mode, starting at the current hour and minute. It completes
     * validity_date as date_time plus hour:minute:00 without padding, so hour 9 and minute 5 give
     * 9:5:00. Cancelling leaves validity_date unchanged while checkSelectRadio is already true.
     */
    private void timePicker() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                R.style.MyDialogThemeTime, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                validity_date = date_time + " " + mHour + ":" + mMinute + ":00";
            }
        }, mHour, mMinute, false);
        timePickerDialog.show();
    }

    /**
     * Password prompt for the mobilize command. The layout is inflated against the content view
     * without being attached, so its layout parameters resolve. OK sends the typed password to
     * checkUserPassword and closes the dialog without waiting for the answer.
     */
    private void alertDialogMobelige() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_mobelige_dialog, viewGroup, false);
        final EditText passwordEditText = dialogView.findViewById(R.id.passwordEditText);
        final Button cancelButton = dialogView.findViewById(R.id.cancelButton);
        final Button okButton = dialogView.findViewById(R.id.okButton);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEditText.getText().toString();
                checkUserPassword(password);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Confirms the password by calling the login action with the stored user name, the typed
     * password and this device's messaging token. Only a result of 0 goes on to
     * updateMobligeStatus. Any failure, network errors included, shows the incorrect-password
     * notice.
     */
    public void checkUserPassword(String password) {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<Login> call = apiInterface.doLogin("login", "1", userPreference.getData("UserName"), password, deviceTokenId);
        call.enqueue(new Callback<Login>() {
            @Override
            public void onResponse(Call<Login> call, Response<Login> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response.body().getResult() == 0) {
                    updateMobligeStatus();
                } else {
                    Toast.makeText(GoogleMapDetailsActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                avi_progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Login> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                Toast.makeText(GoogleMapDetailsActivity.this, getString(R.string.passwordIsIncorrect), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Draws a drawable at its intrinsic size into an ARGB_8888 bitmap and wraps it as a marker
     * icon. The ic_ car icons go through here, while the other icons use fromResource. A drawable
     * without an intrinsic size reports −1, and createBitmap then throws.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorDrawableResourceId) {
        Drawable background = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        background.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    /**
     * Replaces the own-position marker with a green one titled Current Position. It shares
     * mCurrLocationMarker with currentLocation, so a single own-position marker shows at a time.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Current Position");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        mCurrLocationMarker = mMap.addMarker(markerOptions);

    }

    /**
     * Required by LocationListener; provider status changes need no handling here.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Requests fine location with request code 1, unless the system says a rationale should be
     * shown; in that case nothing is requested or shown.
     */
    public void enableRuntimePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(
                GoogleMapDetailsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
        } else {
            ActivityCompat.requestPermissions(GoogleMapDetailsActivity.this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

    }

    /**
     * Handles request code 1 only. A denial, or an empty result as given when the request is
     * interrupted, shows the permission notice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(GoogleMapDetailsActivity.this, getString(R.string.permissionText), Toast.LENGTH_LONG).show();

                }
                break;
            }
        }
    }

    /**
     * Draws the device's own position as a magenta Your Location marker from the last known fix
     * and, while polling runs, asks for live updates. It is called on every track answer and on
     * each timeout.
     */
    public void currentLocation() {
        try {
            if (bestProvider != null) {
                if (
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // Without either location permission, nothing is drawn and no updates are
                    // requested.
                    return;
                }
                if (locationManager != null && mCurrLocationMarker != null) {
                    mCurrLocationMarker.remove();
                }
                // getLastKnownLocation returns null when the provider has no fix. Reading it below
                // then throws, the catch logs it, and no marker is drawn this time.
                location = locationManager.getLastKnownLocation(bestProvider);
                // Asks for updates no more often than every 5000 ms or 100 m of movement, with
                // this activity as the listener, only while polling runs: an answer that comes
                // after onPause asks for none. Updates arrive in onLocationChanged.
                if (activeThread) {
                    locationManager.requestLocationUpdates(bestProvider, 5000, 100, this);
                }
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);
                markerOptions.title("Your Location");
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                mCurrLocationMarker = mMap.addMarker(markerOptions);
            } else {
                enableRuntimePermission();
            }
        } catch (Exception e) {
            Log.e("Error", "value" + e);
        }
    }

    /**
     * Share dialog. Picking a radio button sets validity_date and records that a pick was made,
     * and Share sends the link request only after a pick. The dialog is kept in a field.
     */
    public void sharedLiveLocationDialog() {
        dialog = new Dialog(GoogleMapDetailsActivity.this, R.style.datepicker);
        dialog.setContentView(R.layout.live_share_location_dialog);
        ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        TextView shareTextView = dialog.findViewById(R.id.shareTextView);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkSelectRadio = true;
                View radiobutton = radioGroup.findViewById(checkedId);
                // The choice goes by position among the group's children. Positions 0, 1 and 2
                // pass the twoHr, dayHrs and sevenDay strings to getNextDateTime, and 3 opens the
                // date and time pickers. Adding other views to the group shifts these positions.
                int index = radioGroup.indexOfChild(radiobutton);
                switch (index) {
                    case 0:
                        getNextDateTime(getString(R.string.twoHr));
                        break;
                    case 1:
                        getNextDateTime(getString(R.string.dayHrs));
                        break;
                    case 2:
                        getNextDateTime(getString(R.string.sevenDay));
                        break;
                    case 3:
                        datePicker();
                        break;
                    default:
                        break;
                }
            }
        });
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSelectRadio)
                    shareUserData();
                else
                    CustomToast.showToastMessage(GoogleMapDetailsActivity.this, getString(R.string.setDuration));
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Sets validity_date to two hours, one day or seven days from now, using the
     * "yyyy-MM-dd HH:mm:ss" pattern for both parsing and output.
     */
    private void getNextDateTime(String dayTime) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The period is added to the present moment, so each radio pick replaces the one
            // before.
            Date date = sdf2.parse(dateUtil.getTodayDate());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            // Only the text 7days adds seven days and only 24hrs adds one day, ignoring case; any
            // other text adds two hours. Example: a base time of 10:15:00 gives 12:15:00 the same
            // day by default, or the same time a day later for 24hrs.
            if (dayTime.equalsIgnoreCase("7days")) {
                c.add(Calendar.DATE, 7);
            } else if (dayTime.equalsIgnoreCase("24hrs")) {
                c.add(Calendar.DATE, 1);
            }else{
                c.add(Calendar.HOUR_OF_DAY,+2);
            }
            // Reached only when parsing worked; a ParseException keeps the earlier validity_date.
            validity_date = sdf2.format(c.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * Initial bearing in degrees from the first point to the second, folded into 0 to 360, with pi
     * taken as 3.14159. Example: from (0, 0) to (0, 1) the atan2 arguments are positive and 0,
     * giving 90. From (0, 0) to (1, 0) they are 0 and positive, giving 0, and a raw −90 folds to
     * 270.
     */
    private double getAngle2(LatLng beginLatLng, LatLng endLatLng) {
        double f1 = 3.14159 * beginLatLng.latitude / 180.0;
        double f2 = 3.14159 * beginLatLng.longitude / 180.0;
        double f3 = 3.14159 * endLatLng.latitude / 180.0;
        double f4 = 3.14159 * endLatLng.longitude / 180.0;

        double angle = Math.atan2(Math.sin(f4 - f2) * Math.cos(f3),
                Math.cos(f1) * Math.sin(f3) - Math.sin(f1) * Math.cos(f3) * Math.cos(f4 - f2));

        return (Math.toDegrees(angle) + 360) % 360;
    }

    private double getAngle(LatLng beginLatLng, LatLng endLatLng) {
        double f1 = Math.PI * beginLatLng.latitude / 170.0;
        double f2 = Math.PI * endLatLng.latitude / 170.0;
        double dl = Math.PI * (endLatLng.longitude - beginLatLng.longitude) / 170.0;
        return Math.atan2(Math.sin(dl) * Math.cos(f2), Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl));
    }

    /**
     * Starts a thread that waits 2 s, posts one trail redraw, and ends once checkPoly is false. If
     * two such threads overlap, the check inside the posted runnable lets only the first queued
     * redraw run, because that redraw clears the flag.
     */
    private void getPolyData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (checkPoly) {
                    try {
                        Thread.sleep(2000);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (checkPoly) {
                                    createPolyLine();
                                    checkPoly = false;
                                }
                            }
                        });
                    }catch (Exception e){}
                }
            }
        }).start();
    }
    /**
     * Logs the user out with the stored UserId and the messaging token. On success it removes the
     * session keys, opens LoginActivity and finishes this screen. A non-zero result shows the
     * server message and leaves the user here.
     */
    private void logOutAccount() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<LogOut> call = apiInterface.doLogOut("logoutApp", userPreference.getData("UserId"), FirebaseInstanceId.getInstance().getToken());
        call.enqueue(new Callback<LogOut>() {
            @Override
            public void onResponse(Call<LogOut> call, Response<LogOut> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    userPreference.remove("UserId");
                    userPreference.remove("HashKey");
                    userPreference.remove("MapDefaultLoc");
                    userPreference.remove("DomainName");
                    userPreference.remove("UserName");
                    userPreference.remove("UserNo");
                    userPreference.remove("UserTypeId");
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    CustomToast.showToastMessage(GoogleMapDetailsActivity.this, response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<LogOut> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                CustomToast.showToastMessage(GoogleMapDetailsActivity.this, getString(R.string.errorText));
            }
        });

    }
    /**
     * Posts the 'extra' request and fills the distance and location rows from the first vehicle
     * entry; a result of 0 needs at least one entry. The location row appends lastUpdateTime,
     * which the track answer sets. The two answers arrive in no fixed order, so the time shown can
     * be one poll behind.
     */
    private void getLocationData() {
        // An empty UserId stops polling instead of sending the request.
        if (!userPreference.getData("UserId").equalsIgnoreCase("")) {
            ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            JsonObject mJsonObject = new JsonObject();
            mJsonObject.addProperty("action","extra");
            mJsonObject.addProperty("user_name",userPreference.getData("UserName"));
            mJsonObject.addProperty("hash_key",userPreference.getData("HashKey"));
            mJsonObject.addProperty("device_id",deviceId);
            apiInterface.liveLocationData(mJsonObject).enqueue(new Callback<LiveLocation>() {
                @Override
                public void onResponse(Call<LiveLocation> call, Response<LiveLocation> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    avi_progress.setVisibility(View.GONE);
                    if (response.body().getResult() == 0) {
                        liveLocationDataList = new ArrayList<>();
                        liveLocationDataList.addAll(response.body().getData().getVehicleData());
                        distanceTextView.setText(Html.fromHtml("<b>" + getString(R.string.distancetext) + "</b> " + response.body().getData().getVehicleData().get(0).getTodayDistance() + getString(R.string.kmText)));
                        locationTextView.setText(Html.fromHtml("<b>" + getString(R.string.location) + "</b> " + response.body().getData().getVehicleData().get(0).getPlace() + "<b> On </b>" + lastUpdateTime));
                    } else {
                        CustomToast.showToastMessage(GoogleMapDetailsActivity.this, response.body().getMessage());
                    }
                }

                @Override
                public void onFailure(Call<LiveLocation> call, Throwable t) {
                    if (t instanceof SocketTimeoutException) {
                    }
                    // Every failure, timeouts included, hides the spinner and shows the error
                    // text, so while polling runs this can repeat on every tick.
                    avi_progress.setVisibility(View.GONE);
                    CustomToast.showToastMessage(GoogleMapDetailsActivity.this, getString(R.string.errorText));
                }
            });
        } else {
            // Clearing the flag ends the loop at its next check.
            activeThread = false;
            Thread.interrupted();
        }
    }
    /**
     * Sets checkInterNet from InternetConnection. When offline it also shows a notice, so during
     * polling an offline device sees one about every 5 s.
     */
    public void checkConnection() {
        if (InternetConnection.checkConnection(getApplicationContext())) {
            checkInterNet = true;
        } else {
            checkInterNet = false;
            CustomToast.showToastMessage(GoogleMapDetailsActivity.this, getString(R.string.checkInternetConnection));
        }
    }
}
