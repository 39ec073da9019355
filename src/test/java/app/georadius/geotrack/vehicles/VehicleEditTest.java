/*
 * Tests editing a vehicle in VehicleEditActivity. The edit screen is opened from a swiped list
 * row, and the test checks both the intent extras the row passes and what the server keeps
 * afterwards. openEdit returns the started intent, and each test builds the edit activity from it
 * on its own, so the same intent can start the screen more than once. A success is shown by the
 * activity finishing. Refusals and failures leave it open and the server copy of vehicle 10002 as
 * Truck.
 */
package app.georadius.geotrack.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.VehicleEditActivity;
import app.georadius.geotrack.fragment.VehicleListFragment;

/** Job 2: editing a vehicle from its swiped row (permission 112). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class VehicleEditTest {

    /**
     * Used only to read string resources for the expected toast texts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void editFromRowChangesTheListedVehicle() throws Exception {
        Backend.signIn("admin", "admin@123");
        VehicleListFragment fragment = new VehicleListFragment();
        ActivityController<FragmentActivity> host = VehicleScreens.host(fragment);
        RecyclerView list = VehicleScreens.vehicleList(fragment, 8);
        Intent intent = openEdit(host, list, "MH12CD5678");
        // The row passes the device id, type id and driver id, and the edit screen preselects its
        // type from them.
        assertEquals("10002", intent.getStringExtra("deviceId"));
        assertEquals("2", intent.getStringExtra("vehicleTypeId"));
        assertEquals("DRV-102", intent.getStringExtra("driverId"));

        // setup runs the activity through create, start and resume, which starts the vehicle types
        // request.
        VehicleEditActivity edit = Robolectric.buildActivity(VehicleEditActivity.class, intent).setup().get();
        Spinner types = edit.findViewById(R.id.vehicleTypeSpinner);
        // The type id "2" from the intent must resolve to Truck once the types arrive.
        Backend.waitFor(() -> "Truck".equals(types.getSelectedItem()));
        assertEquals("MH12CD5678", VehicleScreens.text(edit.getWindow().getDecorView(), R.id.vehicleNameTextView));
        assertEquals("Ganesh Jadhav", ((EditText) edit.findViewById(R.id.driverNameEditText)).getText().toString());

        types.setSelection(position(types, "Bus"));
        ((EditText) edit.findViewById(R.id.registrationNoEditText)).setText("MH12CD0001");
        ((EditText) edit.findViewById(R.id.driverNameEditText)).setText("Nitin Gore");
        Backend.waitFor(() -> "Bus".equals(types.getSelectedItem()));
        edit.findViewById(R.id.submitButton).performClick();
        // Only a successful update finishes the activity, so the toast is read after that point.
        Backend.waitFor(edit::isFinishing);
        assertEquals("Vehicle MH12CD0001 updated", ShadowToast.getTextOfLatestToast());

        // Back on the list (it reloads on resume), the row shows the change.
        host.pause().resume();
        Backend.waitFor(() -> VehicleScreens.row(list, "MH12CD0001") != null);
        // The row looked up under its new registration shows the new type, so both changes reached
        // the server and the list.
        assertEquals("Bus", VehicleScreens.text(VehicleScreens.row(list, "MH12CD0001"), R.id.tvVehicleType));
        assertEquals("Nitin Gore", VehicleScreens.listed("10002").getFleetDriverName());
    }

    @Test
    public void labelAndTakenRegistrationAreRefusedAndTheFormStaysOpen() throws Exception {
        Backend.signIn("admin", "admin@123");
        VehicleListFragment fragment = new VehicleListFragment();
        ActivityController<FragmentActivity> host = VehicleScreens.host(fragment);
        Intent intent = openEdit(host, VehicleScreens.vehicleList(fragment, 8), "MH12CD5678");
        VehicleEditActivity edit = Robolectric.buildActivity(VehicleEditActivity.class, intent).setup().get();
        Spinner types = edit.findViewById(R.id.vehicleTypeSpinner);
        Backend.waitFor(() -> "Truck".equals(types.getSelectedItem()));

        // Leaving the spinner on its "Vehicle type" label does not send the first real type.
        types.setSelection(0);
        Backend.waitFor(() -> "Vehicle type".equals(types.getSelectedItem()));
        edit.findViewById(R.id.submitButton).performClick();
        // The check is made right after the click, so the placeholder is refused without a
        // request.
        assertEquals(context.getString(R.string.select_vehicle_alert), ShadowToast.getTextOfLatestToast());

        types.setSelection(position(types, "Van"));
        ((EditText) edit.findViewById(R.id.registrationNoEditText)).setText("mh12ab1234");
        Backend.waitFor(() -> "Van".equals(types.getSelectedItem()));
        edit.findViewById(R.id.submitButton).performClick();
        // The lower-case mh12ab1234 collides with vehicle 10001's MH12AB1234, so the server
        // compares registrations without regard to case.
        Backend.waitFor(() -> "Registration number mh12ab1234 is already in use".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // The rejected submit changed nothing, so the vehicle keeps Truck rather than Van.
        assertEquals("Truck", VehicleScreens.listed("10002").getVehicleTypeName());
    }

    /** Swipes the row open, taps Edit and answers the intent it started. */
    static Intent openEdit(ActivityController<FragmentActivity> host, RecyclerView list, String registrationNo) {
        View row = VehicleScreens.row(list, registrationNo);
        ((SwipeLayout) row.findViewById(R.id.swipe)).open();
        // The edit card is visible only with the edit permission, so a missing permission fails
        // here before the click.
        assertEquals(View.VISIBLE, row.findViewById(R.id.editCardView).getVisibility());
        row.findViewById(R.id.editBtn).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would return the next one or null.
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(VehicleEditActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns the first position whose item equals the given text. The match uses String.equals,
     * so it holds only for adapter items that are Strings.
     */
    static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        // Failing here, rather than returning -1, stops setSelection from being given a position
        // that does not exist.
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void errorStatusesForTheTypesOrTheUpdateKeepTheFormOpen() throws Exception {
        Backend.signIn("admin", "admin@123");
        VehicleListFragment fragment = new VehicleListFragment();
        ActivityController<FragmentActivity> host = VehicleScreens.host(fragment);
        Intent intent = openEdit(host, VehicleScreens.vehicleList(fragment, 8), "MH12CD5678");
        Backend.fail("getVehicleType");
        // The types request fails while the activity is being set up, so no type is ever selected.
        VehicleEditActivity failed = Robolectric.buildActivity(VehicleEditActivity.class, intent).setup().get();
        Backend.waitForFailed(1);
        // The progress indicator is hidden again after the failure rather than left spinning.
        assertEquals(View.GONE, failed.findViewById(R.id.avi_progress).getVisibility());

        Backend.fail("updateVehicalType");
        VehicleEditActivity edit = Robolectric.buildActivity(VehicleEditActivity.class, intent).setup().get();
        Spinner types = edit.findViewById(R.id.vehicleTypeSpinner);
        Backend.waitFor(() -> "Truck".equals(types.getSelectedItem()));
        edit.findViewById(R.id.submitButton).performClick();
        Backend.waitForFailed(1);
        // A failed update keeps the form open, just as a refused one does.
        assertFalse(edit.isFinishing());
    }
}
