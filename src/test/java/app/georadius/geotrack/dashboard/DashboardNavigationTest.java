/*
 * Checks which page DashboardActivity shows first, how the Dashboard, Live and Map buttons swap
 * pages in fragment_view, and how the bottom tabs in fragment_view_main appear only for the menus
 * a user holds. Each test signs in through DashboardScreens, opens the dashboard and uses
 * Backend.waitFor for the asynchronous loads, and close() destroys the screens afterwards. The
 * FragmentType preference records the page shown ("1" Dashboard, "2" Live, "3" Map), and the shown
 * page is the activity's refresh listener that receives the status taps.
 */
package app.georadius.geotrack.dashboard;

import static app.georadius.geotrack.dashboard.DashboardScreens.openDashboard;
import static app.georadius.geotrack.dashboard.DashboardScreens.page;
import static app.georadius.geotrack.dashboard.DashboardScreens.signIn;
import static app.georadius.geotrack.dashboard.DashboardScreens.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.callBack.OnPageRefreshListener;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.fragment.BillingFragment;
import app.georadius.geotrack.fragment.DashboadFragment;
import app.georadius.geotrack.fragment.GoogleMapClusterFragment;
import app.georadius.geotrack.fragment.LiveFragment;
import app.georadius.geotrack.fragment.ReportsFragment;
import app.georadius.geotrack.fragment.UserListFragment;
import app.georadius.geotrack.fragment.VehicleListFragment;

/**
 * Jobs 3 and 4: the Dashboard, Live and Map pages, the start page from Settings, the status filter,
 * and the bottom tabs, each shown only with its menu id.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardNavigationTest {

    @After
    public void close() {
        // Destroys each dashboard the test opened, ending its polling, so a later test's waits
        // cannot observe an earlier screen.
        DashboardScreens.closeAll();
    }

    @Test
    public void theStartPageFollowsTheDefaultPageSetting() throws Exception {
        // Each openDashboard builds a fresh activity, so the DefaultPage saved just before it
        // decides the start page. Map, Live and DashBoard map to the three page fragments.
        UserPreference preference = signIn("admin", "admin@123");
        preference.saveData("DefaultPage", "Map");
        assertTrue(page(openDashboard()) instanceof GoogleMapClusterFragment);
        preference.saveData("DefaultPage", "Live");
        assertTrue(page(openDashboard()) instanceof LiveFragment);
        preference.saveData("DefaultPage", "DashBoard");
        assertTrue(page(openDashboard()) instanceof DashboadFragment);
    }

    @Test
    public void pageTabsSwapThePagesAndStatusTapsReachTheShownPage() throws Exception {
        UserPreference preference = signIn("admin", "admin@123");
        DashboardActivity activity = openDashboard();
        // The test waits until the page buttons are clickable before using them.
        Backend.waitFor(() -> activity.findViewById(R.id.liveRLayout).isClickable());

        activity.findViewById(R.id.liveRLayout).performClick();
        Backend.waitFor(() -> page(activity) instanceof LiveFragment);
        assertEquals("2", preference.getData("FragmentType"));
        // Showing Live makes that page the activity's refresh listener, so status taps reach it.
        assertSame(page(activity), activity.getFragmentRefreshListener());

        activity.findViewById(R.id.mapRLayout).performClick();
        Backend.waitFor(() -> page(activity) instanceof GoogleMapClusterFragment);
        Fragment map = page(activity);
        assertSame(map, activity.getFragmentRefreshListener());
        assertEquals("3", preference.getData("FragmentType"));

        // On the Live or Map page a status goes to the page's listener; the page stays.
        List<String> sent = new ArrayList<>();
        // A recording listener replaces the Map page's listener, so the status strings the
        // activity sends can be checked directly.
        activity.setFragmentRefreshListener(new OnPageRefreshListener() {
            @Override
            public void onVehicalStatus(String status) {
                sent.add(status);
            }

            @Override
            public void onNotificationStatus(String status, int position, String alertTypeId) {
            }
        });
        int[] statuses = {R.id.movingLayout, R.id.idleLayout, R.id.stoppedLayout, R.id.noDataLayout, R.id.allDataLayout};
        // Each status is tapped in turn, and each tapped status is left non-clickable.
        for (int id : statuses) {
            activity.findViewById(id).performClick();
            assertFalse(activity.findViewById(id).isClickable());
        }
        // The taps map to these strings: moving "2", idle "1", stopped "0", no data "4" and all
        // "5".
        assertEquals(Arrays.asList("2", "1", "0", "4", "5"), sent);
        // The status taps send strings but leave the Map page in place.
        assertSame(map, page(activity));

        // On the Dashboard page a status opens the Live page instead.
        activity.findViewById(R.id.dashboardRLayout).performClick();
        Backend.waitFor(() -> page(activity) instanceof DashboadFragment);
        assertEquals("1", preference.getData("FragmentType"));
        // On the Dashboard page, an idle tap switches to the Live page, and the recorder still
        // holds only the five earlier entries.
        activity.findViewById(R.id.idleLayout).performClick();
        Backend.waitFor(() -> page(activity) instanceof LiveFragment);
        assertEquals(Arrays.asList("2", "1", "0", "4", "5"), sent);
    }

    /**
     * TABS is in the same order as the pages array in the granted-tabs test: Reports, Billing, add
     * user, Vehicles.
     */
    private static final int[] TABS = {R.id.reportRelativeLayout, R.id.billingRelativeLayout,
            R.id.adduserRelativeLayout, R.id.vehicleRelativeLayout};

    /**
     * The Reports tab becoming visible is the sign that the menu list has arrived; the other tabs'
     * visibility is judged only after that.
     */
    private static DashboardActivity openWithMenus(String user, String password) throws Exception {
        signIn(user, password);
        DashboardActivity activity = openDashboard();
        // The Reports tab (menu 3, granted to every seeded user) shows once the menu list is in.
        Backend.waitFor(() -> activity.findViewById(R.id.reportRelativeLayout).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void everyGrantedTabOpensItsPageAndHomeComesBack() throws Exception {
        DashboardActivity activity = openWithMenus("admin", "admin@123");
        // The admin holds all four tab menus, and mainLayout gets a weight sum of 5.
        assertEquals(5f, ((LinearLayout) activity.findViewById(R.id.mainLayout)).getWeightSum(), 0f);
        Class<?>[] pages = {ReportsFragment.class, BillingFragment.class, UserListFragment.class, VehicleListFragment.class};
        for (int i = 0; i < TABS.length; i++) {
            View tab = activity.findViewById(TABS[i]);
            assertEquals(View.VISIBLE, tab.getVisibility());
            tab.performClick();
            Class<?> page = pages[i];
            Backend.waitFor(() -> page.isInstance(tab(activity)));
            // Opening a tab hides the main page area and shows fragment_view_main.
            assertEquals(View.GONE, activity.findViewById(R.id.mainRelativeLayout).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_view_main).getVisibility());
            // The tab that is open is left non-clickable.
            assertFalse(tab.isClickable());
        }
        // Home reverses this: the main area returns, the tab area hides and the tabs are clickable
        // again.
        activity.findViewById(R.id.homeRelativeLayout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainRelativeLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_view_main).getVisibility());
        assertTrue(activity.findViewById(R.id.vehicleRelativeLayout).isClickable());
    }

    @Test
    public void ungrantedTabsStayHiddenAndOfflineTapsOnlyToast() throws Exception {
        // viewer holds menu 3 but none of 182, 16, 17.
        DashboardActivity activity = openWithMenus("viewer", "view@123");
        // The viewer's weight sum is 2, and every tab from index 1 on stays GONE; only Reports at
        // index 0 remains.
        assertEquals(2f, ((LinearLayout) activity.findViewById(R.id.mainLayout)).getWeightSum(), 0f);
        for (int i = 1; i < TABS.length; i++) {
            assertEquals(View.GONE, activity.findViewById(TABS[i]).getVisibility());
        }

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the Reports tap only toasts checkInternetConnection, and the tab
        // area stays hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.reportRelativeLayout).performClick();
        assertEquals(activity.getString(R.string.checkInternetConnection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_view_main).getVisibility());
    }
}
