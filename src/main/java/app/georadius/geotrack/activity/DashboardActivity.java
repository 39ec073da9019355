/*
 * Hosts the main screen: a row of switches between the dashboard, live and map pages, five status
 * tiles that filter vehicles, and a bottom bar whose extra tabs appear only when the server grants
 * them. onCreate binds the views, sends the permission request without waiting for it, and picks
 * the first page from the stored DefaultPage. It then wires every listener and clears the app's
 * notifications. The three page builders give each fragment the activity's own tile and switch
 * views. They also record in checkFragment whether the dashboard page is showing, and each tile
 * tap reads that flag to decide between opening a new filtered live list and passing the status to
 * the current page. The bottom tabs other than home need permissionDatumList, which
 * checkMenuPermission fills on success; while it is null, a tap logs the user out.
 */
package app.georadius.geotrack.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LogOut;
import app.georadius.geotrack.dao_class.PermissionData;
import app.georadius.geotrack.dao_class.PermissionDatum;
import app.georadius.geotrack.fragment.BillingFragment;
import app.georadius.geotrack.fragment.DashboadFragment;
import app.georadius.geotrack.fragment.GoogleMapClusterFragment;
import app.georadius.geotrack.fragment.LiveFragment;
import app.georadius.geotrack.fragment.ReportsFragment;
import app.georadius.geotrack.fragment.UserListFragment;
import app.georadius.geotrack.fragment.VehicleListFragment;

import com.google.common.reflect.TypeToken;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DashboardActivity extends BaseActivity {
    /**
     * Bottom-bar tabs. All except homeRelativeLayout start GONE, and checkMenuPermission shows
     * each tab that the server response permits.
     */
    RelativeLayout billingRelativeLayout,
            homeRelativeLayout, reportRelativeLayout,
            adduserRelativeLayout, vehicleRelativeLayout;
    BaseActivity baseActivity;
    RelativeLayout dashboardRLayout, liveRLayout, mapRLayout;
    RelativeLayout mainRelativeLayout;
    LinearLayout mainLayout;
    /**
     * One fade-in shared by the three page switches. Each switch listener sets duration 1000 ms,
     * offset 500 ms and fill-after again before starting it, so the tapped view stays fully opaque
     * when the fade ends.
     */
    Animation animation1 = new AlphaAnimation(0.2f, 1.0f);
    /**
     * getDashBoardPage sets checkFragment to true, and getLiveFragmentPage and getMapFragmentPage
     * set it to false; the status tiles read it to decide what a tap does.
     */
    Boolean checkFragment = true, checkBiliing = false, checkUserId = false, checkVehicleId = false;
    /**
     * Current status filter, passed to new live and map pages. It starts at "5", the value the
     * all-data tile sets; the moving, idle, stopped and no-data tiles set "2", "1", "0" and "4".
     */
    String deviceStatus = "5";
    TextView movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView,
            selectDashbordTextView, selectLiveTextView, selectMapTextView;
    RelativeLayout movingLayout, idleLayout, stoppedLayout, noDataLayout, allDataLayout;
    UserPreference userPreference;
    FrameLayout fragment_view_main;
    ImageView home_icon_image, report_icon_image, billing_icon_image, user_icon_image, edit_icon_image;
    TextView homeTextView, reportTextView, billingTextView, userTextView, editVehicleTextView;
    /**
     * Weight sum of the bottom bar. It starts at 1 for the home tab and gains one for each tab the
     * permission response reveals. For example, a response listing menus 3 and 182 raises it to 3.
     */
    int menu_count = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the dashboard layout into the base content frame
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_dashboard, contentFrameLayout);
        getSupportActionBar().hide();
        userPreference = UserPreference.getInstance(this.getApplicationContext());
        Log.d("test","fcm"+ FirebaseInstanceId.getInstance().getToken());
        userPreference.getData("UserTypeId");
        // Being offline is only reported in a toast here; setup still continues and the permission
        // request is still enqueued.
        boolean check = InternetConnection.checkConnection(getApplicationContext());
        if (!check) {
            CustomToast.showToastMessage(DashboardActivity.this, getString(R.string.checkInternetConnection));

        }
        mainLayout = findViewById(R.id.mainLayout);
        homeRelativeLayout = findViewById(R.id.homeRelativeLayout);
        reportRelativeLayout = findViewById(R.id.reportRelativeLayout);
        billingRelativeLayout = findViewById(R.id.billingRelativeLayout);
        adduserRelativeLayout = findViewById(R.id.adduserRelativeLayout);
        vehicleRelativeLayout = findViewById(R.id.vehicleRelativeLayout);
        // Only the home tab is shown at first, with weight sum 1 and the other four tabs GONE,
        // until the permission response turns on the permitted ones.
        mainLayout.setWeightSum(menu_count);
        billingRelativeLayout.setVisibility(View.GONE);
        adduserRelativeLayout.setVisibility(View.GONE);
        vehicleRelativeLayout.setVisibility(View.GONE);
        reportRelativeLayout.setVisibility(View.GONE);
        fragment_view_main = findViewById(R.id.fragment_view_main);
        mainRelativeLayout = findViewById(R.id.mainRelativeLayout);
        home_icon_image = findViewById(R.id.home_icon_image);
        report_icon_image = findViewById(R.id.report_icon_image);
        billing_icon_image = findViewById(R.id.billing_icon_image);
        user_icon_image = findViewById(R.id.user_icon_image);
        edit_icon_image = findViewById(R.id.edit_icon_image);
        homeTextView = findViewById(R.id.homeTextView);
        reportTextView = findViewById(R.id.reportTextView);
        billingTextView = findViewById(R.id.billingTextView);
        userTextView = findViewById(R.id.userTextView);
        editVehicleTextView = findViewById(R.id.editVehicleTextView);
        baseActivity = new BaseActivity();
        movingTextView = findViewById(R.id.movingTextView);
        idleTextView = findViewById(R.id.idleTextView);
        stoppedTextView = findViewById(R.id.stoppedTextView);
        noDataTextView = findViewById(R.id.noDataTextView);
        selectMapTextView = findViewById(R.id.selectMapTextView);
        selectLiveTextView = findViewById(R.id.selectLiveTextView);
        selectDashbordTextView = findViewById(R.id.selectDashbordTextView);
        allDataTextView = findViewById(R.id.allDataTextView);
        dashboardRLayout = findViewById(R.id.dashboardRLayout);
        liveRLayout = findViewById(R.id.liveRLayout);
        mapRLayout = findViewById(R.id.mapRLayout);
        movingLayout = findViewById(R.id.movingLayout);
        idleLayout = findViewById(R.id.idleLayout);
        noDataLayout = findViewById(R.id.noDataLayout);
        allDataLayout = findViewById(R.id.allDataLayout);
        stoppedLayout = findViewById(R.id.stoppedLayout);

        //permission check
        checkMenuPermission();
        // checkMenuPermission only enqueues its call, so this first page is built before the tabs
        // are known. DefaultPage is matched without regard to case: "Map" opens the map page,
        // "Live" opens the live page, and any other stored value opens the dashboard.
        if (userPreference.getData("DefaultPage").equalsIgnoreCase("Map")) {
            getMapFragmentPage();
        } else {
            if (userPreference.getData("DefaultPage").equalsIgnoreCase("Live")) {
                getLiveFragmentPage();
            } else {
                getDashBoardPage();
            }
        }

        // Each page switch stores FragmentType ("1" dashboard, "2" live, "3" map) and rebuilds its
        // page. It then disables only itself, so a repeat tap cannot rebuild the same page while
        // the other two switches stay tappable.
        dashboardRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation1.setDuration(1000);
                animation1.setStartOffset(500);
                animation1.setFillAfter(true);
                v.startAnimation(animation1);
                userPreference.saveData("FragmentType", "1");
                getDashBoardPage();
                dashboardRLayout.setClickable(false);
                liveRLayout.setClickable(true);
                mapRLayout.setClickable(true);

            }
        });
        liveRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation1.setDuration(1000);
                animation1.setStartOffset(500);
                animation1.setFillAfter(true);
                v.startAnimation(animation1);
                userPreference.saveData("FragmentType", "2");
                getLiveFragmentPage();
                dashboardRLayout.setClickable(true);
                liveRLayout.setClickable(false);
                mapRLayout.setClickable(true);

            }
        });
        mapRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation1.setDuration(1000);
                animation1.setStartOffset(500);
                animation1.setFillAfter(true);
                v.startAnimation(animation1);
                userPreference.saveData("FragmentType", "3");
                getMapFragmentPage();
                dashboardRLayout.setClickable(true);
                liveRLayout.setClickable(true);
                mapRLayout.setClickable(false);


            }
        });
        Log.d("Interface", "value" + onPageRefreshListener);
        // Every status tile follows the same steps: set deviceStatus, play a 500 ms fade after a
        // 100 ms offset, then act on checkFragment. On the dashboard page the tap opens a live
        // list filtered by that status. Otherwise the status goes to
        // getFragmentRefreshListener().onVehicalStatus; if that listener is null, the status is
        // only kept in deviceStatus for the next live or map page that gets built.
        movingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceStatus = "2";
                Animation animation = new AlphaAnimation(0.2f, 1.0f);
                animation.setDuration(500); // for 500 ms
                animation.setStartOffset(100);
                animation.setFillAfter(true);
                view.startAnimation(animation);
                // Example: tapping this tile while the dashboard page is showing calls
                // getLiveFragment("2"), which replaces the dashboard with a live list built for
                // status "2".
                if (checkFragment) {
                    getLiveFragment(deviceStatus);
                } else {
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onVehicalStatus(deviceStatus);

                    }
                }

                // The tapped tile becomes unclickable and the other four are enabled again, so
                // exactly one tile is disabled after any tap. dashboardRLayout is enabled again
                // because the tap may have left the dashboard page.
                movingLayout.setClickable(false);
                idleLayout.setClickable(true);
                stoppedLayout.setClickable(true);
                noDataLayout.setClickable(true);
                allDataLayout.setClickable(true);
                dashboardRLayout.setClickable(true);

            }
        });
        idleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The idle tile sends "1"; apart from that value and which tile is disabled, its
                // steps match the moving tile.
                deviceStatus = "1";
                Animation animation = new AlphaAnimation(0.2f, 1.0f);
                animation.setDuration(500); // for 500 ms
                animation.setStartOffset(100);
                animation.setFillAfter(true);
                view.startAnimation(animation);
                if (checkFragment) {
                    getLiveFragment(deviceStatus);
                } else {
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onVehicalStatus(deviceStatus);

                    }
                }


                movingLayout.setClickable(true);
                idleLayout.setClickable(false);
                stoppedLayout.setClickable(true);
                noDataLayout.setClickable(true);
                allDataLayout.setClickable(true);
                dashboardRLayout.setClickable(true);


            }
        });
        stoppedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stopped tile sends "0" and follows the same branch on checkFragment.
                deviceStatus = "0";
                Animation animation = new AlphaAnimation(0.2f, 1.0f);
                animation.setDuration(500); // for 500 ms
                animation.setStartOffset(100);
                animation.setFillAfter(true);
                view.startAnimation(animation);
                if (checkFragment) {
                    getLiveFragment(deviceStatus);
                } else {
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onVehicalStatus(deviceStatus);

                    }
                }
                movingLayout.setClickable(true);
                idleLayout.setClickable(true);
                stoppedLayout.setClickable(false);
                noDataLayout.setClickable(true);
                allDataLayout.setClickable(true);
                dashboardRLayout.setClickable(true);


            }
        });
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The no-data tile sends "4".
                deviceStatus = "4";
                Animation animation = new AlphaAnimation(0.2f, 1.0f);
                animation.setDuration(500); // for 500 ms
                animation.setStartOffset(100);
                animation.setFillAfter(true);
                view.startAnimation(animation);
                if (checkFragment) {
                    getLiveFragment(deviceStatus);
                } else {
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onVehicalStatus(deviceStatus);

                    }
                }

                movingLayout.setClickable(true);
                idleLayout.setClickable(true);
                stoppedLayout.setClickable(true);
                noDataLayout.setClickable(false);
                allDataLayout.setClickable(true);
                dashboardRLayout.setClickable(true);

            }
        });
        allDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The all-data tile sends "5", the same value deviceStatus holds when the activity
                // starts.
                deviceStatus = "5";
                Animation animation = new AlphaAnimation(0.2f, 1.0f);
                animation.setDuration(500); // for 500 ms
                animation.setStartOffset(100);
                animation.setFillAfter(true);
                view.startAnimation(animation);
                if (checkFragment) {
                    getLiveFragment(deviceStatus);
                } else {
                    if (getFragmentRefreshListener() != null) {
                        getFragmentRefreshListener().onVehicalStatus(deviceStatus);

                    }
                }

                movingLayout.setClickable(true);
                idleLayout.setClickable(true);
                stoppedLayout.setClickable(true);
                noDataLayout.setClickable(true);
                allDataLayout.setClickable(false);
                dashboardRLayout.setClickable(true);


            }
        });
        //home layout click listener
        homeRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every bottom tab checks connectivity first. When offline it only shows a toast,
                // and the current screen, highlights and clickable states stay as they were.
                boolean check = InternetConnection.checkConnection(getApplicationContext());
                if (check) {
                    // Home replaces no fragment. It only swaps visibility, showing
                    // mainRelativeLayout and hiding fragment_view_main, so the tab fragment last
                    // placed there stays attached but is not shown.
                    mainRelativeLayout.setVisibility(View.VISIBLE);
                    fragment_view_main.setVisibility(View.GONE);
                    // The selected tab gets its filled icon and a black label, and the others get
                    // their _un icons and dark_gray2 labels. Each tab listener sets all five tabs
                    // this way, so adding a tab means changing every listener.
                    home_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_icon));
                    report_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reports_icon_un));
                    billing_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.billing_icon_un));
                    user_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user_add_icon_un));
                    edit_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                    homeTextView.setTextColor(getResources().getColor(R.color.black));
                    reportTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                    billingTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                    userTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                    editVehicleTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                    // The active tab is made unclickable so tapping it again does nothing, and the
                    // other tabs are enabled again.
                    homeRelativeLayout.setClickable(false);
                    reportRelativeLayout.setClickable(true);
                    billingRelativeLayout.setClickable(true);
                    adduserRelativeLayout.setClickable(true);
                    vehicleRelativeLayout.setClickable(true);

                } else {
                    CustomToast.showToastMessage(DashboardActivity.this, getString(R.string.checkInternetConnection));

                }
            }
        });
        //report layout click listener
        reportRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean check = InternetConnection.checkConnection(getApplicationContext());
                if (check) {
                    // checkMenuPermission assigns permissionDatumList only when the server result
                    // is 0. While it is null, this tap calls logOutAccount instead of opening the
                    // page.
                    if (permissionDatumList != null) {
                        mainRelativeLayout.setVisibility(View.GONE);
                        fragment_view_main.setVisibility(View.VISIBLE);
                        home_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_icon_un));
                        report_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reports_icon));
                        billing_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.billing_icon_un));
                        user_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user_add_icon_un));
                        edit_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                        homeTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        reportTextView.setTextColor(getResources().getColor(R.color.black));
                        billingTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        userTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        editVehicleTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        // replace removes whatever tab fragment is already in fragment_view_main,
                        // so only one lives there at a time. A new ReportsFragment is created on
                        // every allowed tap.
                        ReportsFragment fragment = new ReportsFragment();
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_view_main, fragment);
                        fragmentTransaction.commit();
                        homeRelativeLayout.setClickable(true);
                        reportRelativeLayout.setClickable(false);
                        billingRelativeLayout.setClickable(true);
                        adduserRelativeLayout.setClickable(true);
                        vehicleRelativeLayout.setClickable(true);
                    }else{
                        logOutAccount();
                    }
                } else {
                    CustomToast.showToastMessage(DashboardActivity.this,   getString(R.string.checkInternetConnection));
                }
            }
        });
        //billing layout click listener
        billingRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean check = InternetConnection.checkConnection(getApplicationContext());

                if (check) {
                    // The billing, add-user and vehicle tabs repeat the same connectivity check,
                    // null check, highlighting and replace pattern as reports. They differ only in
                    // the fragment they create and the tab they highlight.
                    if (permissionDatumList != null) {
                        mainRelativeLayout.setVisibility(View.GONE);
                        fragment_view_main.setVisibility(View.VISIBLE);
                        home_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_icon_un));
                        report_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reports_icon_un));
                        billing_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.billing_icon));
                        user_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user_add_icon_un));
                        edit_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                        homeTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        reportTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        billingTextView.setTextColor(getResources().getColor(R.color.black));
                        userTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        editVehicleTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        BillingFragment fragment = new BillingFragment();
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_view_main, fragment);
                        fragmentTransaction.commit();
                        homeRelativeLayout.setClickable(true);
                        reportRelativeLayout.setClickable(true);
                        billingRelativeLayout.setClickable(false);
                        adduserRelativeLayout.setClickable(true);
                        vehicleRelativeLayout.setClickable(true);
                    }else{
                        logOutAccount();

                    }
                } else {
                    CustomToast.showToastMessage(DashboardActivity.this,   getString(R.string.checkInternetConnection));
                }
            }

        });

        //addUser layout click listener
        adduserRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean check = InternetConnection.checkConnection(getApplicationContext());

                if (check) {
                    if (permissionDatumList != null) {
                        mainRelativeLayout.setVisibility(View.GONE);
                        fragment_view_main.setVisibility(View.VISIBLE);
                        home_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_icon_un));
                        report_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reports_icon_un));
                        billing_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.billing_icon_un));
                        user_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user_add_icon));
                        edit_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon_un));
                        homeTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        reportTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        billingTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        userTextView.setTextColor(getResources().getColor(R.color.black));
                        editVehicleTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        UserListFragment fragment = new UserListFragment();
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_view_main, fragment);
                        fragmentTransaction.commit();
                        homeRelativeLayout.setClickable(true);
                        reportRelativeLayout.setClickable(true);
                        billingRelativeLayout.setClickable(true);
                        adduserRelativeLayout.setClickable(false);
                        vehicleRelativeLayout.setClickable(true);
                    }else{
                        logOutAccount();
                    }
                } else {
                    CustomToast.showToastMessage(DashboardActivity.this,   getString(R.string.checkInternetConnection));
                }
            }
        });

        //editVehicle layout click listener
        vehicleRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean check = InternetConnection.checkConnection(getApplicationContext());

                if (check) {
                    if (permissionDatumList != null) {
                        mainRelativeLayout.setVisibility(View.GONE);
                        fragment_view_main.setVisibility(View.VISIBLE);
                        home_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.home_icon_un));
                        report_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.reports_icon_un));
                        billing_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.billing_icon_un));
                        user_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.user_add_icon_un));
                        edit_icon_image.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.vehicle_icon));
                        homeTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        reportTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        billingTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        userTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
                        editVehicleTextView.setTextColor(getResources().getColor(R.color.black));
                        VehicleListFragment fragment = new VehicleListFragment();
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_view_main, fragment);
                        fragmentTransaction.commit();
                        homeRelativeLayout.setClickable(true);
                        reportRelativeLayout.setClickable(true);
                        billingRelativeLayout.setClickable(true);
                        adduserRelativeLayout.setClickable(true);
                        vehicleRelativeLayout.setClickable(false);
                    }else{
                        logOutAccount();
                    }
                } else {
                    CustomToast.showToastMessage(DashboardActivity.this,   getString(R.string.checkInternetConnection));
                }
            }
        });
        // Any notifications this app has posted are cancelled once the dashboard is set up. The
        // null check covers getSystemService returning no manager.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Places a new dashboard fragment in fragment_view and hands it the activity's labels, page
     * switches and tiles. It then marks the dashboard switch as selected with a dark_gray2
     * background and white text, and sets checkFragment so that later tile taps open a filtered
     * live list.
     */
    private void getDashBoardPage() {
        DashboadFragment fragment = new DashboadFragment(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView, dashboardRLayout, liveRLayout, mapRLayout, movingLayout
                , idleLayout, stoppedLayout, noDataLayout, allDataLayout);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_view, fragment);
        fragmentTransaction.commit();
        dashboardRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
        liveRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
        mapRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
        selectDashbordTextView.setTextColor(getResources().getColor(R.color.white));
        selectLiveTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
        selectMapTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
        checkFragment = true;
    }

    /**
     * Builds the live page using the current deviceStatus, so a filter chosen earlier carries
     * over. It highlights the live switch and clears checkFragment, so later tile taps go to the
     * refresh listener instead of replacing the page.
     */
    private void getLiveFragmentPage() {
        LiveFragment fragment = new LiveFragment(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView, deviceStatus, dashboardRLayout, liveRLayout, mapRLayout, movingLayout
                , idleLayout, stoppedLayout, noDataLayout, allDataLayout);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_view, fragment);
        fragmentTransaction.commit();
        dashboardRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
        liveRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
        mapRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
        selectDashbordTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
        selectLiveTextView.setTextColor(getResources().getColor(R.color.white));
        selectMapTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
        checkFragment = false;
    }


    /**
     * Same steps as the live page, except that it builds GoogleMapClusterFragment, which also
     * receives this activity, and highlights the map switch.
     */
    private void getMapFragmentPage() {
        GoogleMapClusterFragment fragment = new GoogleMapClusterFragment(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView, this, deviceStatus, dashboardRLayout, liveRLayout, mapRLayout, movingLayout
                , idleLayout, stoppedLayout, noDataLayout, allDataLayout);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_view, fragment);
        fragmentTransaction.commit();
        dashboardRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
        liveRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.white));
        mapRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
        selectDashbordTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
        selectLiveTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
        selectMapTextView.setTextColor(getResources().getColor(R.color.white));
        checkFragment = false;
    }


    @Override
    protected void onResume() {
        // FLAG_NOT_TOUCHABLE is cleared on every resume, so if that flag was set on this window,
        // it accepts touches again when the screen returns.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. It opens a confirmation dialog where Yes finishes
        // the activity and No only dismisses the dialog, and super.onBackPressed is never called.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(DashboardActivity.this, R.style.DialogTheme);
        builder.setMessage(getString(R.string.exitText));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        builder.create().show();
    }

    /**
     * The status tiles call this while the dashboard page is showing. It saves FragmentType "2"
     * and replaces fragment_view with a live list built for the given status. The dashboard and
     * map switches get dark_gray backgrounds here, not the white that getLiveFragmentPage uses. It
     * leaves checkFragment and the switches' clickable states unchanged.
     */
    public void getLiveFragment(String deviceStatus) {
        userPreference.saveData("FragmentType", "2");
        LiveFragment fragment = new LiveFragment(movingTextView, idleTextView, stoppedTextView, noDataTextView, allDataTextView, deviceStatus, dashboardRLayout, liveRLayout, mapRLayout, movingLayout
                , idleLayout, stoppedLayout, noDataLayout, allDataLayout);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_view, fragment);
        fragmentTransaction.commit();

        dashboardRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
        liveRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray2));
        mapRLayout.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.color.dark_gray));
        selectDashbordTextView.setTextColor(getResources().getColor(R.color.dark_gray2));
        selectLiveTextView.setTextColor(getResources().getColor(R.color.white));
        selectMapTextView.setTextColor(getResources().getColor(R.color.dark_gray2));

    }

    /**
     * Overrides the BaseActivity method. It sends "menuAssignedUser" with the stored UserTypeId,
     * UserName and HashKey to the client built for DomainName. The try block covers only building
     * and enqueueing the call; it does not catch exceptions thrown later inside the callbacks.
     */
    @Override
    public void checkMenuPermission() {

        try {
            ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
            Call<PermissionData> call = apiInterface.getAppPermissionData("menuAssignedUser", userPreference.getData("UserTypeId"), userPreference.getData("UserName"), userPreference.getData("HashKey"));
            call.enqueue(new Callback<PermissionData>() {
                @Override
                public void onResponse(Call<PermissionData> call, Response<PermissionData> response) {
                    // Retrofit leaves the body null for non-success status codes. Wrapping the
                    // response in HttpException sends that case through onFailure, so it only
                    // hides the progress indicator.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (response.body().getResult() == 0) {
                        // A new list replaces any earlier one and is saved as JSON under
                        // PermissionData. It is then read back through Gson with a TypeToken, so
                        // the loop below works on the stored copy.
                        permissionDatumList = new ArrayList<>();
                        permissionDatumList.addAll(response.body().getData());
                        Gson gson = new Gson();
                        String jsonText = gson.toJson(permissionDatumList);
                        userPreference.saveData("PermissionData", jsonText);
                      checkPermission = response.body().getMessage();
                      List<PermissionDatum> permissionDatumAlist = gson.fromJson(userPreference.getData("PermissionData"), new TypeToken<List<PermissionDatum>>() {
                        }.getType());
                        // geofencing is reset to "false" before the loop, so it ends as "true"
                        // only when this response lists menu 46.
                        userPreference.saveData("geofencing", "false");
                        // Each menu id can reveal one item: 3 shows reports, 182 billing, 16
                        // add-user and 17 vehicle, and each of these also adds one to menu_count
                        // and the weight sum. 46 shows geofencingCardView without changing the
                        // count. Example: ids 3, 17 and 46 leave menu_count at 3, with reports and
                        // vehicle visible. Other ids are ignored, and a repeated id is counted
                        // again.
                        for (int i = 0; i < permissionDatumAlist.size(); i++) {
                            if (permissionDatumAlist.get(i).getMenuId().equals("3")) {
                                menu_count=menu_count+1;
                                mainLayout.setWeightSum(menu_count);
                                reportRelativeLayout.setVisibility(View.VISIBLE);

                            }

                            if (permissionDatumAlist.get(i).getMenuId().equals("182")) {
                                menu_count=menu_count+1;
                                mainLayout.setWeightSum(menu_count);
                                billingRelativeLayout.setVisibility(View.VISIBLE);

                            }

                            if (permissionDatumAlist.get(i).getMenuId().equals("16")) {
                                menu_count=menu_count+1;
                                mainLayout.setWeightSum(menu_count);
                                adduserRelativeLayout.setVisibility(View.VISIBLE);

                            }
                            if (permissionDatumAlist.get(i).getMenuId().equals("17")) {
                                menu_count=menu_count+1;
                                mainLayout.setWeightSum(menu_count);
                                vehicleRelativeLayout.setVisibility(View.VISIBLE);
                            }
                            if (permissionDatumAlist.get(i).getMenuId().equals("46")) {
                                geofencingCardView.setVisibility(View.VISIBLE);
                                userPreference.saveData("geofencing", "true");
                            }

                        }
                        // The progress indicator is hidden here on success and in onFailure. When
                        // the result is not 0, the server message is shown as a long toast
                        // instead.
                        avi_progress.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                public void onFailure(Call<PermissionData> call, Throwable t) {
                    avi_progress.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            Log.e("Value", "data" + e);
        }
    }

    /**
     * Shows the progress indicator and sends "logoutApp" with the stored UserId and the current
     * FCM token. Only a result of 0 clears the session keys, starts LoginActivity and finishes
     * this activity, so Back does not return to it. Any other result shows the server message and
     * leaves the stored session in place.
     */
    private void logOutAccount() {
        avi_progress.setVisibility(View.VISIBLE);
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        Call<LogOut> call = apiInterface.doLogOut("logoutApp",userPreference.getData("UserId"),FirebaseInstanceId.getInstance().getToken());
        call.enqueue(new Callback<LogOut>() {
            @Override
            public void onResponse(Call<LogOut> call, Response<LogOut> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                avi_progress.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                     // Seven keys are removed here. Other keys this class writes, such as
                     // FragmentType, PermissionData and geofencing, stay in preferences.
                     userPreference.remove("UserId");
                     userPreference.remove("HashKey");
                     userPreference.remove("MapDefaultLoc");
                     userPreference.remove("DomainName");
                     userPreference.remove("UserName");
                     userPreference.remove("UserNo");
                     userPreference.remove("UserTypeId");
                     Intent i= new Intent(getApplicationContext(), LoginActivity.class);
                     startActivity(i);
                     finish();
                } else {
                    CustomToast.showToastMessage(DashboardActivity.this, response.body().getMessage());
                }
            }

            // Both network errors and missing bodies end here. The indicator is hidden, a generic
            // error toast is shown, and no preference is changed.
            public void onFailure(Call<LogOut> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                CustomToast.showToastMessage(DashboardActivity.this, getString(R.string.errorText));
            }
        });
    }


}
