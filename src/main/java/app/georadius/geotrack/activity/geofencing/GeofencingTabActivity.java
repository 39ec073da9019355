package app.georadius.geotrack.activity.geofencing;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.BaseActivity;
import app.georadius.geotrack.activity.DashboardActivity;

/**
 * The drawer's geofencing screen: its search tab holds ShowGepfencingFragment (search by vehicles
 * and/or a geofence name) inside BaseActivity's content frame; its list tab opens
 * ShowGeofencingListActivity, where geofences are added.
 */
public class GeofencingTabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_geofencing_tab, contentFrameLayout);
        getSupportActionBar().hide();
        checkMenuPermission();
        TextView headerTitleTextView = findViewById(R.id.headerTitleTextView);
        headerTitleTextView.setText(getString(R.string.geofencingTitle));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.geofencing_fragment_view, new ShowGepfencingFragment())
                    .commit();
        }
        TabLayout geofencingTabLayout = findViewById(R.id.geofencingTabLayout);
        geofencingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The list is a screen of its own: open it and keep the search tab shown here.
                if (tab.getPosition() == 1) {
                    startActivity(new Intent(getApplicationContext(), ShowGeofencingListActivity.class));
                    geofencingTabLayout.post(() -> geofencingTabLayout.getTabAt(0).select());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The drawer finished the screen that opened this one, so Back goes to the dashboard.
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        startActivity(intent);
        finish();
    }
}
