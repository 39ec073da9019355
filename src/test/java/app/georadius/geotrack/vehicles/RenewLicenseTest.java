/*
 * Tests the license renewal screen in two ways: opened from an expired vehicle's label in the
 * vehicle list, and opened directly. The user list is searched, a user is picked with pick(), and
 * the renew button is pressed. The result is read from the message view and, where needed, from
 * the vehicle list or VehicleScreens.listed. An unpaid renewal changes nothing, while a renewal
 * marked paid through StubServer.markRenewalPaid extends only the expired vehicles by one year.
 */
package app.georadius.geotrack.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SearchView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.RenewLicenseActivity;
import app.georadius.geotrack.fragment.VehicleListFragment;
import stubserver.StubServer;

/** Job 6: renewing a user's expired vehicles from the expiry label; paying is not served here. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class RenewLicenseTest {

    /**
     * A billing date three days before today with an end-of-day time, compared against the
     * vehicle's stored date after the unpaid attempt.
     */
    private static final String EXPIRED = LocalDate.now().minusDays(3) + " 23:59:59";

    @Test
    public void expiredLabelOpensRenewalWhichAnswersUnpaidAndRenewsNothing() throws Exception {
        Backend.signIn("admin", "admin@123");
        VehicleListFragment fragment = new VehicleListFragment();
        ActivityController<FragmentActivity> host = VehicleScreens.host(fragment);
        // Waits for the 8-vehicle list, then finds the row by registration number.
        View expiredRow = VehicleScreens.row(VehicleScreens.vehicleList(fragment, 8), "MH12NP6789");
        expiredRow.findViewById(R.id.checkExpiredTextView).performClick();
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(RenewLicenseActivity.class.getName(), intent.getComponent().getClassName());

        RenewLicenseActivity renew = Robolectric.buildActivity(RenewLicenseActivity.class, intent).setup().get();
        RecyclerView users = renew.findViewById(R.id.renewUserRecyclerView);
        // The admin, and the group's active users.
        Backend.waitFor(() -> users.getChildCount() == 3);
        ((SearchView) renew.findViewById(R.id.searchView)).setQuery("ADMIN@", false);
        Backend.waitFor(() -> users.getChildCount() == 1);
        pick(users, "admin@fleet.example.local");
        View renewButton = renew.findViewById(R.id.renewButton);
        renewButton.performClick();
        Backend.waitFor(() -> renew.findViewById(R.id.renewMessageTextView).getVisibility() == View.VISIBLE);
        assertEquals("Payment not received: 1 expired vehicle(s) of admin@fleet.example.local not renewed",
                VehicleScreens.text(renew.getWindow().getDecorView(), R.id.renewMessageTextView));
        // The vehicle's billing date is unchanged after the unpaid attempt.
        assertEquals(EXPIRED, VehicleScreens.listed("10007").getNextBillingDate());
    }

    @Test
    public void paidRenewalExtendsTheExpiredVehiclesOnly() throws Exception {
        // Keeps the server handle so the test can mark a renewal as paid.
        StubServer server = Backend.start();
        Backend.signIn("admin", "admin@123");
        RenewLicenseActivity renew = Robolectric.buildActivity(RenewLicenseActivity.class).setup().get();
        RecyclerView users = renew.findViewById(R.id.renewUserRecyclerView);
        View renewButton = renew.findViewById(R.id.renewButton);
        // The renew button stays disabled until a user is picked.
        assertFalse(renewButton.isEnabled());
        Backend.waitFor(() -> users.getChildCount() == 3);

        // A user with no expired vehicle: nothing to renew.
        pick(users, "ops@fleet.example.local");
        renewButton.performClick();
        // A user with no expired vehicle gets a message, and nothing is renewed.
        Backend.waitFor(() -> "No expired vehicle for ops@fleet.example.local".equals(message(renew)));

        // Only the test's own call into the server stands for a payment.
        server.markRenewalPaid(Backend.COMPANY, "2001");
        pick(users, "admin@fleet.example.local");
        renewButton.performClick();
        // The new validity is one year from today, e.g. a renewal made today runs until the same
        // day next year.
        String until = LocalDate.now().plusYears(1).toString();
        Backend.waitFor(() -> ("1 vehicle(s) of admin@fleet.example.local renewed until " + until).equals(message(renew)));

        // The list now shows the new validity and no expiry label on that vehicle.
        VehicleListFragment fragment = new VehicleListFragment();
        VehicleScreens.host(fragment);
        RecyclerView list = VehicleScreens.vehicleList(fragment, 8);
        View renewed = VehicleScreens.row(list, "MH12NP6789");
        // The list shows the new date with the end-of-day time appended.
        assertEquals(until + " 23:59:59", VehicleScreens.text(renewed, R.id.tvBillingValidity));
        assertEquals(View.GONE, renewed.findViewById(R.id.checkExpiredTextView).getVisibility());
        // A vehicle that is only expiring soon was not renewed.
        assertEquals(View.VISIBLE, VehicleScreens.row(list, "MH12JK7890").findViewById(R.id.checkExpiredTextView).getVisibility());
    }

    private static void pick(RecyclerView users, String email) {
        // Only rows that are laid out are searched, so the user must be on screen under the
        // current filter.
        for (int i = 0; i < users.getChildCount(); i++) {
            View row = users.getChildAt(i);
            if (email.equals(VehicleScreens.text(row, R.id.vehicleNameTextView))) {
                // The selection is made by clicking the row's layout, not its text.
                row.findViewById(R.id.selectVehicleLayout).performClick();
                return;
            }
        }
        throw new AssertionError(email + " not listed");
    }

    private static String message(RenewLicenseActivity renew) {
        return VehicleScreens.text(renew.getWindow().getDecorView(), R.id.renewMessageTextView);
    }
}
