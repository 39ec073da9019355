/*
 * Checks the report menu in two forms. ReportsFragment is hosted in a plain FragmentActivity after
 * sign-in, and its grid of tiles is read through the adapter by labels and tapped by tap, with the
 * started intent taken from the host's shadow. The admin gets ten tiles in a fixed order, each
 * opening its own screen with the right Pagetype extra, while a viewer gets only four. The older
 * ReportsActivity is checked for its report layouts and its bottom navigation.
 */
package app.georadius.geotrack.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.AlertReportsActivity;
import app.georadius.geotrack.activity.CameraReportActivity;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.DeviceCommandActivity;
import app.georadius.geotrack.activity.DistansceReportActivity;
import app.georadius.geotrack.activity.FleetUsageReportsActivity;
import app.georadius.geotrack.activity.FuelReportActivity;
import app.georadius.geotrack.activity.MapHistoryActivity;
import app.georadius.geotrack.activity.OverSpeedReportActivity;
import app.georadius.geotrack.activity.ReportsActivity;
import app.georadius.geotrack.activity.TemperatureActivity;
import app.georadius.geotrack.activity.TripReportActivity;
import app.georadius.geotrack.fragment.ReportsFragment;

/** The report menu: ReportsFragment's tiles from the stored permissions, and the older ReportsActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReportsMenuTest {

    /**
     * commitNow runs the transaction at once, so the fragment's grid exists before findViewById
     * looks for it; the tiles come from the permissions stored by signIn.
     */
    static GridView openMenu(String user, String password) throws Exception {
        Backend.signIn(user, password);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ReportsFragment()).commitNow();
        return host.findViewById(R.id.reportsGridView);
    }

    /**
     * Asks the adapter for a fresh view of each tile instead of reading laid-out children, so no
     * layout pass is needed; a missing adapter gives an empty list.
     */
    static List<String> labels(GridView grid) {
        List<String> labels = new ArrayList<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            labels.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.report_textView)).getText().toString());
        }
        return labels;
    }

    /** Taps tile i and answers the screen it started. */
    static Intent tap(GridView grid, int i) {
        // Clicks position i with the adapter's own view and an id of 0.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
        // getNextStartedActivity consumes the intent it returns, so each tap sees only its own
        // start, or null if nothing started.
        return shadowOf((FragmentActivity) grid.getContext()).getNextStartedActivity();
    }

    @Test
    public void everyPermittedReportHasATileThatOpensItsScreen() throws Exception {
        GridView grid = openMenu("admin", "admin@123");
        // In the order of the admin's menu ids: 30, 31, 32, 42, 45, 63, 76, 142, 200, 228.
        Class<?>[] screens = {MapHistoryActivity.class, DistansceReportActivity.class, FleetUsageReportsActivity.class,
                TripReportActivity.class, OverSpeedReportActivity.class, TemperatureActivity.class,
                AlertReportsActivity.class, FuelReportActivity.class, CameraReportActivity.class, DeviceCommandActivity.class};
        int[] names = {R.string.mapHistory, R.string.vehicalDistance, R.string.fleetUsage, R.string.trips, R.string.overSpeed,
                R.string.temperature, R.string.alerts, R.string.fuel, R.string.camera, R.string.devicesCommand};
        List<String> labels = labels(grid);
        // Exactly ten tiles: no tile beyond the expected ones and none missing.
        assertEquals(screens.length, labels.size());
        for (int i = 0; i < screens.length; i++) {
            assertEquals(grid.getContext().getString(names[i]), labels.get(i));
            Intent intent = tap(grid, i);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only tile 0 sends "Map History Report" and only the camera tile sends "Vehicle
            // Gallery"; every other tile sends no Pagetype.
            String pageType = i == 0 ? "Map History Report" : screens[i] == CameraReportActivity.class ? "Vehicle Gallery" : null;
            assertEquals(pageType, intent.getStringExtra("Pagetype"));
            // Each tap starts exactly one screen.
            assertNull(shadowOf((FragmentActivity) grid.getContext()).getNextStartedActivity());
        }
    }

    @Test
    public void aUserSeesOnlyTheReportsTheirPermissionsAllow() throws Exception {
        GridView grid = openMenu("viewer", "view@123");
        List<String> expected = new ArrayList<>();
        // The viewer's four tiles, in menu order.
        for (int name : new int[]{R.string.mapHistory, R.string.trips, R.string.temperature, R.string.alerts}) {
            expected.add(grid.getContext().getString(name));
        }
        assertEquals(expected, labels(grid));
        // Tile 3, the fourth one, is alerts.
        assertEquals(AlertReportsActivity.class.getName(), tap(grid, 3).getComponent().getClassName());
    }

    @Test
    public void olderReportsActivityStillOpensItsReportsAndTabs() throws Exception {
        Backend.signIn("admin", "admin@123");
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The reports tab is already checked when the screen opens.
        assertTrue(navigation.getMenu().findItem(R.id.reports_menu).isChecked());
        activity.findViewById(R.id.fuel_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FuelReportActivity.class.getName(), intent.getComponent().getClassName());
        // The older screen does send a Pagetype for the fuel report.
        assertEquals("Fuel Report", intent.getStringExtra("Pagetype"));
        activity.findViewById(R.id.trips_layout).performClick();
        assertEquals(TripReportActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Choosing home starts the dashboard and finishes this screen.
        navigation.setSelectedItemId(R.id.home_menu);
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
