/*
 * Exercises map history opened with the report menu's page type, reading what is drawn through the
 * map fragment's GoogleMap. open signs in and keeps the controller so a test can later end the
 * activity's lifecycle. yesterdaysRoute picks a vehicle and Yesterday, waits for the result sheet,
 * then fetches the same route from the server, so segments, markers and summary can be compared
 * point by point. The replay tests follow the flat car marker and count JVM threads running the
 * activity's nested classes. The last test makes requests fail through Backend.fail.
 */
package app.georadius.geotrack.reports2;

import static app.georadius.geotrack.reports2.Screens.idle;
import static app.georadius.geotrack.reports2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.MapHistoryActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.RouteData;
import app.georadius.geotrack.dao_class.TripDatum;

/** Map history as the report menu opens it: the route of a picked vehicle and range, its replay, map type and traffic. */
@RunWith(RobolectricTestRunner.class)
public class MapHistoryActivityTest {

    /**
     * Filled by open; yesterdaysRoute reads the user name and hash key from it for its direct
     * server query.
     */
    UserPreference session;
    /**
     * Kept so a test can pause, stop and destroy the activity, as the replay loop test does.
     */
    ActivityController<MapHistoryActivity> controller;
    MapHistoryActivity activity;

    void open(String user, String password) throws Exception {
        session = Backend.signIn(user, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapHistoryActivity.class)
                .putExtra("Pagetype", "Map History Report");
        controller = Robolectric.buildActivity(MapHistoryActivity.class, intent).setup();
        activity = controller.get();
    }

    GoogleMap map() {
        // Reads the map synchronously: the array slot stays null unless getMapAsync runs its
        // callback before returning, and the tests use the value straight away.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.track_map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** Picks the vehicle and Yesterday, submits, and answers the route the server gives for that day. */
    RouteData.Data yesterdaysRoute(String search, String deviceId) throws Exception {
        Screens.pickVehicle(activity, search, R.id.selectVehicleLayout);
        activity.findViewById(R.id.yesterdayTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        // Waits on the bottom sheet, which the error test shows appears even when the route
        // request fails, then on the progress indicator.
        Backend.waitFor(() -> activity.findViewById(R.id.bottom_sheet).getVisibility() == View.VISIBLE);
        Screens.settle(activity);
        String day = LocalDate.now().minusDays(1).toString();
        // Queries the same whole-day window, 00:00:00 to 23:59:59, that the Yesterday choice is
        // compared against.
        return ApiClient.getClient2(Backend.domain()).create(ApiInterface.class).getPolyLineData("map_history_json", deviceId,
                day + " 00:00:00", day + " 23:59:59", session.getData("UserName"), session.getData("HashKey")).execute().body().getData();
    }

    static LatLng at(TripDatum point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** The replay's car (flat, unlike the flags and idle markers). */
    static Marker car(GoogleMap map) {
        // The first flat marker is taken as the car; null means the replay has not placed one yet.
        for (Marker marker : map.getMarkers()) {
            if (marker.isFlat()) {
                return marker;
            }
        }
        return null;
    }

    @Test
    public void theRouteIsDrawnBySpeedWithIdleMarkersFlagsAndTheSummary() throws Exception {
        open("ops.manager", "ops@123");
        RouteData.Data route = yesterdaysRoute("cd56", "10002");
        List<TripDatum> points = route.getTripData();
        GoogleMap map = map();

        List<Polyline> segments = map.getPolylines();
        // There is one polyline per pair of consecutive points; for example, 40 points give 39
        // segments.
        assertEquals(points.size() - 1, segments.size());
        int red = 0;
        for (int i = 0; i < segments.size(); i++) {
            // Segment i takes the speed of its starting point. Above 60 it must be red, otherwise
            // green_poly, so exactly 60 counts as green.
            boolean fast = Double.parseDouble(points.get(i).getSpeed()) > 60;
            red += fast ? 1 : 0;
            assertEquals(fast ? Color.RED : activity.getResources().getColor(R.color.green_poly), segments.get(i).getColor());
        }
        // MH12CD5678 drove at 85 km/h yesterday.
        assertTrue(red > 0 && red < segments.size());

        List<TripDatum> idle = new ArrayList<>();
        for (TripDatum point : points) {
            // Points with vehicle status 1 are the idle points; each one is expected to have its
            // own marker.
            if (point.getVehicleStatus() == 1) {
                idle.add(point);
            }
        }
        List<Marker> markers = map.getMarkers();
        assertTrue(idle.size() > 0);
        // Idle markers plus the two flags; for example, 3 idle points give 5 markers.
        assertEquals(idle.size() + 2, markers.size());
        // The view returned for a click on the first idle marker is read at fromTextView. It must
        // carry that point's start, end and place.
        String window = text(map.performMarkerClick(markers.get(0)), R.id.fromTextView);
        assertTrue(window, window.contains(idle.get(0).getStartDate()) && window.contains(idle.get(0).getEndDate())
                && window.contains(idle.get(0).getPlace()));
        // The flags follow the idle markers in map order. With 3 idle points, the start flag is
        // marker 3 and the end flag is marker 4.
        Marker start = markers.get(idle.size());
        Marker end = markers.get(idle.size() + 1);
        assertEquals(activity.getString(R.string.startingPoint), start.getTitle());
        assertEquals(at(points.get(0)), start.getPosition());
        assertEquals(activity.getString(R.string.endingPoint), end.getTitle());
        assertEquals(at(points.get(points.size() - 1)), end.getPosition());

        View screen = activity.getWindow().getDecorView();
        assertEquals("MH12CD5678", text(screen, R.id.registrationTextView));
        // Only the ending is matched, so a label may come before the server's sum and " km".
        assertTrue(text(screen, R.id.distanceTextView).endsWith(route.getSumOfDistance() + " km"));
        assertTrue(text(screen, R.id.tipsTextView).contains(route.getTotalWorkingHours()));
        assertEquals(View.GONE, activity.findViewById(R.id.card_view_inner).getVisibility());
    }

    @Test
    public void theReplayRunsToTheEndPointAndStopsWhenAsked() throws Exception {
        open("ops.manager", "ops@123");
        List<TripDatum> points = yesterdaysRoute("ab12", "10001").getTripData();
        GoogleMap map = map();
        ((Spinner) activity.findViewById(R.id.speedLimitSpinner)).setSelection(3);
        // Index 3 of the speed spinner, set just above, is the 4X speed. Running the looper lets
        // the selection take effect before play.
        idle();

        // 4X: one step every 300 ms from each point to the next, then the car stays on the last one.
        List<LatLng> expected = new ArrayList<>();
        for (TripDatum point : points) {
            // Repeated consecutive positions are merged, because a car that stays put gives no new
            // position to observe.
            if (expected.isEmpty() || !expected.get(expected.size() - 1).equals(at(point))) {
                expected.add(at(point));
            }
        }
        View play = activity.findViewById(R.id.playCarImageView);
        play.performClick();
        List<LatLng> seen = new ArrayList<>();
        // Polls the car marker and records each new position. The wait ends only when the observed
        // positions match the route exactly and in order, so a skipped or extra point keeps it
        // waiting.
        Backend.waitFor(() -> {
            Marker car = car(map);
            if (car != null && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(car.getPosition()))) {
                seen.add(car.getPosition());
            }
            return seen.equals(expected);
        });
        // Ended: the car does not move on, and the range can be changed again.
        Thread.sleep(700);
        idle();
        // The 700 ms wait spans two 300 ms steps, so a loop still running would have moved the car
        // off the last point.
        assertEquals(expected.get(expected.size() - 1), car(map).getPosition());
        activity.findViewById(R.id.todayTextView).performClick();
        // With the replay finished, changing the range must not be refused with the stop message.
        assertFalse(activity.getString(R.string.pleaseStopYourvehicle).equals(ShadowToast.getTextOfLatestToast()));

        // Played again from the start, then stopped: the range is locked while it runs, and it stays put after.
        activity.findViewById(R.id.yesterdayTextView).performClick();
        play.performClick();
        // Reaching the third point shows the replay restarted from the start and is running when
        // the range change is tried.
        Backend.waitFor(() -> car(map) != null && car(map).getPosition().equals(at(points.get(2))));
        activity.findViewById(R.id.customTextView).performClick();
        assertEquals(activity.getString(R.string.pleaseStopYourvehicle), ShadowToast.getTextOfLatestToast());
        // A second tap on play stops the replay. The car must then hold its position through
        // another 700 ms.
        play.performClick();
        idle();
        LatLng stoppedAt = car(map).getPosition();
        Thread.sleep(700);
        idle();
        assertEquals(stoppedAt, car(map).getPosition());
    }

    @Test
    public void mapTypeAndTrafficToggleAndWaitForARoute() throws Exception {
        open("ops.manager", "ops@123");
        // Before any route there is no map to change: the map type and traffic taps do nothing.
        activity.findViewById(R.id.map_view_fab).performClick();
        activity.findViewById(R.id.taffic).performClick();
        yesterdaysRoute("ab12", "10001");
        GoogleMap map = map();

        activity.findViewById(R.id.map_view_fab).performClick();
        // One tap now gives satellite, and one traffic tap gives traffic on, so the two taps made
        // before the route must have left both settings unchanged.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        activity.findViewById(R.id.taffic).performClick();
        assertTrue(map.isTrafficEnabled());
        activity.findViewById(R.id.taffic).performClick();
        assertFalse(map.isTrafficEnabled());
        activity.findViewById(R.id.taffic).performClick();
        // Traffic is on again at this point; the switch back to the normal map is expected to
        // leave traffic off.
        activity.findViewById(R.id.map_view_fab).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertFalse(map.isTrafficEnabled());
    }

    @Test
    public void aRouteNeedsAVehicleAndACompleteRangeAndAnEmptyRangeIsReported() throws Exception {
        open("admin", "admin@123");
        Screens.settle(activity);
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectAtleastOneVehicle), ShadowToast.getTextOfLatestToast());

        // MH12QR0123 has not moved since two days ago.
        Screens.pickVehicle(activity, "qr01", R.id.selectVehicleLayout);
        activity.findViewById(R.id.customTextView).performClick();
        // From is yesterday at midnight. Submitting without a to time must bring the to date
        // prompt.
        Screens.pickDateTime(activity.findViewById(R.id.fromDateTimeTextView), LocalDate.now().minusDays(1), 0, 0);
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectToDateAndTime), ShadowToast.getTextOfLatestToast());
        // To is today at midnight. The whole range falls in the vehicle's idle period, so the
        // server's no-route text is expected once the sheet appears.
        Screens.pickDateTime(activity.findViewById(R.id.toDateTimeTextView), LocalDate.now(), 0, 0);
        activity.findViewById(R.id.submitButton).performClick();
        Backend.waitFor(() -> activity.findViewById(R.id.bottom_sheet).getVisibility() == View.VISIBLE);
        assertEquals("No route found for MH12QR0123 in the selected time", ShadowToast.getTextOfLatestToast());
    }

    /** The replay loops running in this JVM (threads inside MapHistoryActivity's own code). */
    static long replayLoops() {
        // Counts live threads whose stack has a frame from a nested or anonymous class of
        // MapHistoryActivity, whose names start with the outer name and "$". Other threads may
        // match too, so callers compare against a count taken earlier.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(MapHistoryActivity.class.getName() + "$"))).count();
    }

    @Test
    public void aReplayPlayedAgainOrLeftEndsItsOldLoop() throws Exception {
        open("ops.manager", "ops@123");
        yesterdaysRoute("ab12", "10001");
        ((Spinner) activity.findViewById(R.id.speedLimitSpinner)).setSelection(3);
        idle();
        // The baseline is taken after the route and speed are set, so only threads started by play
        // change the count.
        long before = replayLoops();
        View play = activity.findViewById(R.id.playCarImageView);
        // Play, Stop and Play again at once: one loop is left after a 300 ms step.
        play.performClick();
        play.performClick();
        play.performClick();
        Thread.sleep(700);
        // Exactly one extra loop is expected: the stopped first loop must end within the wait
        // instead of running beside the new one.
        assertEquals(before + 1, replayLoops());
        controller.pause().stop().destroy();
        Thread.sleep(700);
        // Destroying the activity must end the running loop and bring the count back to the
        // baseline.
        assertEquals(before, replayLoops());
    }

    @Test
    public void aRouteAnsweredWithAnErrorStatusIsReportedAndPlayWaitsForARoute() throws Exception {
        open("ops.manager", "ops@123");
        Screens.settle(activity);
        Screens.pickVehicle(activity, "ab12", R.id.selectVehicleLayout);
        activity.findViewById(R.id.yesterdayTextView).performClick();
        // Backend.fail names the request to fail; the test then waits for one failure before
        // reading the screen.
        Backend.fail("getPolyLineData");
        activity.findViewById(R.id.submitButton).performClick();
        Backend.waitForFailed(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals(activity.getString(R.string.errorText), ShadowToast.getTextOfLatestToast());
        // Play with no route loaded must not show a car: after 1200 ms, four 300 ms steps, there
        // is no flat marker.
        activity.findViewById(R.id.playCarImageView).performClick();
        Thread.sleep(1200);
        idle();
        assertNull(car(map()));

        Backend.fail("getSearchVehicleData");
        // A fresh activity without the Pagetype extra whose vehicle search fails. Its progress
        // indicator must still end up hidden.
        MapHistoryActivity failed = Robolectric.buildActivity(MapHistoryActivity.class).setup().get();
        Backend.waitForFailed(1);
        assertEquals(View.GONE, failed.findViewById(R.id.avi_progress).getVisibility());
    }
}
