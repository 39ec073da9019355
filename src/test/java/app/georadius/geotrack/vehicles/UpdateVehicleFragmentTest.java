/*
 * Tests the vehicle update form as the map screen opens it: each test builds UpdateVehicleFragment
 * with one vehicle's fixed details, hosts it in a plain FragmentActivity, picks a type and taps
 * submit. The server's copy is then read back through VehicleScreens.listed. Each test signs in
 * first, because listed takes the user name and hash key from UserPreference and so sees the
 * server as the last signed-in user does. The tests wait for the spinner to show a loaded type
 * before touching it, because the types arrive after the view exists.
 */
package app.georadius.geotrack.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.dao_class.ReturnJson;
import app.georadius.geotrack.fragment.UpdateVehicleFragment;

/** Job 5: updating a vehicle from its map screen, hosted with the arguments the map screen passes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVehicleFragmentTest {

    /**
     * Passed into the fragment's constructor, and reused across tests because the fragment takes
     * it as an argument rather than from its host.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** As GoogleMapDetailsActivity builds it for MH12AB1234 (driver id from the live data). */
    private UpdateVehicleFragment mapScreensFragment(String vehicleTypeId) {
        // Only the vehicle type id varies. "1" leads the spinner to Car once the types load, and
        // the string "null" leaves it on its placeholder. Device id 10001 is the one that listed
        // later looks up.
        return new UpdateVehicleFragment("10001", "5755000004401", "864502030001101", "Sales", "MH12AB1234",
                context, vehicleTypeId, "Sunil Patil", "9822001101", "DRV-101");
    }

    @Test
    public void submitUpdatesTheVehicleAndOpensTheDashboard() throws Exception {
        Backend.signIn("admin", "admin@123");
        UpdateVehicleFragment fragment = mapScreensFragment("1");
        ActivityController<FragmentActivity> host = VehicleScreens.host(fragment);
        Spinner types = fragment.requireView().findViewById(R.id.vehicleTypeSpinner);
        // Waiting for Car proves the types have arrived and the id "1" was matched, so the later
        // setSelection cannot be overwritten by a late load.
        Backend.waitFor(() -> "Car".equals(types.getSelectedItem()));

        // position throws an AssertionError if SUV is not among the loaded types, rather than
        // selecting position -1.
        types.setSelection(VehicleEditTest.position(types, "SUV"));
        ((EditText) fragment.requireView().findViewById(R.id.driverNameEditText)).setText("Ravi Kale");
        // The submit reads the spinner, so the test waits until the new selection is reported
        // before clicking.
        Backend.waitFor(() -> "SUV".equals(types.getSelectedItem()));
        fragment.requireView().findViewById(R.id.submitButton).performClick();
        Backend.waitFor(() -> "Vehicle MH12AB1234 updated".equals(ShadowToast.getTextOfLatestToast()));
        // The fragment starts the dashboard through its host, so the intent is recorded on the
        // FragmentActivity's shadow.
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());

        ReturnJson listed = VehicleScreens.listed("10001");
        assertEquals("SUV", listed.getVehicleTypeName());
        assertEquals("Ravi Kale", listed.getFleetDriverName());
        // The driver id passed in at construction is sent back unchanged even though the driver
        // name was edited.
        assertEquals("DRV-101", listed.getDriverId());
    }

    @Test
    public void noTypeOrNoEditPermissionIsRefused() throws Exception {
        // A vehicle type id of "null" leaves the spinner on its placeholder.
        Backend.signIn("admin", "admin@123");
        UpdateVehicleFragment fragment = mapScreensFragment("null");
        VehicleScreens.host(fragment);
        Spinner types = fragment.requireView().findViewById(R.id.vehicleTypeSpinner);
        Backend.waitFor(() -> "Vehicle Type".equals(types.getSelectedItem()));
        fragment.requireView().findViewById(R.id.submitButton).performClick();
        // This is checked right after the click with no wait, so the refusal is shown without
        // waiting on the server.
        assertEquals("Please select Vehicle Type", ShadowToast.getTextOfLatestToast());

        // ops.manager lacks the vehicle edit menu (112): the server refuses the update.
        Backend.signIn("ops.manager", "ops@123");
        UpdateVehicleFragment refused = mapScreensFragment("1");
        ActivityController<FragmentActivity> host = VehicleScreens.host(refused);
        Spinner opsTypes = refused.requireView().findViewById(R.id.vehicleTypeSpinner);
        Backend.waitFor(() -> "Car".equals(opsTypes.getSelectedItem()));
        refused.requireView().findViewById(R.id.submitButton).performClick();
        Backend.waitFor(() -> "You are not allowed to edit vehicles".equals(ShadowToast.getTextOfLatestToast()));
        // A refused update must not leave the page, so no activity was started.
        assertEquals(null, shadowOf(host.get()).getNextStartedActivity());
        // The server copy keeps Car, so the refusal happened before anything was stored.
        assertEquals("Car", VehicleScreens.listed("10001").getVehicleTypeName());
    }

    @Test
    public void theFormOutlivesRecreationAndAnErrorStatusOrLeavingEarlyKeepsThePage() throws Exception {
        Backend.signIn("admin", "admin@123");
        ActivityController<FragmentActivity> host = VehicleScreens.host(mapScreensFragment("1"));
        // After recreate, the FragmentManager restores its own fragment instance, so the view is
        // found again through the content container rather than through the original reference.
        host.recreate();
        FragmentManager fragments = host.get().getSupportFragmentManager();
        View form = fragments.findFragmentById(android.R.id.content).requireView();
        Spinner types = form.findViewById(R.id.vehicleTypeSpinner);
        Backend.waitFor(() -> "Car".equals(types.getSelectedItem()));
        // The registration number was restored into the new view.
        assertEquals("MH12AB1234", ((EditText) form.findViewById(R.id.registrationNoEditText)).getText().toString());

        Backend.fail("updateVehicalType", "getVehicalType");
        form.findViewById(R.id.submitButton).performClick();
        // Only the update call has failed by now, since the types had already loaded before the
        // failures were set.
        Backend.waitForFailed(1);
        assertNull(shadowOf(host.get()).getNextStartedActivity());

        // A new page, left before its vehicle types come.
        fragments.beginTransaction().replace(android.R.id.content, mapScreensFragment("1")).commitNow();
        // The page is removed straight after it is added, so the types request it made is answered
        // only after it has gone.
        fragments.beginTransaction().remove(fragments.findFragmentById(android.R.id.content)).commitNow();
        // The second failure is the types answer for the removed page, so the test waits for it to
        // arrive after the page has gone.
        Backend.waitForFailed(2);
    }
}
