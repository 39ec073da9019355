package app.georadius.geotrack.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.georadius.geotrack.R;

/**
 * Drawer screen: the app's name and the version the drawer shows.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_about, contentFrameLayout);
        getSupportActionBar().hide();
        checkMenuPermission();
        headerTitleTextView.setText(getString(R.string.aboutTitle));
        TextView aboutVersionTextView = findViewById(R.id.aboutVersionTextView);
        aboutVersionTextView.setText(getString(R.string.app_version) + versionName);
    }

    @Override
    public void onBackPressed() {
        // The drawer finished the screen that opened this one, so Back goes to the dashboard.
        startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        finish();
    }
}
