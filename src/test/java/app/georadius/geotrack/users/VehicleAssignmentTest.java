/*
 * Tests the vehicle assignment screen opened from a user row. ticks() lays out the vehicle list
 * and maps each checkbox label to its box, ticked() reads the checked ones in sorted order, and
 * vehiclesOf() checks the stored result by logging in as the assigned user. Tests cover opening
 * from the row, toggling ticks and saving, reopening, refusal for a non-admin, and saving with
 * nothing ticked.
 */
package app.georadius.geotrack.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.VehicleAssignmentActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.dao_class.Login;
import app.georadius.geotrack.dao_class.ReturnJson;

/** VehicleAssignmentActivity, opened from a user row's assign action. */
@RunWith(RobolectricTestRunner.class)
public class VehicleAssignmentTest {

    /**
     * Returns -1 while no adapter is set; the refused screen keeps this value.
     */
    static int rowCount(VehicleAssignmentActivity activity) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.vehicleRecyclerView)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Registration number -> tick, as shown. */
    static Map<String, CheckBox> ticks(VehicleAssignmentActivity activity) {
        // The TreeMap sorts by label, so ticked() comes out in sorted order and matches List.of
        // literals written in that order.
        Map<String, CheckBox> ticks = new TreeMap<>();
        for (View row : UserListTest.rows(activity.findViewById(R.id.vehicleRecyclerView))) {
            CheckBox box = row.findViewById(R.id.selectCheckBox);
            // The key is the checkbox's own text, and a repeated label would replace the earlier
            // box.
            ticks.put(box.getText().toString(), box);
        }
        return ticks;
    }

    static List<String> ticked(VehicleAssignmentActivity activity) {
        List<String> ticked = new ArrayList<>();
        for (Map.Entry<String, CheckBox> tick : ticks(activity).entrySet()) {
            if (tick.getValue().isChecked()) {
                ticked.add(tick.getKey());
            }
        }
        return ticked;
    }

    /** The registration numbers in the user's own vehicle list, after signing in as them. */
    static List<String> vehiclesOf(String user, String password) throws Exception {
        ApiInterface api = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class);
        // Logging in as the user gives the hash key that the vehicle search requires.
        Login login = api.doLogin("login", "1", user, password, null).execute().body();
        List<String> list = new ArrayList<>();
        for (ReturnJson vehicle : api.getSearchVehicleData("search_json", user, login.getData().getHashKey())
                .execute().body().getData().getReturnJson()) {
            list.add(vehicle.getRegistrationNo());
        }
        // sort(null) uses natural String order, matching the sorted output of ticked().
        list.sort(null);
        return list;
    }

    @Test
    public void assignmentShowsTheUsersVehiclesTickedAndSavesTheTicks() throws Exception {
        Backend.signIn("admin", "admin@123");
        FragmentActivity list = UserListTest.openUserList(3).get();
        View row = UserListTest.openRow(list, "viewer");
        assertEquals(View.VISIBLE, row.findViewById(R.id.assignCardView).getVisibility());
        row.findViewById(R.id.assignBtn).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VehicleAssignmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2003", intent.getStringExtra("userId"));

        VehicleAssignmentActivity activity = Robolectric.buildActivity(VehicleAssignmentActivity.class, intent).setup().get();
        // The screen lists 8 vehicles for this group, whether ticked or not.
        Backend.waitFor(() -> rowCount(activity) == 8);
        // Initially ticked boxes show the user's current assignment.
        assertEquals(List.of("MH12JK7890", "MH14EF9012"), ticked(activity));

        // Clicking a ticked box unticks it and clicking an unticked box ticks it, leaving 2 ticked
        // in all.
        ticks(activity).get("MH14EF9012").performClick();
        ticks(activity).get("MH12NP6789").performClick();
        activity.findViewById(R.id.submitButton).performClick();
        UserListTest.waitForToast("2 vehicle(s) assigned to viewer");
        assertTrue(activity.isFinishing());
        // The saved set is read back from the user's own vehicle list, not from this screen.
        assertEquals(List.of("MH12JK7890", "MH12NP6789"), vehiclesOf("viewer", "view@123"));

        VehicleAssignmentActivity reopened = Robolectric.buildActivity(VehicleAssignmentActivity.class, intent).setup().get();
        Backend.waitFor(() -> rowCount(reopened) == 8);
        // A fresh screen for the same user starts with the newly saved ticks.
        assertEquals(List.of("MH12JK7890", "MH12NP6789"), ticked(reopened));
    }

    @Test
    public void onlyAnAdminMayAssignAndNoTickTakesEveryVehicleAway() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        // The intent carries only the user id; no type extra is needed.
        Intent intent = new Intent().putExtra("userId", "2003");
        VehicleAssignmentActivity refused = Robolectric.buildActivity(VehicleAssignmentActivity.class, intent).setup().get();
        UserListTest.waitForToast("Only an administrator can manage users");
        // After the refusal the list never gets an adapter.
        assertEquals(-1, rowCount(refused));

        Backend.signIn("admin", "admin@123");
        VehicleAssignmentActivity activity = Robolectric.buildActivity(VehicleAssignmentActivity.class, intent).setup().get();
        Backend.waitFor(() -> rowCount(activity) == 8);
        // Only checked boxes are clicked, because clicking an unchecked box would tick it.
        for (CheckBox box : ticks(activity).values()) {
            if (box.isChecked()) {
                box.performClick();
            }
        }
        activity.findViewById(R.id.submitButton).performClick();
        UserListTest.waitForToast("0 vehicle(s) assigned to viewer");
        ApiInterface api = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class);
        Login login = api.doLogin("login", "1", "viewer", "view@123", null).execute().body();
        // With no vehicle left, the user's search answers with a message rather than a list.
        assertEquals("No vehicle assigned to you",
                api.getSearchVehicleData("search_json", "viewer", login.getData().getHashKey()).execute().body().getMessage());
    }
}
