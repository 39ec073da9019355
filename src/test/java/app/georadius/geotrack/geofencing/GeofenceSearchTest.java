/*
 * Robolectric tests for GeofencingTabActivity opened without extras. Its ShowGepfencingFragment
 * loads geofence names into a spinner and vehicles into a picker dialog, then searches by the
 * chosen vehicles or by one name. open signs in and waits for the progress view to hide, and names
 * waits until the spinner has an adapter. The tests cover search results and row clicks, picker
 * filtering, a user without geofences, and failed calls, including a fragment removed before its
 * answer arrives.
 */
package app.georadius.geotrack.geofencing;

import static app.georadius.geotrack.geofencing.GeofencingScreens.listed;
import static app.georadius.geotrack.geofencing.GeofencingScreens.openPicker;
import static app.georadius.geotrack.geofencing.GeofencingScreens.pick;
import static app.georadius.geotrack.geofencing.GeofencingScreens.pickVehicles;
import static app.georadius.geotrack.geofencing.GeofencingScreens.rows;
import static app.georadius.geotrack.geofencing.GeofencingScreens.text;
import static app.georadius.geotrack.geofencing.GeofencingScreens.useEmptyPicker;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.geofencing.GeofencingTabActivity;
import app.georadius.geotrack.activity.geofencing.ShowGeofenceActivity;
import app.georadius.geotrack.activity.geofencing.ShowGepfencingFragment;

/** The drawer's geofencing screen and its search by vehicles and/or a geofence name. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceSearchTest {

    /** Opened as the drawer opens it (no extras), once the name list has arrived. */
    static GeofencingTabActivity open(String user, String password) throws Exception {
        Backend.signIn(user, password);
        GeofencingTabActivity activity = Robolectric.buildActivity(GeofencingTabActivity.class).setup().get();
        // The progress view hides once the first loading calls have ended.
        Backend.waitFor(() -> activity.findViewById(R.id.avi_progress).getVisibility() == View.GONE);
        return activity;
    }

    static Spinner names(GeofencingTabActivity activity) {
        Spinner spinner = activity.findViewById(R.id.select_vehicle_spinner);
        // The spinner gets an adapter only when the name list arrives.
        Backend.waitFor(() -> spinner.getAdapter() != null);
        return spinner;
    }

    @Test
    public void theTabScreenHoldsTheSearchAndBackGoesToTheDashboard() throws Exception {
        GeofencingTabActivity activity = open("admin", "admin@123");
        assertEquals("Geofencing", text(activity.getWindow().getDecorView(), R.id.headerTitleTextView));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.geofencing_fragment_view) instanceof ShowGepfencingFragment);
        Spinner spinner = names(activity);
        // Four items: the geofenceName hint at position 0 plus three names, with Hinjewadi Office
        // last at position 3.
        assertEquals(4, spinner.getCount());
        assertEquals(activity.getString(R.string.geofenceName), spinner.getItemAtPosition(0));
        assertEquals("Hinjewadi Office", spinner.getItemAtPosition(3));
        // The add button stays hidden on this search screen, unlike on the list screen.
        assertEquals(View.GONE, activity.findViewById(R.id.add_geofencing_fab).getVisibility());

        // Back starts the dashboard and finishes this screen.
        activity.onBackPressed();
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void vehiclesOrANameFindTheirGeofencesAndARowShowsItsGeofence() throws Exception {
        GeofencingTabActivity activity = open("ops.manager", "ops@123");
        View submit = activity.findViewById(R.id.submitTextView);
        RecyclerView list = activity.findViewById(R.id.geofencingRecyclerView);
        submit.performClick();
        // Submitting with neither vehicles nor a name gives the select_any_one toast.
        assertEquals(activity.getString(R.string.select_any_one), ShadowToast.getTextOfLatestToast());

        pickVehicles(activity.findViewById(R.id.vehicleTypeTextView), "MH12AB1234");
        assertEquals("1 Select Vehicle", text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));
        submit.performClick();
        List<View> rows = listed(list, null);
        // The one vehicle has two geofences, listed as Kothrud Depot then Hinjewadi Office.
        assertEquals(2, rows.size());
        assertEquals("Kothrud Depot", text(rows.get(0), R.id.geofenceTextView));
        assertEquals("Hinjewadi Office", text(rows.get(1), R.id.geofenceTextView));
        assertEquals("MH12AB1234", text(rows.get(1), R.id.registrationNoTextView));
        // Whether a vehicle is inside depends on live positions, so only the two possible words
        // are checked.
        assertTrue(text(rows.get(0), R.id.statusTextView).matches("Inside|Outside"));

        // The vehicle choice is spent by the search; a name alone now filters.
        pick(names(activity), "Chakan Plant");
        submit.performClick();
        rows = listed(list, list.getAdapter());
        assertEquals(1, rows.size());
        // Searching by the name Chakan Plant alone gives one row, for vehicle MH12CD5678.
        assertEquals("MH12CD5678", text(rows.get(0), R.id.registrationNoTextView));

        // A row click starts ShowGeofenceActivity with that row's geofencing_deviceId in the
        // intent.
        rows.get(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowGeofenceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("703", intent.getStringExtra("geofencing_deviceId"));
    }

    @Test
    public void aPickMadeWhileTheSearchFiltersLeavesEveryVehicleInThePicker() throws Exception {
        GeofencingTabActivity activity = open("ops.manager", "ops@123");
        View label = activity.findViewById(R.id.vehicleTypeTextView);
        View picker = openPicker(label);
        RecyclerView.Adapter<?> vehicles = ((RecyclerView) picker.findViewById(R.id.selectVehicleRecyclerView)).getAdapter();
        int all = vehicles.getItemCount();
        ((SearchView) picker.findViewById(R.id.searchView)).setQuery("mh14", false);
        // The "mh14" query shrinks the picker's list.
        assertTrue(vehicles.getItemCount() < all);
        // The box ticked is the first row of the filtered list.
        rows(picker.findViewById(R.id.selectVehicleRecyclerView)).get(0).findViewById(R.id.selectCheckBox).performClick();
        picker.findViewById(R.id.ok_button).performClick();
        assertEquals("1 Select Vehicle", text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));

        // Reopening the picker must show the full count again, so the filter and the pick do not
        // shrink the stored vehicle list.
        assertEquals(all, ((RecyclerView) openPicker(label).findViewById(R.id.selectVehicleRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aUserWithoutGeofencesIsToldSoAndGetsNoRows() throws Exception {
        Backend.signIn("viewer", "view@123");
        GeofencingTabActivity activity = Robolectric.buildActivity(GeofencingTabActivity.class).setup().get();
        // This user has no geofences, so a toast appears and the name spinner never gets an
        // adapter.
        Backend.waitFor(() -> "No geofence found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((Spinner) activity.findViewById(R.id.select_vehicle_spinner)).getAdapter());

        pickVehicles(activity.findViewById(R.id.vehicleTypeTextView), "MH14EF9012", "MH12JK7890");
        // Vehicles can still be picked, but the search is refused with a toast and the list gets
        // no adapter.
        assertEquals("2 Select Vehicle", text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));
        activity.findViewById(R.id.submitTextView).performClick();
        Backend.waitFor(() -> "No geofence found for the selected vehicles".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) activity.findViewById(R.id.geofencingRecyclerView)).getAdapter());
    }

    @Test
    public void errorStatusesAnEarlyPickerOrLeavingEarlyLeaveTheSearchUsable() throws Exception {
        GeofencingTabActivity activity = open("ops.manager", "ops@123");
        pickVehicles(activity.findViewById(R.id.vehicleTypeTextView), "MH12AB1234");
        // The failures are set after loading, so only the calls started by the submit fail, and
        // the progress view must still hide.
        Backend.fail("getGeofencingData", "getSearchVehicleData", "getGeofenceName");
        activity.findViewById(R.id.submitTextView).performClick();
        Backend.waitForFailed(2);
        assertEquals(View.GONE, activity.findViewById(R.id.avi_progress).getVisibility());

        // A search page whose vehicles and names never come.
        GeofencingTabActivity failed = Robolectric.buildActivity(GeofencingTabActivity.class).setup().get();
        // A fresh screen's loading calls fail, and the picker and the name spinner must still work
        // empty.
        Backend.waitForFailed(4);
        useEmptyPicker(failed.findViewById(R.id.vehicleTypeTextView));
        assertNull(((Spinner) failed.findViewById(R.id.select_vehicle_spinner)).getAdapter());

        // A search page left before its names come.
        Backend.fail("getSearchVehicleData");
        FragmentManager fragments = failed.getSupportFragmentManager();
        // A new fragment starts loading and is removed at once, so the failed answer reaches a
        // fragment that is no longer attached. The test passes if that delivery throws nothing.
        fragments.beginTransaction().replace(R.id.geofencing_fragment_view, new ShowGepfencingFragment()).commitNow();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.geofencing_fragment_view)).commitNow();
        Backend.waitForFailed(1);
    }
}
