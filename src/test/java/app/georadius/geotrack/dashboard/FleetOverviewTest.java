/*
 * Robolectric tests for DashboardActivity's first page, DashboadFragment. After signIn and
 * openDashboard they wait until separate asynchronous answers have filled the status counters, the
 * bar and line charts, the distances and the stored permissions. Each value is then compared with
 * a direct api() call made with the same session. Further tests cover the repeated count poll,
 * logout of an inactive user, a refused session, calls failed on purpose with Backend.fail, and
 * the page being rebuilt after recreate. Every test ends with DashboardScreens.closeAll.
 */
package app.georadius.geotrack.dashboard;

import static app.georadius.geotrack.dashboard.DashboardScreens.api;
import static app.georadius.geotrack.dashboard.DashboardScreens.openDashboard;
import static app.georadius.geotrack.dashboard.DashboardScreens.page;
import static app.georadius.geotrack.dashboard.DashboardScreens.session;
import static app.georadius.geotrack.dashboard.DashboardScreens.signIn;
import static app.georadius.geotrack.dashboard.DashboardScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.CriticalAlertsActivity;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.LoginActivity;
import app.georadius.geotrack.activity.TodayDistanceActivity;
import app.georadius.geotrack.activity.WeeklyDistanceActivity;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.LineChartDatum;
import app.georadius.geotrack.dao_class.LiveLocation;
import app.georadius.geotrack.fragment.DashboadFragment;

/** Job 1: the Dashboard page (DashboadFragment): counters, charts, distances, polling, permissions. */
@RunWith(RobolectricTestRunner.class)
public class FleetOverviewTest {

    @After
    public void close() {
        DashboardScreens.closeAll();
    }

    @Test
    public void dashboardShowsTheFleetChartsAndDistancesAndStoresThePermissions() throws Exception {
        UserPreference preference = signIn("admin", "admin@123");
        // Removing the stored permissions first means the wait below can pass only once this
        // dashboard has stored them again.
        preference.remove("PermissionData");
        DashboardActivity activity = openDashboard();
        assertTrue(page(activity) instanceof DashboadFragment);
        View page = page(activity).getView();
        LineChart line = page.findViewById(R.id.lineChart);
        // The distances start as "0" in the layout; the location answer adds the unit.
        String unit = activity.getString(R.string.kmText);
        // Three answers arrive independently: the location reply adds the unit to the weekly
        // distance, the chart reply sets line data, and the permission reply saves PermissionData.
        // The test waits for all three.
        Backend.waitFor(() -> text(page, R.id.distanceWeeklyTextView).endsWith(unit) && line.getData() != null
                && !preference.getData("PermissionData").isEmpty());

        // Counters are listed in the order moving, idle, stopped, no data, all; 3 + 2 + 2 + 1 = 8,
        // the all-vehicles count.
        String[] counters = {"3", "2", "2", "1", "8"};
        int[] ids = {R.id.movingTextView, R.id.idleTextView, R.id.stoppedTextView, R.id.noDataTextView, R.id.allDataTextView};
        BarChart bars = page.findViewById(R.id.barchart);
        BarDataSet set = bars.getData().getDataSets().get(0);
        for (int i = 0; i < ids.length; i++) {
            assertEquals(counters[i], text(activity, ids[i]));
            // Bar entry i carries the same number as counter i, so the fifth bar is the total of
            // 8.
            assertEquals(Float.parseFloat(counters[i]), set.getEntryForIndex(i).getY(), 0f);
        }
        // The alert count, distances and 7-day chart are as the server answers them.
        assertEquals(api().liveTrackingData(session(preference, "track")).execute().body().getData().getAlert(),
                text(page, R.id.alertCountTextView));
        LiveLocation.Data location = api().liveLocationData(session(preference, "extra")).execute().body().getData();
        String km = activity.getString(R.string.kmText);
        // The "#.00" pattern always gives two decimals and no forced leading zero. For example,
        // 12.5 becomes "12.50" and 0.5 becomes ".50" before the unit is appended.
        assertEquals(new DecimalFormat("#.00").format(location.getTotalTodayDistance()) + km, text(page, R.id.distanceTextView));
        assertEquals(new DecimalFormat("#.00").format(location.getTotalWeekDistance()) + km, text(page, R.id.distanceWeeklyTextView));
        // The chart request is the "extra" session object with a graph property added.
        JsonObject graph = session(preference, "extra");
        graph.addProperty("graph", "1");
        // Index 6 is the seventh and last entry of the week's data, and the chart must draw it at
        // x = 6.
        LineChartDatum today = api().getLineChartData(graph).execute().body().getData().get(6);
        ILineDataSet week = line.getData().getDataSets().get(0);
        assertEquals(7, week.getEntryCount());
        assertEquals(today.getDistance(), week.getEntryForIndex(6).getY(), 0.01);
        // The x-axis formatter turns position 6 back into that entry's date string.
        assertEquals(today.getDate(), line.getXAxis().getValueFormatter().getFormattedValue(6f, line.getXAxis()));

        // A tap on the last bar (all vehicles) toasts the total.
        bars.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        // The chart needs a size before touches can map to bars; x = 300 of 320 is near the right
        // edge, where the last of the five bars is drawn.
        bars.layout(0, 0, 320, 250);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make a tap for the chart's touch handling.
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 120, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 120, 0));
        assertEquals(activity.getString(R.string.total_vehicle) + "8", ShadowToast.getTextOfLatestToast());

        // The menu list is stored as it came; the location reply freed the page and status controls.
        assertTrue(preference.getData("PermissionData").contains("\"menuId\":\"182\""));
        // The dashboard entry stays unclickable because this is the current page, while the live
        // and status layouts were made clickable by the location reply.
        assertFalse(activity.findViewById(R.id.dashboardRLayout).isClickable());
        assertTrue(activity.findViewById(R.id.liveRLayout).isClickable());
        assertTrue(activity.findViewById(R.id.stoppedLayout).isClickable());

        int[] cards = {R.id.today_distance_layout, R.id.weekly_distance_layout, R.id.critical_layout};
        Class<?>[] screens = {TodayDistanceActivity.class, WeeklyDistanceActivity.class, CriticalAlertsActivity.class};
        for (int i = 0; i < cards.length; i++) {
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // activity started by that card.
            page.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void countsArePolledAtOnceAndAgainAfterThirtySeconds() throws Exception {
        // This user sees 4 vehicles before the reassignment below.
        signIn("ops.manager", "ops@123");
        // The start time is taken before the dashboard opens, so the elapsed time covers the whole
        // gap between the first and second poll.
        long start = System.currentTimeMillis();
        DashboardActivity activity = openDashboard();
        Backend.waitFor(() -> text(activity, R.id.allDataTextView).equals("4"));

        // The admin leaves ops.manager two of the four vehicles; the next poll shows it.
        String adminKey = api().doLogin("login", "1", "admin", "admin@123", null).execute().body().getData().getHashKey();
        // The request names user 2002 and two vehicle ids, matching the drop from 4 to 2 expected
        // below, and it must return result 0.
        assertEquals(0, api().assignUserVehicle("assign", "admin", adminKey, "2002", "10001,10002")
                .execute().body().getResult());
        // Until the second poll lands, the count must stay "4". Each pass checks the 40-second
        // limit, runs whatever is posted on the main looper and sleeps 200 ms of real time.
        while (!text(activity, R.id.allDataTextView).equals("2")) {
            assertTrue("no second poll within 40 s", System.currentTimeMillis() - start < 40000);
            assertEquals("4", text(activity, R.id.allDataTextView));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        // The new count showed up only after at least 30 seconds, so it came from a later poll
        // rather than the first one.
        assertTrue(System.currentTimeMillis() - start >= 30000);
    }

    @Test
    public void inactiveUserIsLoggedOut() throws Exception {
        // A session stored before the seeded user former.staff (2004) was made inactive.
        UserPreference preference = signIn("admin", "admin@123");
        // Replaces the signed-in session with the stored values of an inactive user, so the
        // dashboard's first check runs for that user.
        preference.saveData("UserId", "2004");
        preference.saveData("UserName", "former.staff");
        preference.saveData("HashKey", "d14b7f5c0e6a4d3b8f4c8e2a3b5d7f9c");
        preference.saveData("UserTypeId", "2");
        DashboardActivity activity = openDashboard();
        // The activity finishes on its own once the inactive status arrives.
        Backend.waitFor(activity::isFinishing);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.inActiveText)));
        // The login screen is started, and UserId and HashKey are cleared to empty strings.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", preference.getData("UserId"));
        assertEquals("", preference.getData("HashKey"));
    }

    @Test
    public void refusedSessionToastsAndKeepsTheControlsLocked() throws Exception {
        UserPreference preference = signIn("admin", "admin@123");
        // Logging out on the server leaves the old HashKey in preferences, so the dashboard opens
        // with a session the server refuses.
        api().doLogOut("logoutApp", preference.getData("UserId"), null).execute();
        DashboardActivity activity = openDashboard();
        Backend.waitFor(() -> ShadowToast.showedToast("Session expired, please log in again"));
        // Counters keep the layout's "0", the live and status layouts stay unclickable, and the
        // report layout stays hidden.
        assertEquals("0", text(activity, R.id.allDataTextView));
        assertFalse(activity.findViewById(R.id.liveRLayout).isClickable());
        assertFalse(activity.findViewById(R.id.movingLayout).isClickable());
        assertEquals(View.GONE, activity.findViewById(R.id.reportRelativeLayout).getVisibility());
    }

    @Test
    public void errorStatusesLeaveTheDashboardWorkingAndTheLocationOneFreesTheControls() throws Exception {
        signIn("admin", "admin@123");
        // liveTrackingData is not failed, so the counts still arrive as 8, and the location
        // failure must still make the controls clickable.
        Backend.fail("getAppPermissionData", "getLineChartData", "liveLocationData");
        DashboardActivity activity = openDashboard();
        Backend.waitForFailed(3);
        assertEquals("8", text(activity, R.id.allDataTextView));
        assertTrue(activity.findViewById(R.id.liveRLayout).isClickable());
        assertTrue(activity.findViewById(R.id.stoppedLayout).isClickable());
        assertEquals(View.GONE, activity.findViewById(R.id.reportRelativeLayout).getVisibility());

        // A fresh dashboard with only the counts call failing keeps "0" and keeps the live layout
        // locked.
        Backend.fail("liveTrackingData");
        DashboardActivity again = openDashboard();
        Backend.waitForFailed(1);
        assertEquals("0", text(again, R.id.allDataTextView));
        assertFalse(again.findViewById(R.id.liveRLayout).isClickable());
    }

    @Test
    public void theDashboardPageIsRebuiltWhenTheScreenIsRecreated() throws Exception {
        signIn("admin", "admin@123");
        // Built with an ActivityController rather than openDashboard so the test can call recreate
        // on it.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        Backend.waitFor(() -> text(controller.get(), R.id.allDataTextView).equals("8"));
        // recreate replaces the activity instance, so the test fetches it again and expects a new
        // DashboadFragment that reloads the counts.
        controller.recreate();
        DashboardActivity activity = controller.get();
        assertTrue(page(activity) instanceof DashboadFragment);
        Backend.waitFor(() -> text(activity, R.id.allDataTextView).equals("8"));
        // This activity was not opened through DashboardScreens, so the test tears it down itself.
        controller.pause().stop().destroy();
    }
}
