/*
 * Exercises the bottom tabs of the Google vehicle map screen (vehicle edit, alerts, route and
 * trips) under Robolectric against the test backend. Each test signs in, opens the screen with
 * MapScreen.openAndLoad so the first track answer has filled the header, clicks a tab icon and
 * polls until MapScreen.tab returns that tab's fragment. Expected values come from direct API
 * calls built with the same DateUtil strings, so counts are compared with the backend's own answer
 * rather than fixed numbers. The last tests cover refusals for stale data, activity recreation,
 * forced call failures and removing a tab before its answer arrives.
 */
package app.georadius.geotrack.mapscreen;

import static app.georadius.geotrack.mapscreen.MapScreen.tab;
import static app.georadius.geotrack.mapscreen.MapScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.dao_class.RouteData;
import app.georadius.geotrack.dao_class.TripDatum;
import app.georadius.geotrack.fragment.AlertNotificationFragment;
import app.georadius.geotrack.fragment.GooglePolyLineFragment;
import app.georadius.geotrack.fragment.TripReportFragment;
import app.georadius.geotrack.fragment.UpdateVehicleFragment;

/** The bottom tabs of the vehicle map screen: edit, alerts, route and trips of that vehicle. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTabsTest {

    /**
     * Shared by the tests to build the from and to date and time strings of the direct API queries
     * that give the expected counts.
     */
    private final DateUtil dateUtil = new DateUtil();

    @Before
    public void signIn() throws IOException {
        Backend.signIn("admin", "admin@123");
    }

    @After
    public void close() {
        MapScreen.closeAll();
    }

    /**
     * Both the alerts tab and the trips tab show their rows in trip_recyclerView; polling until an
     * adapter is set means the answer has been bound.
     */
    private static RecyclerView loadedList(GoogleMapDetailsActivity activity) {
        RecyclerView list = tab(activity).getView().findViewById(R.id.trip_recyclerView);
        Backend.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void vehicleTabShowsOnlyWithPermission112AndSavesTheEditWithTheDriversId() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10006");
        // The edit entry is visible for this signed-in account; the second account below gets it
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vehicleEditLayout).getVisibility());
        activity.findViewById(R.id.monitorImageView).performClick();
        // Opening the edit tab hides the map layout behind it.
        Backend.waitFor(() -> tab(activity) instanceof UpdateVehicleFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.google_map_layout).getVisibility());
        EditText tag = activity.findViewById(R.id.deviceTagEditText);
        assertEquals("Courier", tag.getText().toString());
        Spinner type = activity.findViewById(R.id.vehicleTypeSpinner);
        // Waits for the type list to arrive and for a position other than 0 to be selected before
        // submitting.
        Backend.waitFor(() -> type.getAdapter() != null && type.getSelectedItemPosition() > 0);

        tag.setText("Night courier");
        activity.findViewById(R.id.submitButton).performClick();
        // After the success toast, nextStarted skips the location permission requests and must
        // find the dashboard as the next screen.
        Backend.waitFor(() -> "Vehicle MH14LM2345 updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(DashboardActivity.class.getName(), MapScreen.nextStarted(activity).getComponent().getClassName());
        // Re-reads the vehicle list from the backend to prove the tag change was stored, together
        // with the driver's id.
        for (ReturnJson vehicle : MapScreen.api().getSearchVehicleData("search_json", "admin", MapScreen.hash()).execute().body().getData().getReturnJson()) {
            if (vehicle.getDeviceId().equals("10006")) {
                assertEquals("Night courier", vehicle.getDeviceTag());
                // The driver's own id goes back, not the device id.
                assertEquals("DRV-106", vehicle.getDriverId());
            }
        }

        // Signing in again switches the session that openAndLoad reads, so this screen opens as
        // the second account.
        Backend.signIn("ops.manager", "ops@123");
        GoogleMapDetailsActivity withoutEdit = MapScreen.openAndLoad("10001");
        assertEquals(View.GONE, withoutEdit.findViewById(R.id.vehicleEditLayout).getVisibility());
    }

    @Test
    public void alertsTabListsThatVehiclesAlertsOfTheLastSevenDays() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10006");
        activity.findViewById(R.id.notificationImageView).performClick();
        Backend.waitFor(() -> tab(activity) instanceof AlertNotificationFragment);
        RecyclerView list = loadedList(activity);

        // The same seven-day window the tab covers: from the weekly from-date to today, 00:00:00
        // to today's to-time, with an empty filter.
        int expected = MapScreen.api().searchAlertTypeDta("report_alert_json", "10006", dateUtil.getWeeklyFromToDate(), dateUtil.getTodayFromToDate(),
                "00:00:00", dateUtil.getTodayToTime(), "", "admin", MapScreen.hash()).execute().body().getData().getAlertData().size();
        // Guards against the comparison passing as zero against zero.
        assertTrue(expected > 0);
        assertEquals(expected, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.alerts), text(activity, R.id.hearderTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_sheet).getVisibility());
    }

    @Test
    public void routeTabDrawsThePickedRangeAndChecksTheCustomDates() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10001");
        activity.findViewById(R.id.routeImageView).performClick();
        Backend.waitFor(() -> tab(activity) instanceof GooglePolyLineFragment);
        View route = tab(activity).getView();
        // The route map lives in a child fragment of the route tab and is captured synchronously
        // by MapScreen.map.
        GoogleMap map = MapScreen.map(tab(activity).getChildFragmentManager().findFragmentById(R.id.route_map));

        route.findViewById(R.id.yesterdayTextView).performClick();
        route.findViewById(R.id.submitButton).performClick();
        Backend.waitFor(() -> !map.getPolylines().isEmpty());
        // Expected data covers all of yesterday, 00:00:00 to 23:59:59, matching the yesterday
        // preset picked above.
        String yesterday = dateUtil.getYesterdayFromToDate();
        RouteData.Data expected = MapScreen.api().getPolyLineData("map_history_json", "10001", yesterday + " 00:00:00",
                yesterday + " 23:59:59", "admin", MapScreen.hash()).execute().body().getData();
        // Counts points with vehicle status 1; each gets its own marker on the map.
        int idle = 0;
        for (TripDatum point : expected.getTripData()) {
            idle += point.getVehicleStatus() == 1 ? 1 : 0;
        }
        // One polyline per pair of consecutive points: 5 points give 4 polylines.
        assertEquals(expected.getTripData().size() - 1, map.getPolylines().size());
        // The idle stops, then the start and end flags.
        assertEquals(idle + 2, map.getMarkers().size());
        // With idle stops first, index idle is the start flag, and the camera is centred on it.
        assertEquals(activity.getString(R.string.startingPoint), map.getMarkers().get(idle).getTitle());
        assertEquals(map.getMarkers().get(idle).getPosition(), map.getCameraPosition().target);
        assertEquals("MH12AB1234", text(route, R.id.registrationTextView));
        assertEquals("Distance: " + expected.getSumOfDistance() + " km", text(route, R.id.distanceTextView));

        // Picking the custom range without choosing dates must refuse the submit at once with the
        // to-date-and-time prompt, with no call made.
        route.findViewById(R.id.customTextView).performClick();
        route.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectToDateAndTime), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tripsTabLoadsTodaysTripsOfThatVehicle() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10001");
        activity.findViewById(R.id.reportImageView).performClick();
        Backend.waitFor(() -> tab(activity) instanceof TripReportFragment);
        RecyclerView list = loadedList(activity);

        String today = dateUtil.getTodayFromToDate();
        // Today's trips use today as both from and to date, 00:00:00 to today's to-time.
        assertEquals(MapScreen.api().getTripData("report_trip_json", "10001", today, today, "00:00:00", dateUtil.getTodayToTime(), "",
                "admin", MapScreen.hash(), "1", "1", "1", "1").execute().body().getData().getTripData().size(), list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.trips), text(activity, R.id.hearderTextView));
    }

    @Test
    public void tabsShowTheRefusalForAVehicleWithoutRecentData() throws IOException {
        // MH12QR0123 last reported two days ago.
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10008");
        // The trips tab reports that nothing was found and shows its empty-state text.
        activity.findViewById(R.id.reportImageView).performClick();
        Backend.waitFor(() -> "No trip found for MH12QR0123 in the selected time".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, tab(activity).getView().findViewById(R.id.noTextView).getVisibility());

        activity.findViewById(R.id.routeImageView).performClick();
        Backend.waitFor(() -> tab(activity) instanceof GooglePolyLineFragment);
        View route = tab(activity).getView();
        // Submitting the route tab's default range gives the matching refusal and leaves the
        // registration text empty.
        route.findViewById(R.id.submitButton).performClick();
        Backend.waitFor(() -> "No route found for MH12QR0123 in the selected time".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(route, R.id.registrationTextView));
    }

    @Test
    public void theTripsTabOutlivesRecreationAndAnErrorStatusOrLeavingEarlyBreakNothing() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10001");
        activity.findViewById(R.id.reportImageView).performClick();
        Backend.waitFor(() -> tab(activity) instanceof TripReportFragment);
        int trips = loadedList(activity).getAdapter().getItemCount();
        // Finds the controller MapScreen.open kept for this activity; Optional.get throws if it
        // was not opened there.
        ActivityController<?> controller = MapScreen.controllerOf(activity);
        // Recreation replaces the activity instance, so the tab and its list are checked on the
        // new one that the controller now holds.
        controller.recreate();
        GoogleMapDetailsActivity recreated = (GoogleMapDetailsActivity) controller.get();
        assertTrue(tab(recreated) instanceof TripReportFragment);
        assertEquals(trips, loadedList(recreated).getAdapter().getItemCount());

        // From here getTripData calls are made to fail, and waitForFailed counts them: the first
        // failure must leave the empty-state text showing.
        Backend.fail("getTripData");
        recreated.findViewById(R.id.reportImageView).performClick();
        Backend.waitForFailed(1);
        assertEquals(View.VISIBLE, tab(recreated).getView().findViewById(R.id.noTextView).getVisibility());

        // A new trips page, left before its answer comes.
        recreated.findViewById(R.id.reportImageView).performClick();
        // Runs the pending tab transaction so tab() returns the new trips fragment, then removes
        // it synchronously before its answer comes back.
        FragmentManager fragments = recreated.getSupportFragmentManager();
        fragments.executePendingTransactions();
        fragments.beginTransaction().remove(tab(recreated)).commitNow();
        // The second failed answer lands after its fragment is gone, and the test must still end
        // without an error.
        Backend.waitForFailed(2);
    }
}
