/*
 * Robolectric tests for the geofence list screen and the screen that adds a geofence drawn on the
 * map. openList and openAdd build an activity and return once its progress view is hidden. save
 * clicks the save label and waits for an exact toast text. Vehicles are chosen with
 * GeofencingScreens.pickVehicles, and corners are placed with performMapClick on the GoogleMap
 * from GeofencingScreens.map. The three BANER corners are reused across tests.
 */
package app.georadius.geotrack.geofencing;

import static app.georadius.geotrack.geofencing.GeofencingScreens.listed;
import static app.georadius.geotrack.geofencing.GeofencingScreens.pickVehicles;
import static app.georadius.geotrack.geofencing.GeofencingScreens.text;
import static app.georadius.geotrack.geofencing.GeofencingScreens.useEmptyPicker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.geofencing.GeofencingActivity;
import app.georadius.geotrack.activity.geofencing.GeofencingTabActivity;
import app.georadius.geotrack.activity.geofencing.ShowGeofencingListActivity;

/** The geofence list screen (vehicle dialog, search, add button), reached from the geofencing tabs, and adding a geofence drawn on the map. */
@RunWith(RobolectricTestRunner.class)
public class AddGeofenceTest {

    /**
     * Three corners are the fewest the add screen accepts: after two clicks, saving is refused
     * with the markGeofencePoints message.
     */
    static final LatLng[] BANER = {new LatLng(18.5600, 73.7800), new LatLng(18.5600, 73.7900), new LatLng(18.5500, 73.7850)};

    static ShowGeofencingListActivity openList() {
        ShowGeofencingListActivity activity = Robolectric.buildActivity(ShowGeofencingListActivity.class).setup().get();
        // A hidden progress view means the first loading calls have ended.
        Backend.waitFor(() -> activity.findViewById(R.id.avi_progress).getVisibility() == View.GONE);
        return activity;
    }

    static GeofencingActivity openAdd() {
        GeofencingActivity activity = Robolectric.buildActivity(GeofencingActivity.class).setup().get();
        Backend.waitFor(() -> activity.findViewById(R.id.avi_progress).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Validation results come as toasts, so the test waits until the latest toast reads exactly
     * expectedToast.
     */
    static void save(GeofencingActivity activity, String expectedToast) {
        activity.findViewById(R.id.saveTextView).performClick();
        Backend.waitFor(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theListSearchesPerVehicleChoiceAndItsButtonOpensTheAddScreen() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        ShowGeofencingListActivity activity = openList();
        View label = activity.findViewById(R.id.vehicleTypeTextView);
        RecyclerView list = activity.findViewById(R.id.geofencingRecyclerView);

        // A refused search must not leave its vehicle in the next choice.
        pickVehicles(label, "MH14LM2345");
        // On this screen the label reads "Select Vehicle 1", while the add and tab screens put the
        // count first.
        assertEquals("Select Vehicle 1", text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));
        // The chosen vehicle has no geofence, so the search is refused with this toast.
        Backend.waitFor(() -> "No geofence found for the selected vehicles".equals(ShadowToast.getTextOfLatestToast()));
        pickVehicles(label, "MH12AB1234", "MH12CD5678");
        List<View> rows = listed(list, null);
        // Two vehicles give three geofence rows, and the second is Chakan Plant.
        assertEquals(3, rows.size());
        assertEquals("Chakan Plant", text(rows.get(1), R.id.geofenceTextView));

        activity.findViewById(R.id.add_geofencing_fab).performClick();
        // The add screen is started from the floating button, so its intent is read from the
        // application's shadow.
        assertEquals(GeofencingActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTabsListTabLeadsToAddingAGeofenceThatTheTabsSearchFinds() throws Exception {
        GeofencingTabActivity tabs = GeofenceSearchTest.open("ops.manager", "ops@123");
        TabLayout tabLayout = tabs.findViewById(R.id.geofencingTabLayout);
        // Tab 1 does not switch tabs; the selection stays at 0 and the list activity is started
        // instead.
        tabLayout.getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabLayout.getSelectedTabPosition());
        Intent listIntent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ShowGeofencingListActivity.class.getName(), listIntent.getComponent().getClassName());
        // Building the list screen from the captured intent keeps whatever extras the tab screen
        // put in it.
        ShowGeofencingListActivity list = Robolectric.buildActivity(ShowGeofencingListActivity.class, listIntent).setup().get();
        list.findViewById(R.id.add_geofencing_fab).performClick();
        GeofencingActivity activity = Robolectric.buildActivity(GeofencingActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Backend.waitFor(() -> activity.findViewById(R.id.avi_progress).getVisibility() == View.GONE);

        GoogleMap map = GeofencingScreens.map(activity, R.id.geofencing_map);
        assertEquals(activity.getString(R.string.addGeofence), text(activity.getWindow().getDecorView(), R.id.headerTextView));
        // Validation runs in a fixed order: name, then corners, then vehicles. Each save below
        // adds one missing piece and expects the next message.
        save(activity, activity.getString(R.string.enterGeofenceName));
        ((EditText) activity.findViewById(R.id.geofenceNameEditText)).setText("Baner Yard");
        map.performMapClick(BANER[0]);
        map.performMapClick(BANER[1]);
        save(activity, activity.getString(R.string.markGeofencePoints));
        map.performMapClick(BANER[2]);
        // Three clicks give three markers, and the newest polygon holds the corners in click
        // order.
        assertEquals(3, map.getMarkers().size());
        assertEquals(List.of(BANER), map.getPolygons().get(map.getPolygons().size() - 1).getPoints());
        save(activity, activity.getString(R.string.selectAtleastOneVehicle));

        pickVehicles(activity.findViewById(R.id.vehicleTypeTextView), "MH14LM2345", "MH12AB1234");
        assertEquals("2 Select Vehicle", text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));
        // With every field set, the save toasts the geofence name and the screen finishes.
        save(activity, "Geofence Baner Yard saved");
        assertTrue(activity.isFinishing());

        // Before this save the vehicle had no geofence, so a single row named Baner Yard proves
        // the new geofence was stored.
        pickVehicles(tabs.findViewById(R.id.vehicleTypeTextView), "MH14LM2345");
        tabs.findViewById(R.id.submitTextView).performClick();
        List<View> rows = listed(tabs.findViewById(R.id.geofencingRecyclerView), null);
        assertEquals(1, rows.size());
        assertEquals("Baner Yard", text(rows.get(0), R.id.geofenceTextView));
        assertEquals("MH14LM2345", text(rows.get(0), R.id.registrationNoTextView));
    }

    @Test
    public void clearedCornersAndATakenNameAreRefused() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        GeofencingActivity activity = openAdd();
        GoogleMap map = GeofencingScreens.map(activity, R.id.geofencing_map);
        ((EditText) activity.findViewById(R.id.geofenceNameEditText)).setText("kothrud depot");
        pickVehicles(activity.findViewById(R.id.vehicleTypeTextView), "MH12AB1234");
        for (LatLng corner : BANER) {
            map.performMapClick(corner);
        }
        // Clear removes every marker and polygon. The next save is refused for missing corners
        // even though the name and vehicle are set.
        activity.findViewById(R.id.clearTextView).performClick();
        assertTrue(map.getMarkers().isEmpty() && map.getPolygons().isEmpty());
        save(activity, activity.getString(R.string.markGeofencePoints));

        for (LatLng corner : BANER) {
            map.performMapClick(corner);
        }
        // Once the corners are redrawn, the lowercase "kothrud depot" is refused as taken; a
        // geofence shown elsewhere as Kothrud Depot exists.
        save(activity, "A geofence named kothrud depot already exists");
        // A refused save leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theListScreenSurvivesErrorStatusesAndAPickerWithoutVehicles() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        ShowGeofencingListActivity activity = openList();
        // The failure is set after the screen has loaded, so only the search started by the pick
        // fails, and its progress view must still be hidden.
        Backend.fail("getGeofencingData");
        pickVehicles(activity.findViewById(R.id.vehicleTypeTextView), "MH12AB1234");
        Backend.waitForFailed(1);
        assertEquals(View.GONE, activity.findViewById(R.id.avi_progress).getVisibility());

        Backend.fail("getSearchVehicleData");
        // On a fresh list screen the vehicle list call fails, and the picker must still open with
        // no vehicles.
        ShowGeofencingListActivity failed = Robolectric.buildActivity(ShowGeofencingListActivity.class).setup().get();
        Backend.waitForFailed(1);
        useEmptyPicker(failed.findViewById(R.id.vehicleTypeTextView));
    }
}
