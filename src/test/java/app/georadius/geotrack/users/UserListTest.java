/*
 * Exercises the Users tab by hosting UserListFragment in a bare FragmentActivity. It then reads
 * rows, swipes them open and clicks their action cards and dialogs. The static helpers here
 * (openUserList, rowCount, rows, names, openRow, text, waitForToast, pull, settle) are shared with
 * UserFormTest and VehicleAssignmentTest. Rows can only be read after rows() forces a layout.
 * Pull-to-refresh is done by pull(), which performs the drag and then hands on to the listener by
 * reflection. Tests cover search, refresh, permissions, delete, password reset, and server
 * failures of several kinds.
 */
package app.georadius.geotrack.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.fragment.UserListFragment;

/** The Users tab: UserListFragment with UserSwipeListAdapter rows, search, refresh, delete and password reset. */
@RunWith(RobolectricTestRunner.class)
public class UserListTest {

    /** Hosts UserListFragment as the dashboard does (in fragment_view_main) and waits for the rows. */
    static ActivityController<FragmentActivity> openUserList(int rows) {
        // setup() takes the activity through create, start and resume before a content view is
        // set.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        // The container must carry this id, because the fragment is added into
        // R.id.fragment_view_main.
        container.setId(R.id.fragment_view_main);
        activity.setContentView(container);
        // commitNow attaches the fragment and creates its views at once, so the row wait below can
        // find the RecyclerView.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_view_main, new UserListFragment()).commitNow();
        // Passing -1 waits only until the RecyclerView exists and has no adapter, which is how a
        // failed first load is opened.
        Backend.waitFor(() -> rowCount(activity) == rows);
        return controller;
    }

    static int rowCount(FragmentActivity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.userListRecyclerView)).getAdapter();
        // -1 (no adapter yet) is kept apart from 0 (an adapter with no rows), so "not loaded" and
        // "empty" differ.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Lays the list out and answers its row views. */
    static List<View> rows(RecyclerView recyclerView) {
        // RecyclerView creates child views only for the area it lays out. A 40000 px tall layout
        // makes every row a child here, and 1080 px is the width.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 40000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(recyclerView.getChildAt(i));
        }
        return rows;
    }

    static List<String> names(FragmentActivity activity) {
        List<String> names = new ArrayList<>();
        for (View row : rows(activity.findViewById(R.id.userListRecyclerView))) {
            names.add(text(row, R.id.tvName));
        }
        return names;
    }

    /** The row of the user, swiped open (the stand-in SwipeLayout's open()). */
    static View openRow(FragmentActivity activity, String userName) {
        // Only laid-out children are searched, so this works on the list as currently filtered.
        for (View row : rows(activity.findViewById(R.id.userListRecyclerView))) {
            if (userName.equals(text(row, R.id.tvName))) {
                ((SwipeLayout) row.findViewById(R.id.swipe)).open();
                return row;
            }
        }
        // Fails the test instead of returning null when no row shows that name.
        throw new AssertionError("no row for " + userName);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void waitForToast(String text) {
        // Matches only the latest toast, so an earlier toast with the same text does not count
        // once a newer one has appeared.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Drags the list down by a finger, as a user pulls to refresh, and the spinner shows. Its
     * settling animation, which then hands on to the fragment's refresh listener, only runs on a
     * drawn screen, so that hand-on is made here.
     */
    static void pull(FragmentActivity activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.pullToRefresh);
        // SwipeRefreshLayout ignores touches until it has a size, so it is given a 1080 x 1800
        // screen first.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1800);
        long time = SystemClock.uptimeMillis();
        // A press at y=10, then 20 moves in 60 px steps down to y=1200, then a release at 1300 ms.
        // This is far enough past the refresh trigger to start the spinner.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 540, 10, 0));
        for (int y = 60; y <= 1200; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 540, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 1300, MotionEvent.ACTION_UP, 540, 1200, 0));
        // The drag alone must set the refreshing state; only the listener call is made directly.
        assertTrue(layout.isRefreshing());
        // mListener is a private field of SwipeRefreshLayout, read by reflection to call the
        // fragment's onRefresh as the finished animation would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Lets a dialog's 1 s reveal run out. */
    static void settle() {
        // 1500 ms on the paused main looper covers the 1 s reveal with margin, so show/dismiss
        // effects have finished before asserting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void listLeavesOutTheSignedInUserSearchesAndRefreshes() throws Exception {
        Backend.signIn("admin", "admin@123");
        FragmentActivity activity = openUserList(3).get();
        // The signed-in admin is not among the three names, and rows keep the server's order.
        assertEquals(Arrays.asList("ops.manager", "viewer", "former.staff"), names(activity));
        assertEquals("ops@fleet.example.local", text(openRow(activity, "ops.manager"), R.id.tvEmailId));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addUserBtn).getVisibility());

        SearchView searchView = activity.findViewById(R.id.searchView);
        // An uppercase query matches "viewer", so the search ignores case.
        searchView.setQuery("VIEW", false);
        assertEquals(Arrays.asList("viewer"), names(activity));
        // Clearing the query restores the full list of 3.
        searchView.setQuery("", false);
        assertEquals(3, rowCount(activity));

        // A user added meanwhile appears after a pull, and the spinner stops.
        UserPreference preference = new UserPreference(activity);
        // Adds a user straight through the API with the signed-in admin's GroupId, UserName and
        // HashKey, so the app's list does not know about it until it reloads.
        ApiClient.getClient2(Backend.domain()).create(ApiInterface.class).addNewUser("add", "desk@fleet.example.local", "desk@123",
                "desk@fleet.example.local", "desk@fleet.example.local", "Pune", "Demo", "91", preference.getData("GroupId"),
                "9800000009", "0", "1", preference.getData("UserName"), preference.getData("HashKey")).execute();
        pull(activity);
        // The pull's refresh must fetch the new user, which takes the count from 3 to 4.
        Backend.waitFor(() -> rowCount(activity) == 4);
        assertTrue(names(activity).contains("desk@fleet.example.local"));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.pullToRefresh)).isRefreshing());
    }

    @Test
    public void withoutPermissionsNoAddButtonNorActionsAndTheSpinnerStopsOnErrors() throws Exception {
        UserPreference preference = Backend.signIn("ops.manager", "ops@123");
        FragmentActivity activity = openUserList(3).get();
        // Signed in as ops.manager, that user is left out and admin is listed instead.
        assertEquals(Arrays.asList("admin", "viewer", "former.staff"), names(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.addUserBtn).getVisibility());
        View row = openRow(activity, "viewer");
        // A user without permissions sees none of the four action cards on an opened row.
        for (int card : new int[]{R.id.assignCardView, R.id.editCardView, R.id.deleteCardView, R.id.resetCardView}) {
            assertEquals(View.GONE, row.findViewById(card).getVisibility());
        }

        // A refused answer: its message, and the spinner stops.
        preference.saveData("HashKey", "expired");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.pullToRefresh);
        pull(activity);
        waitForToast("Invalid user name or hash key");
        assertFalse(refresh.isRefreshing());
        assertEquals(3, rowCount(activity));

        // An error status: the spinner stops and the user is told.
        Backend.fail("getUserList");
        pull(activity);
        Backend.waitForFailed(1);
        assertFalse(refresh.isRefreshing());
        // An error status shows the generic errorText toast, not a server message.
        assertEquals(activity.getString(R.string.errorText), ShadowToast.getTextOfLatestToast());

        // No server: the spinner stops too.
        int closedPort;
        // Binds a free port and closes it at once, so the address points at a port with nothing
        // listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Redirects the API client through ApiClient.SERVER_SETTING, so the next refresh fails to
        // connect at all.
        System.setProperty(ApiClient.SERVER_SETTING, "127.0.0.1:" + closedPort);
        pull(activity);
        Backend.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void deletedUserLeavesTheListAndSearchDoesNotBringItBack() throws Exception {
        Backend.signIn("admin", "admin@123");
        ActivityController<FragmentActivity> controller = openUserList(3);
        FragmentActivity activity = controller.get();
        View row = openRow(activity, "viewer");
        assertEquals(View.VISIBLE, row.findViewById(R.id.deleteCardView).getVisibility());
        // The row's delete button opens a confirmation dialog; the dialog's own button has the
        // same id.
        row.findViewById(R.id.deleteBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.deleteBtn).performClick();
        waitForToast("User viewer deleted");
        settle();
        // The dialog closes only after a successful delete and its 1 s animation.
        assertFalse(dialog.isShowing());
        // The deleted row is removed locally, and the other rows keep their order.
        assertEquals(Arrays.asList("ops.manager", "former.staff"), names(activity));

        SearchView searchView = activity.findViewById(R.id.searchView);
        // Searching for the deleted name finds nothing, so the search filters the trimmed list,
        // not the first load.
        searchView.setQuery("viewer", false);
        assertEquals(0, rowCount(activity));
        searchView.setQuery("", false);
        assertEquals(Arrays.asList("ops.manager", "former.staff"), names(activity));

        // A resume reloads from the server, which confirms the delete was stored and not just
        // hidden.
        controller.pause().resume();
        Backend.waitFor(() -> rowCount(activity) == 2 && !names(activity).contains("viewer"));
    }

    @Test
    public void resetPasswordChecksBothFieldsAndTheNewPasswordSignsIn() throws Exception {
        Backend.signIn("admin", "admin@123");
        FragmentActivity activity = openUserList(3).get();
        View row = openRow(activity, "ops.manager");
        assertEquals(View.VISIBLE, row.findViewById(R.id.resetCardView).getVisibility());
        row.findViewById(R.id.resetPasswordBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.passwordEditText);
        EditText confirm = dialog.findViewById(R.id.confirmPasswordEditText);
        View reset = dialog.findViewById(R.id.resetBtn);

        // With both fields empty only the password is marked and confirm stays null, so the dialog
        // stops at the first empty field.
        reset.performClick();
        assertEquals(activity.getString(R.string.enter_password), password.getError().toString());
        assertNull(confirm.getError());
        password.setText("night@456");
        reset.performClick();
        assertEquals(activity.getString(R.string.enterConfirmPassword), confirm.getError().toString());
        confirm.setText("Night@456");
        // The old error is cleared so the next assertion shows the mismatch sets it again.
        confirm.setError(null);
        reset.performClick();
        // A value differing only in case is refused, with the same enterConfirmPassword error as
        // an empty one.
        assertEquals(activity.getString(R.string.enterConfirmPassword), confirm.getError().toString());

        confirm.setText("night@456");
        reset.performClick();
        waitForToast("Password of ops.manager changed");
        settle();
        assertFalse(dialog.isShowing());

        ApiInterface api = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class);
        // Logging in as the user gives result 0 with the new password and 1 with the old one,
        // which proves the change is stored on the server.
        assertEquals(0, api.doLogin("login", "1", "ops.manager", "night@456", null).execute().body().getResult());
        assertEquals(1, api.doLogin("login", "1", "ops.manager", "ops@123", null).execute().body().getResult());
    }

    @Test
    public void aFailedFirstLoadStopsTheShimmerAndAnAnswerAfterLeavingIsDropped() throws Exception {
        Backend.signIn("admin", "admin@123");
        // The very first list request fails, so no adapter is ever set and openUserList(-1)
        // returns without waiting for rows.
        Backend.fail("getUserList");
        ActivityController<FragmentActivity> controller = openUserList(-1);
        FragmentActivity activity = controller.get();
        Backend.waitForFailed(1);
        // The loading shimmer is hidden even though no rows arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.shimmer_view_container).getVisibility());
        assertEquals(activity.getString(R.string.errorText), ShadowToast.getTextOfLatestToast());

        // Come back to (which reloads), then left before the answer comes.
        controller.pause().resume();
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fragment_view_main)).commitNow();
        // The second failed answer arrives with no fragment attached; the test passes only if
        // handling that answer throws nothing.
        Backend.waitForFailed(2);
    }

    @Test
    public void errorStatusesForDeleteOrResetKeepTheDialogOpen() throws Exception {
        Backend.signIn("admin", "admin@123");
        FragmentActivity activity = openUserList(3).get();
        // Both calls are made to fail before either dialog opens.
        Backend.fail("deleteUser", "userResetPassword");
        openRow(activity, "viewer").findViewById(R.id.deleteBtn).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.deleteBtn).performClick();
        Backend.waitForFailed(1);
        assertEquals("try again", ShadowToast.getTextOfLatestToast());
        assertTrue(delete.isShowing());
        // A failed delete leaves the dialog open and all 3 rows listed.
        assertEquals(3, rowCount(activity));

        openRow(activity, "ops.manager").findViewById(R.id.resetPasswordBtn).performClick();
        Dialog reset = ShadowDialog.getLatestDialog();
        ((EditText) reset.findViewById(R.id.passwordEditText)).setText("night@456");
        ((EditText) reset.findViewById(R.id.confirmPasswordEditText)).setText("night@456");
        reset.findViewById(R.id.resetBtn).performClick();
        // Clears the toast from the failed delete, so the check below sees only the reset's own
        // message.
        ShadowToast.reset();
        Backend.waitForFailed(2);
        assertEquals("try again", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isShowing());
    }
}
