/*
 * Tests the swipe actions on the vehicle list rows: resetting a vehicle's date and the dialog
 * listing its users and groups. Each test hosts VehicleListFragment, waits for all eight rows,
 * opens a row with swiped and taps a button in the revealed actions. The tall window qualifier
 * keeps every row laid out, because VehicleScreens.row searches only the list's current child
 * views. The reset's effect is checked outside the UI, through a separate tracking call made with
 * the session's credentials.
 */
package app.georadius.geotrack.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.fragment.VehicleListFragment;

/** Jobs 3 and 4: resetting a vehicle's date (129) and its users and groups dialog (122). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class VehicleActionsTest {

    @Test
    public void resetDateIsConfirmedAndRestartsTheOdometer() throws Exception {
        UserPreference session = Backend.signIn("admin", "admin@123");
        // The reading before the reset is above 15517, which the later reading must fall below.
        assertTrue(odometer(session, "10001") > 15517);
        VehicleListFragment fragment = new VehicleListFragment();
        VehicleScreens.host(fragment);
        // The row is looked up after the list has eight laid-out children, so null here would mean
        // the registration is missing.
        View row = swiped(VehicleScreens.vehicleList(fragment, 8), "MH12AB1234");
        // The reset card shows for admin, who has the reset permission.
        assertEquals(View.VISIBLE, row.findViewById(R.id.resetCardView).getVisibility());
        row.findViewById(R.id.resetPasswordBtn).performClick();
        // The reset button opens a confirmation dialog, and only its reset button sends the
        // request.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.resetBtn).performClick();
        Backend.waitFor(() -> "You are successfully reset your vehicle date.".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog closes only after the success toast, which is why the test waits for it
        // separately.
        Backend.waitFor(() -> !dialog.isShowing());
        // The odometer now counts only from the reset, not from the vehicle's base reading.
        assertTrue(odometer(session, "10001") < 15517);
    }

    @Test
    public void usersDialogListsTheVehiclesUsersAndGroup() throws Exception {
        Backend.signIn("admin", "admin@123");
        VehicleListFragment fragment = new VehicleListFragment();
        VehicleScreens.host(fragment);
        RecyclerView list = VehicleScreens.vehicleList(fragment, 8);

        RecyclerView[] lists = usersDialog(list, "MH12AB1234");
        // Each list must show exactly one row, the vehicle's single user and single group.
        Backend.waitFor(() -> lists[0].getChildCount() == 1 && lists[1].getChildCount() == 1);
        assertEquals("ops.manager", VehicleScreens.text(lists[0].getChildAt(0), R.id.nameTextView));
        assertEquals("ops@fleet.example.local", VehicleScreens.text(lists[0].getChildAt(0), R.id.detailTextView));
        assertEquals("Demo Logistics", VehicleScreens.text(lists[1].getChildAt(0), R.id.nameTextView));
        ShadowDialog.getLatestDialog().findViewById(R.id.closeDialog).performClick();

        // A vehicle assigned to nobody: its group only.
        RecyclerView[] none = usersDialog(list, "MH12NP6789");
        // An empty users list has no child views either way, so the test waits for its adapter to
        // be set before checking the item count.
        Backend.waitFor(() -> none[0].getAdapter() != null && none[1].getChildCount() == 1);
        // An adapter with zero items means the answer arrived with no users, rather than not
        // having arrived yet.
        assertEquals(0, none[0].getAdapter().getItemCount());
    }

    /**
     * SwipeLayout.open reveals the action buttons at once with no gesture, the same end state a
     * user's swipe settles into.
     */
    private static View swiped(RecyclerView list, String registrationNo) {
        View row = VehicleScreens.row(list, registrationNo);
        ((SwipeLayout) row.findViewById(R.id.swipe)).open();
        return row;
    }

    /** Opens the row's users dialog: {users list, user groups list}. */
    private static RecyclerView[] usersDialog(RecyclerView list, String registrationNo) {
        View row = swiped(list, registrationNo);
        // The assign card is visible only with the users permission, so this fails early for a
        // user without it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.assignCardView).getVisibility());
        row.findViewById(R.id.groupBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The two lists come from the latest dialog, which is the one the group button has just
        // opened.
        return new RecyclerView[]{dialog.findViewById(R.id.userRecyclerView), dialog.findViewById(R.id.userGroupRecyclerView)};
    }

    /** A later liveTrackingData answer: the vehicle's odometer in km. */
    private static double odometer(UserPreference session, String deviceId) throws Exception {
        // The body mirrors a liveTrackingData request for one device, signed with the session's
        // user name and hash key.
        JsonObject body = new JsonObject();
        body.addProperty("action", "track");
        body.addProperty("user_name", session.getData("UserName"));
        body.addProperty("hash_key", session.getData("HashKey"));
        body.addProperty("device_id", deviceId);
        ApiInterface api = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class);
        // The first vehicle in the answer is taken. The odo string is parsed as a double, so a
        // non-numeric value ends the test with a NumberFormatException.
        return Double.parseDouble(api.liveTrackingData(body).execute().body().getData().getVehicles().get(0).getOdo());
    }

    @Test
    public void errorStatusesForTheResetOrTheUsersDialogAreReported() throws Exception {
        Backend.signIn("admin", "admin@123");
        VehicleListFragment fragment = new VehicleListFragment();
        VehicleScreens.host(fragment);
        RecyclerView list = VehicleScreens.vehicleList(fragment, 8);
        // Both calls are set to fail before any button is tapped, and each failure is awaited in
        // turn.
        Backend.fail("resetVehicleDate", "getUserGroupDetails");
        swiped(list, "MH12AB1234").findViewById(R.id.resetPasswordBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.resetBtn).performClick();
        Backend.waitForFailed(1);
        String error = fragment.getString(R.string.errorText);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // A failed reset keeps the confirmation dialog open.
        assertTrue(dialog.isShowing());

        // Clearing the toasts ensures the last assertion sees a new error toast from the users
        // dialog, not the one left by the reset.
        ShadowToast.reset();
        usersDialog(list, "MH12AB1234");
        Backend.waitForFailed(2);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
    }
}
