/*
 * Shows a reports menu screen whose tiles each open a specific report or command screen, and keeps
 * a bottom navigation bar for moving between the app's main sections. onCreate wires everything at
 * once: a connectivity warning, the navigation listener, then one click listener per tile. Tile
 * clicks stack the chosen report on top of this screen, while bottom-bar choices and the back key
 * replace it by starting the target and finishing this one.
 */
package app.georadius.geotrack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.georadius.geotrack.R;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.InternetConnection;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ReportsActivity extends AppCompatActivity {

    /**
     * Tile containers looked up from activity_reports; each is used only to attach its click
     * listener in onCreate.
     */
    LinearLayout alert_linear_layout,fleet_usage_layout,over_speed_layout,map_history_layout,fuel_layout,device_command_layout,camera_layout,tempertature_layout,trips_layout,vehicle_distance_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // Hiding the action bar assumes the theme supplies one; a theme without an action bar
        // would make getSupportActionBar return null here.
        getSupportActionBar().hide();
        // The connectivity check only warns with a toast; the screen still builds and every tile
        // stays clickable while offline.
        if(!InternetConnection.checkConnection(getApplicationContext()))
        {

            CustomToast.showToastMessage(getApplicationContext(), getString(R.string.checkInternetConnection));
        }

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        Menu menu = navView.getMenu();
        // Index 1 is the second bottom-bar entry, marked checked so the bar shows this screen as
        // the current section; it depends on the menu's item order, not on an id.
        MenuItem menuItem = menu.getItem(1);
        menuItem.setChecked(true);
        alert_linear_layout = findViewById(R.id.alert_linear_layout);
        fleet_usage_layout = findViewById(R.id.fleet_usage_layout);
        over_speed_layout = findViewById(R.id.over_speed_layout);
        map_history_layout = findViewById(R.id.map_history_layout);
        trips_layout = findViewById(R.id.trips_layout);
        vehicle_distance_layout = findViewById(R.id.vehicle_distance_layout);
        camera_layout = findViewById(R.id.camera_layout);
        fuel_layout = findViewById(R.id.fuel_layout);
        tempertature_layout = findViewById(R.id.tempertature_layout);
        device_command_layout = findViewById(R.id.device_command_layout);


        // Tile clicks never call finish, so Back from a report returns here; some tiles add a
        // "Pagetype" string extra and the others send none.
        alert_linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AlertReportsActivity.class);
                startActivity(intent);
            }
        });
        fleet_usage_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FleetUsageReportsActivity.class);
                intent.putExtra("Pagetype", "Fleet usage Report");
                startActivity(intent);
            }
        });
        map_history_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MapHistoryActivity.class);
                intent.putExtra("Pagetype", "Map History Report");
                startActivity(intent);
            }
        });
        fuel_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FuelReportActivity.class);
                intent.putExtra("Pagetype", "Fuel Report");
                startActivity(intent);
            }
        });
        tempertature_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TemperatureActivity.class);
                intent.putExtra("Pagetype", "Temperature Report");
                startActivity(intent);
            }
        });
        camera_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CameraReportActivity.class);
                intent.putExtra("Pagetype", "Vehicle Gallery");
                startActivity(intent);
            }
        });
        over_speed_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), OverSpeedReportActivity.class);
                startActivity(intent);
            }
        });
        vehicle_distance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DistansceReportActivity.class);
                startActivity(intent);
            }
        });
        trips_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TripReportActivity.class);
                startActivity(intent);
            }
        });
        device_command_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DeviceCommandActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each section case starts its target and then finishes this activity, so sections replace one
     * another instead of piling up on the back stack.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.home_menu:
                    Intent dashboardIntent = new Intent(getApplicationContext(), DashboardActivity.class);
                    startActivity(dashboardIntent);
                    finish();
                    return true;
                case R.id.vehical_menu:
                    Intent vehicleIntent = new Intent(getApplicationContext(), VehicleEditActivity.class);
                    startActivity(vehicleIntent);
                    finish();
                    return true;

                case R.id.user_add_menu:
                    Intent userIntent = new Intent(getApplicationContext(), UserAddActivity.class);
                    startActivity(userIntent);
                    finish();
                    return true;
                // Picking the reports entry while already here starts a fresh copy of this
                // activity and finishes the current one, so the screen reloads rather than being
                // ignored.
                case R.id.reports_menu:
                    Intent reportsIntent = new Intent(getApplicationContext(), ReportsActivity.class);
                    startActivity(reportsIntent);
                    finish();
                    return true;

            }
            // Returning false for an unhandled id tells the bar not to select that item.
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }
}
