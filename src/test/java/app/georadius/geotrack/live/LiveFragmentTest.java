/*
 * Checks the dashboard's Live page. dashboard saves the start page under "DefaultPage" in the
 * signed-in user's preferences before it builds the activity, and openLivePage then waits for the
 * expected number of rows. list, rowCount and row reach the LiveFragment's RecyclerView. rowCount
 * answers -1 while no adapter is set, and row lays the list out so that its child views exist
 * before it searches them. The tests cover the counters, which controls are clickable, row taps,
 * expiry badges, status filters combined with search, a status tap from the dashboard page, a user
 * with fewer rights and a refused reload.
 */
package app.georadius.geotrack.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.activity.RenewLicenseActivity;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.fragment.LiveFragment;

/** The dashboard's Live page: LiveFragment with LiveDataAdapter rows, counters, status filter and search. */
@RunWith(RobolectricTestRunner.class)
public class LiveFragmentTest {

    /** Starts the dashboard on its start page ("DashBoard", "Live" or "Map"), as after LoginActivity. */
    static ActivityController<DashboardActivity> dashboard(UserPreference preference, String page) {
        // Saved before the activity is built, so the value is already stored when setup() runs the
        // activity's lifecycle.
        preference.saveData("DefaultPage", page);
        return Robolectric.buildActivity(DashboardActivity.class).setup();
    }

    /** Starts the dashboard on the Live page for the user and waits until the rows are shown. */
    static DashboardActivity openLivePage(String user, String password, int rows) throws Exception {
        DashboardActivity activity = dashboard(Backend.signIn(user, password), "Live").get();
        Backend.waitFor(() -> rowCount(activity) == rows);
        return activity;
    }

    static RecyclerView list(DashboardActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        assertTrue(fragment instanceof LiveFragment);
        return fragment.getView().findViewById(R.id.liveRecyclerView);
    }

    static int rowCount(DashboardActivity activity) {
        RecyclerView.Adapter<?> adapter = list(activity).getAdapter();
        // Answering -1 instead of 0 tells "no reply yet" apart from an empty list, so a wait for
        // zero rows cannot pass before the data has arrived.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Lays the list out and answers the row showing the registration number. */
    static View row(DashboardActivity activity, String registrationNo) {
        RecyclerView recyclerView = list(activity);
        // RecyclerView creates child views only for rows that fit; an exact height of 40000 pixels
        // gives room to bind every row, so any registration number can be found.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 40000);
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            if (registrationNo.equals(text(row, R.id.vicalNoTextView))) {
                return row;
            }
        }
        throw new AssertionError("no row for " + registrationNo);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void liveListShowsCountersAndRowsAndOpensTheVehicleAndRenewScreens() throws Exception {
        DashboardActivity activity = openLivePage("admin", "admin@123", 8);
        // 3 moving + 2 idle + 2 stopped + 1 with no data = 8, which matches the all counter and
        // the eight rows.
        assertEquals("3", text(activity, R.id.movingTextView));
        assertEquals("2", text(activity, R.id.idleTextView));
        assertEquals("2", text(activity, R.id.stoppedTextView));
        assertEquals("1", text(activity, R.id.noDataTextView));
        assertEquals("8", text(activity, R.id.allDataTextView));
        // The reply frees the host's controls, except this page's own tab and the status shown.
        assertFalse(activity.findViewById(R.id.liveRLayout).isClickable());
        assertTrue(activity.findViewById(R.id.mapRLayout).isClickable());
        assertTrue(activity.findViewById(R.id.idleLayout).isClickable());
        // allDataLayout is the status being shown, so it stays unclickable while the other
        // statuses become tappable.
        assertFalse(activity.findViewById(R.id.allDataLayout).isClickable());

        View moving = row(activity, "MH12CD5678");
        // The speed is digits followed by the kmhText string from resources, with nothing else in
        // the text.
        assertTrue(text(moving, R.id.speedTextView).matches("\\d+" + activity.getString(R.string.kmhText)));
        moving.findViewById(R.id.main_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleMapDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10002", intent.getStringExtra("DeviceId"));
        assertEquals("2", intent.getStringExtra("CarStatus"));
        assertEquals("MH12CD5678", intent.getStringExtra("RegistrationNo"));
        assertEquals("2", intent.getStringExtra("VehicleTypeId"));
        // Parsing only checks that the coordinates are numeric strings; a value that is not a
        // number throws and fails the test.
        Double.parseDouble(intent.getStringExtra("Latitude"));
        Double.parseDouble(intent.getStringExtra("Longitude"));

        // The admin holds the billing menu (182, not the last of the list): expired rows show the badge.
        View expired = row(activity, "MH12NP6789").findViewById(R.id.expiredImageView);
        assertEquals(View.VISIBLE, expired.getVisibility());
        assertEquals(activity.getString(R.string.expired), ((TextView) expired).getText().toString());
        // MH12JK7890 has not expired yet, so the same view shows the soon-expired text instead.
        assertEquals(activity.getString(R.string.soon_expired), text(row(activity, "MH12JK7890"), R.id.expiredImageView));
        expired.performClick();
        assertEquals(RenewLicenseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void statusTapsFilterTheListAndSearchNarrowsIt() throws Exception {
        DashboardActivity activity = openLivePage("admin", "admin@123", 8);
        activity.findViewById(R.id.idleLayout).performClick();
        // The idle filter applies at once, with no wait, leaving MH12GH3456 and MH12JK7890.
        assertEquals(2, rowCount(activity));
        row(activity, "MH12GH3456");
        // row throws when no row matches, so these bare calls are the assertions.
        row(activity, "MH12JK7890");

        SearchView search = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view)
                .getView().findViewById(R.id.searchView);
        // The lower-case "jk78" matches the upper-case MH12JK7890, so the search ignores case and
        // leaves one of the two idle rows.
        search.setQuery("jk78", false);
        assertEquals(1, rowCount(activity));
        // A new status keeps the search text.
        activity.findViewById(R.id.allDataLayout).performClick();
        // Switching to all statuses keeps "jk78", so the list still shows one row and not eight.
        assertEquals(1, rowCount(activity));
        search.setQuery("", false);
        assertEquals(8, rowCount(activity));
        // MH14EF9012 reads no fuel; a row view it hid the fuel in, used again, shows the fuel.
        search.setQuery("ef90", false);
        // Only MH14EF9012 matches "ef90", and its fuel layout is hidden. After the search is
        // cleared, the loop checks that the fuelled rows, which may reuse that row view, show
        // their fuel again.
        assertEquals(View.GONE, row(activity, "MH14EF9012").findViewById(R.id.fuelLayout).getVisibility());
        search.setQuery("", false);
        for (String fuelled : new String[]{"MH12AB1234", "MH12CD5678", "MH12GH3456", "MH14LM2345", "MH12QR0123"}) {
            assertEquals(fuelled, View.VISIBLE, row(activity, fuelled).findViewById(R.id.fuelLayout).getVisibility());
        }
        activity.findViewById(R.id.stoppedLayout).performClick();
        // The stopped filter leaves MH14LM2345 and MH12NP6789.
        assertEquals(2, rowCount(activity));
        row(activity, "MH14LM2345");
        row(activity, "MH12NP6789");
    }

    @Test
    public void aStatusTapOnTheDashboardOpensTheLiveListOfThatStatus() throws Exception {
        DashboardActivity activity = dashboard(Backend.signIn("admin", "admin@123"), "DashBoard").get();
        // The dashboard page frees the status layouts once its data has arrived.
        Backend.waitFor(() -> activity.findViewById(R.id.noDataLayout).isClickable());
        activity.findViewById(R.id.noDataLayout).performClick();
        // Only MH12QR0123 has no data, so the Live list opens with one row.
        Backend.waitFor(() -> rowCount(activity) == 1);
        row(activity, "MH12QR0123");
    }

    @Test
    public void userSeesOnlyOwnVehiclesAndNoBadgeWithoutBillingMenu() throws Exception {
        // The viewer sees two vehicles where the admin sees eight.
        DashboardActivity activity = openLivePage("viewer", "view@123", 2);
        assertEquals("2", text(activity, R.id.allDataTextView));
        // MH12JK7890 is due within 7 days, but the viewer has no billing menu (182).
        assertEquals(View.GONE, row(activity, "MH12JK7890").findViewById(R.id.expiredImageView).getVisibility());
        activity.findViewById(R.id.stoppedLayout).performClick();
        // Neither of the viewer's vehicles is stopped: the adapter is present with no items, so
        // the count is 0 and not -1.
        assertEquals(0, rowCount(activity));
    }

    @Test
    public void aRefusedReloadShowsTheServerMessageAndKeepsTheRows() throws Exception {
        UserPreference preference = Backend.signIn("admin", "admin@123");
        ActivityController<DashboardActivity> controller = dashboard(preference, "Live");
        DashboardActivity activity = controller.get();
        Backend.waitFor(() -> rowCount(activity) == 8);
        // A wrong hash key makes the backend refuse the next reload.
        preference.saveData("HashKey", "not-the-key");
        ShadowToast.reset();
        // Coming back to the page reloads it.
        controller.pause().resume();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid user name or hash key", ShadowToast.getTextOfLatestToast());
        // The eight rows and the counter from the earlier successful load stay in place after the
        // refusal.
        assertEquals(8, rowCount(activity));
        assertEquals("8", text(activity, R.id.allDataTextView));
    }

    /**
     * This overload reads a view from the whole activity; the View overload above looks inside one
     * row.
     */
    static String text(DashboardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
