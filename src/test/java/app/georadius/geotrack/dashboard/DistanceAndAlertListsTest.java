/*
 * Robolectric tests for the screens behind the dashboard cards: today's distance, the week's
 * distance and the critical alerts. Each test signs in through the DashboardScreens helpers, opens
 * an activity and waits with Backend.waitFor for the asynchronous answer before it asserts.
 * Expected rows come from calling the same api() endpoints directly with the stored UserId,
 * UserName and HashKey, so the checks follow whatever the server holds. Backend.fail makes the
 * named calls fail, and Backend.waitForFailed waits for that many failures before the error
 * layouts are checked.
 */
package app.georadius.geotrack.dashboard;

import static app.georadius.geotrack.dashboard.DashboardScreens.api;
import static app.georadius.geotrack.dashboard.DashboardScreens.laidOut;
import static app.georadius.geotrack.dashboard.DashboardScreens.open;
import static app.georadius.geotrack.dashboard.DashboardScreens.rows;
import static app.georadius.geotrack.dashboard.DashboardScreens.signIn;
import static app.georadius.geotrack.dashboard.DashboardScreens.signInNewUser;
import static app.georadius.geotrack.dashboard.DashboardScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.CriticalAlertsActivity;
import app.georadius.geotrack.activity.TodayDistanceActivity;
import app.georadius.geotrack.activity.WeeklyDistanceActivity;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.CriticalDataDatum;
import app.georadius.geotrack.dao_class.TodayDistanceDatum;

/** Job 2: the dashboard cards' screens: today's and the week's distance and the critical alerts, with search. */
@RunWith(RobolectricTestRunner.class)
public class DistanceAndAlertListsTest {

    @After
    public void close() {
        // Runs after every test, even a failed one, so activities opened through DashboardScreens
        // do not carry over into the next test.
        DashboardScreens.closeAll();
    }

    /** Waits for the rows of the screen's list. */
    private static RecyclerView list(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // The list is filled only when the network answer arrives, so callers get it back only
        // after the adapter reports exactly count rows.
        Backend.waitFor(() -> rows(list) == count);
        return list;
    }

    private static void search(Activity activity, String text) {
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(text, false);
    }

    /** Checks every row against the server's own answer for the same days, then searches. */
    private static void checkDistances(Activity activity, int listId, String from) throws Exception {
        UserPreference preference = UserPreference.getInstance(activity);
        // Asks the server for the same range the screen asks for, from `from` through today, with
        // the session values the screen reads from preferences. This makes the screen and the
        // expected list come from one source.
        List<TodayDistanceDatum> expected = api().getDistance("display_app_vehicle_distance", from, LocalDate.now().toString(),
                preference.getData("UserId"), preference.getData("UserName"), preference.getData("HashKey")).execute().body().getData();
        // Both screens are expected to show 8 vehicles. laidOut lets getChildAt return row views,
        // and the loop assumes the screen keeps the server's order.
        RecyclerView list = laidOut(list(activity, listId, 8));
        for (int i = 0; i < 8; i++) {
            View row = list.getChildAt(i);
            assertEquals(expected.get(i).getRegistrationNumber(), text(row, R.id.registration_textView));
            assertEquals(expected.get(i).getTotalDistance(), text(row, R.id.distance_type_textView));
        }
        // The lowercase "mh14" matches two uppercase registrations, so the search ignores case;
        // MH14EF9012 comes first.
        search(activity, "mh14");
        assertEquals(2, rows(list));
        assertEquals("MH14EF9012", text(laidOut(list).getChildAt(0), R.id.registration_textView));
        // An empty query must bring back all 8 rows, not leave the last filter in place.
        search(activity, "");
        assertEquals(8, rows(list));
    }

    @Test
    public void todayAndWeeklyDistancesListEveryVehicleAndSearchByRegistration() throws Exception {
        signIn("admin", "admin@123");
        TodayDistanceActivity today = open(TodayDistanceActivity.class);
        assertEquals(today.getString(R.string.today_distance), text(today, R.id.headerTextView));
        // For today's screen the range starts and ends on the current date.
        checkDistances(today, R.id.today_recyclerView, LocalDate.now().toString());

        WeeklyDistanceActivity weekly = open(WeeklyDistanceActivity.class);
        assertEquals(weekly.getString(R.string.weekly_distance), text(weekly, R.id.headerTextView));
        // minusDays(6) plus today makes a seven-day range, the span the weekly screen is expected
        // to request.
        checkDistances(weekly, R.id.weekly_recyclerView, LocalDate.now().minusDays(6).toString());
    }

    @Test
    public void criticalAlertsListTheLastDayAndSearchByRegistration() throws Exception {
        UserPreference preference = signIn("admin", "admin@123");
        List<CriticalDataDatum> expected = api().getCriticalAlert("display_appalert", preference.getData("UserId"),
                preference.getData("UserName"), preference.getData("HashKey"), "1").execute().body().getData();
        CriticalAlertsActivity activity = open(CriticalAlertsActivity.class);
        // The alert list must hold exactly as many rows as the server returned, and only the first
        // row's fields are compared.
        RecyclerView list = laidOut(list(activity, R.id.critical_recyclerView, expected.size()));
        View first = list.getChildAt(0);
        assertEquals(expected.get(0).getRegistrationNo(), text(first, R.id.registration_textView));
        assertEquals(expected.get(0).getAlertTime(), text(first, R.id.alert_time_textView));
        assertEquals(expected.get(0).getAlertTypeName(), text(first, R.id.alert_type_textView));

        // Counting this vehicle's alerts first makes the later search check meaningful; the
        // assertTrue below stops the test if none exist.
        long ofOneVehicle = expected.stream().filter(alert -> alert.getRegistrationNo().equals("MH12AB1234")).count();
        assertTrue(ofOneVehicle > 0);
        // A partial lowercase query is enough to narrow the list to that vehicle's alerts.
        search(activity, "ab1234");
        assertEquals(ofOneVehicle, rows(list));
        // With matches present, the no-data text must stay hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.noDataText).getVisibility());
    }

    @Test
    public void aUserWithoutVehiclesGetsTheNoDataTextOrTheMessage() throws Exception {
        signInNewUser();
        TodayDistanceActivity today = open(TodayDistanceActivity.class);
        // For a user without vehicles the today screen shows its no-data text and the "No vehicle
        // found" toast, and it never sets an adapter on its list.
        Backend.waitFor(() -> today.findViewById(R.id.noDataText).getVisibility() == View.VISIBLE);
        assertEquals("No vehicle found", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) today.findViewById(R.id.today_recyclerView)).getAdapter());

        // The weekly screen has no no-data text: the message is all.
        ShadowToast.reset();
        // The toasts were reset just before, so the wait below can pass only on the weekly
        // screen's own message.
        WeeklyDistanceActivity weekly = open(WeeklyDistanceActivity.class);
        Backend.waitFor(() -> "No vehicle found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) weekly.findViewById(R.id.weekly_recyclerView)).getAdapter());

        // The alerts screen has its own empty message and also shows its no-data text.
        CriticalAlertsActivity critical = open(CriticalAlertsActivity.class);
        Backend.waitFor(() -> critical.findViewById(R.id.noDataText).getVisibility() == View.VISIBLE);
        assertEquals("No critical alert in the last 24 hours", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorStatusShowsTheNoDataText() throws Exception {
        signIn("admin", "admin@123");
        // Both distance screens use getDistance, so the three screens opened below produce three
        // failures, the count that waitForFailed waits for.
        Backend.fail("getDistance", "getCriticalAlert");
        TodayDistanceActivity today = open(TodayDistanceActivity.class);
        WeeklyDistanceActivity weekly = open(WeeklyDistanceActivity.class);
        CriticalAlertsActivity critical = open(CriticalAlertsActivity.class);
        Backend.waitForFailed(3);
        assertEquals(View.VISIBLE, today.findViewById(R.id.noDataText).getVisibility());
        // The weekly screen has no no-data text, so the test checks instead that its progress view
        // was hidden after the failure.
        assertEquals(View.GONE, weekly.findViewById(R.id.avi_progress).getVisibility());
        assertEquals(View.VISIBLE, critical.findViewById(R.id.noDataText).getVisibility());
    }
}
