/*
 * Builds the shared screen frame: a side navigation drawer with user details, menu entries, a
 * logout action and a geofencing card shown according to server-side menu permissions. onCreate
 * inflates the layout, binds the views inside the drawer header and gives each entry a click
 * handler that rechecks connectivity before starting its screen. onResume refreshes the user name
 * and phone from UserPreference, which also supplies the server domain, ids and keys sent by the
 * logout and permission requests. Because logOutAccount and checkMenuPermission use views and the
 * preference object set up in onCreate, they only work after onCreate has run.
 */
package app.georadius.geotrack.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.geofencing.GeofencingTabActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LogOut;
import app.georadius.geotrack.dao_class.PermissionData;
import app.georadius.geotrack.dao_class.PermissionDatum;

import com.google.android.material.navigation.NavigationView;
import com.google.common.reflect.TypeToken;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Fields below are bound once in onCreate and then read by click handlers and Retrofit callbacks,
 * all running on the main thread.
 */
public class BaseActivity extends AppCompatActivity {
    Handler mHandler = new Handler();
    int interval = 20000;
    Boolean activeThread=true;
    String versionName="19.3.0";
    int versionCode=-1;

    DrawerLayout drawer_layout;
    NavigationView navigationView;
    RelativeLayout notificationAlert;
    TextView headerTitleTextView;
    TextView loguotTextView;
    TextView serviceProviderTextView;
    TextView dashboardTextView;
    TextView feedBackTextView;
    TextView aboutTextView;
    TextView userNameTextView;
    TextView userPhoneTextView;
    TextView versionTextView;
    ImageView slide_menu;
    AVLoadingIndicatorView avi_progress;
    UserPreference userPreference;
    TextView notificationSettingTextView;
    TextView maintenanceTextView;
    TextView parkingTextView;
    TextView geoFencingTextView;
    ImageView userImageView;
    /**
     * Only stored and returned through the getter and setter below; nothing in this class invokes
     * it.
     */
    OnPageRefreshListener onPageRefreshListener;
    List<PermissionDatum> permissionDatumList;
    /**
     * Set to the server message after a successful permission fetch.
     */
    String checkPermission="";
    CardView geofencingCardView;

    public OnPageRefreshListener getFragmentRefreshListener() {
        return onPageRefreshListener;
    }

    public void setFragmentRefreshListener(OnPageRefreshListener onPageRefreshListener) {
        this.onPageRefreshListener = onPageRefreshListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // Runs before userPreference is assigned and only shows a toast; setup continues offline,
        // and every click handler checks again on its own.
        checkConnection();
        userPreference=new UserPreference(getApplicationContext());
        drawer_layout=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.navigationView);
        notificationAlert=findViewById(R.id.notificationAlert);
        headerTitleTextView=findViewById(R.id.headerTitleTextView);
        avi_progress=findViewById(R.id.avi_progress);
        slide_menu=findViewById(R.id.slide_menu);
        // The drawer entries live in the NavigationView's first header, so they are looked up
        // inside that view.
        View headerView = navigationView.getHeaderView(0);
        loguotTextView=headerView.findViewById(R.id.loguotTextView);
        serviceProviderTextView=headerView.findViewById(R.id.serviceProviderTextView);
        aboutTextView=headerView.findViewById(R.id.aboutTextView);
        versionTextView=headerView.findViewById(R.id.versionTextView);
        notificationSettingTextView=headerView.findViewById(R.id.notificationSettingTextView);
        feedBackTextView=headerView.findViewById(R.id.feedBackTextView);
        dashboardTextView=headerView.findViewById(R.id.distanceTextView);
        userNameTextView=headerView.findViewById(R.id.userNameTextView);
        userPhoneTextView=headerView.findViewById(R.id.userPhoneTextView);
        geoFencingTextView=headerView.findViewById(R.id.geoFencingTextView);
        maintenanceTextView=headerView.findViewById(R.id.maintenanceTextView);//vehicle maintenance data
        parkingTextView=headerView.findViewById(R.id.parkingTextView);
        userImageView=headerView.findViewById(R.id.userImageView);
        geofencingCardView=headerView.findViewById(R.id.geofencingCardView);
        // The label is the app_version string with versionName appended, e.g. the resource text
        // followed by "19.3.0".
        versionTextView.setText(getString(R.string.app_version)+versionName);
         // Toggles the drawer on the start edge: a closed drawer opens, an open one closes.
         slide_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!drawer_layout.isDrawerOpen(Gravity.START)) {
                    drawer_layout.openDrawer(Gravity.START);
                } else {
                    drawer_layout.closeDrawer(Gravity.START);
                }

            }
        });

        // Every drawer entry follows the same pattern: if online at click time, start the target
        // screen and finish this one so it leaves the back stack; if offline, show a toast and
        // stay.
        dashboardTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(InternetConnection.checkConnection(getApplicationContext())) {

                    Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }


            }
        });


        feedBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(InternetConnection.checkConnection(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), FeedBackActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }

            }
        });

        parkingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(InternetConnection.checkConnection(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), ParkingModeActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }

            }
        });

        aboutTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(InternetConnection.checkConnection(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }

            }
        });

        serviceProviderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(InternetConnection.checkConnection(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), ServiceProviderActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }

            }
        });

        // Unlike most entries, the profile screen is opened without finish(), so Back returns to
        // this screen.
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(InternetConnection.checkConnection(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), UserProfileActivity.class);
                    startActivity(intent);
                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }

            }
        });

        notificationSettingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(InternetConnection.checkConnection(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }

            }
        });
        maintenanceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(InternetConnection.checkConnection(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), VehicleMaintenanceActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }

            }
        });
        // Opens only the confirmation dialog; the network call happens after the user confirms.
        loguotTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(InternetConnection.checkConnection(getApplicationContext())) {

                    logout(view);
                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }
            }
        });


        // Also opened without finish(), leaving this screen underneath.
        notificationAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(InternetConnection.checkConnection(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), NotificationAlertActivirty.class);
                    startActivity(intent);

                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }
            }
        });

        geoFencingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(InternetConnection.checkConnection(getApplicationContext())) {

                    Intent intent = new Intent(getApplicationContext(), GeofencingTabActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    CustomToast.showToastMessage(BaseActivity.this, getString(R.string.checkInternetConnection));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

      // Replaces the instance created in onCreate with the one from getInstance before reading the
      // user fields.
      this.userPreference=UserPreference.getInstance(getApplicationContext());

        // The labels are written only when a stored user name exists; otherwise they keep whatever
        // text they already show.
        if(!(userPreference.getData("UserName").equalsIgnoreCase("")))
        {


            userNameTextView.setText(userPreference.getData("UserName"));
            userPhoneTextView.setText(userPreference.getData("UserNo"));

        }


    }



    private void checkConnection() {
        if(!InternetConnection.checkConnection(getApplicationContext())) {

            CustomToast.showToastMessage(this,getString(R.string.checkInternetConnection));
        }
    }



    /**
     * The view argument is not read. The negative button has an empty handler, so choosing it only
     * closes the dialog and nothing is sent.
     */
    public void logout(View v) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder1.setMessage(getString(R.string.logoutText));
        builder1.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logOutAccount();


                    }
                });


        builder1.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void logOutAccount() {

        // The spinner is hidden again in both callback paths: after a non-null response and in
        // onFailure.
        avi_progress.setVisibility(View.VISIBLE);

        // The client is built on each call from the stored DomainName. The request sends the
        // action "logoutApp", the stored UserId and the current Firebase instance token.
        Call<LogOut> logOutCall = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class)
                .doLogOut("logoutApp",userPreference.getData("UserId"),FirebaseInstanceId.getInstance().getToken());
        logOutCall.enqueue(new Callback<LogOut>() {
            @Override
            public void onResponse(Call<LogOut> call, Response<LogOut> response) {
                // A missing body, for example from a non-2xx response, is sent through onFailure.
                // That hides the spinner and shows the generic error instead of dereferencing
                // null.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                avi_progress.setVisibility(View.GONE);
                // A result of 0 counts as a successful logout. The stored session keys below are
                // then removed, so onResume and later requests no longer find them.
                if (response.body().getResult() == 0)
                {

                    userPreference.remove("UserId");
                    userPreference.remove("HashKey");
                    userPreference.remove("MapDefaultLoc");
                    userPreference.remove("DomainName");
                    userPreference.remove("UserName");
                    userPreference.remove("UserNo");
                    userPreference.remove("UserTypeId");

                    // Login is started and this screen is finished, so Back cannot return to the
                    // logged-in frame.
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                else{

                    // On any other result the user stays logged in and the server's message is
                    // shown.
                    CustomToast.showToastMessage(BaseActivity.this, response.body().getMessage());
                }


            }

            // Network errors and null-body responses both end here with a generic message, and the
            // stored session is left untouched.
            @Override
            public void onFailure(Call<LogOut> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                CustomToast.showToastMessage(BaseActivity.this, getString(R.string.errorText));
            }
        });

    }



    /**
     * Nothing in this class calls it. A caller must invoke it after onCreate so that
     * geofencingCardView and userPreference are set.
     */
    public void checkMenuPermission() {

// The try covers only building and enqueueing the call; code inside the asynchronous callbacks
// runs later, outside this block.
try{

        // The request sends the action "menuAssignedUser" with the stored UserTypeId, UserName and
        // HashKey to the domain taken from preferences.
        Call<PermissionData> permissionCall = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class)
                .getAppPermissionData("menuAssignedUser",userPreference.getData("UserTypeId"), userPreference.getData("UserName"),userPreference.getData("HashKey"));
        permissionCall.enqueue(new Callback<PermissionData>() {
            @Override
            public void onResponse(Call<PermissionData> call, Response<PermissionData> response) {
                // As in logout, a null body is routed to onFailure, which here only logs.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }


                if (response.body().getResult()==0) {

                    // A new list is created on each successful response, so entries from an
                    // earlier fetch are not kept.
                    permissionDatumList = new ArrayList<>();
                    permissionDatumList.addAll(response.body().getData());
                    Gson gson = new Gson();
                    // The permission list is cached as JSON under "PermissionData", overwriting
                    // any earlier copy.
                    String jsonText = gson.toJson(permissionDatumList);
                    userPreference.saveData("PermissionData",jsonText);

                    checkPermission= response.body().getMessage();
                    // The loop reads back the JSON just saved rather than the in-memory list. The
                    // anonymous TypeToken subclass keeps the generic List<PermissionDatum> type so
                    // Gson rebuilds typed elements.
                    List<PermissionDatum> savedPermissionList= gson.fromJson(userPreference.getData("PermissionData"), new TypeToken<List<PermissionDatum>>(){}.getType());

                    // menu id 46 enables the geofencing entry
                    for(int i=0;i<savedPermissionList.size();i++)
                    {
                        // Menu ids are compared as strings, so the value must be exactly "46". A
                        // match only ever makes the card visible; nothing here hides it, so a
                        // later response without that id leaves it as it was.
                        if(savedPermissionList.get(i).getMenuId().equals("46"))
                        {
                            geofencingCardView.setVisibility(View.VISIBLE);
                        }
                    }


                } else{


                    // A non-zero result shows the server message as a long toast and leaves the
                    // cache, the list and the card unchanged.
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();


                }



            }

            @Override
            public void onFailure(Call<PermissionData> call, Throwable t) {

                // Failures are only logged; the user sees nothing and the geofencing card keeps
                // its current visibility.
                Log.e("Value","data"+ t);
            }
        });



}catch (Exception e)
        {
            // Catches exceptions thrown while building or enqueueing the request, for example when
            // the stored domain cannot form a client. They are logged, and no request is made.
            Log.e("Value","data"+ e);
        }
    }
}
