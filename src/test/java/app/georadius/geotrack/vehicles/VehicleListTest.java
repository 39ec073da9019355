/*
 * Tests the Vehicles tab list: the billing validity and expiry labels, case-insensitive search,
 * permission-gated row actions and pull-to-refresh. Rows are found by their registration text
 * among laid-out children, and the tall window qualifier keeps all eight vehicles laid out.
 * Refresh is driven by calling the SwipeRefreshLayout's own listener after a change made straight
 * through the API, so the list can only show the change by reloading.
 */
package app.georadius.geotrack.vehicles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.LocalDate;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.fragment.VehicleListFragment;

/** Job 1: the Vehicles tab's list, its expiry labels, search and pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class VehicleListTest {

    /**
     * Used to resolve the colour and string resources the labels are compared with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listShowsValidityAndExpiryLabelsSearchesAndRefreshes() throws Exception {
        UserPreference session = Backend.signIn("admin", "admin@123");
        VehicleListFragment fragment = new VehicleListFragment();
        VehicleScreens.host(fragment);
        RecyclerView list = VehicleScreens.vehicleList(fragment, 8);

        View fine = VehicleScreens.row(list, "MH12AB1234");
        // Validity is shown as a date 210 days from today followed by 23:59:59, with no expiry
        // label.
        assertEquals(LocalDate.now().plusDays(210) + " 23:59:59", VehicleScreens.text(fine, R.id.tvBillingValidity));
        assertEquals("Car", VehicleScreens.text(fine, R.id.tvVehicleType));
        assertEquals(View.GONE, fine.findViewById(R.id.checkExpiredTextView).getVisibility());

        TextView soon = VehicleScreens.row(list, "MH12JK7890").findViewById(R.id.checkExpiredTextView);
        assertEquals(View.VISIBLE, soon.getVisibility());
        assertEquals(context.getString(R.string.soon_expired), soon.getText().toString());
        // The colour is compared as a resolved int, so the label must use the yellow resource
        // exactly.
        assertEquals(context.getColor(R.color.yellow), soon.getCurrentTextColor());

        View expiredRow = VehicleScreens.row(list, "MH12NP6789");
        TextView expired = expiredRow.findViewById(R.id.checkExpiredTextView);
        assertEquals(View.VISIBLE, expired.getVisibility());
        assertEquals(context.getString(R.string.expired), expired.getText().toString());
        assertEquals(context.getColor(R.color.red), expired.getCurrentTextColor());
        // Only an expired row gets the dark background on its swipe layout.
        assertEquals(context.getColor(R.color.dark_light), background(expiredRow));

        // Search by registration number, ignoring case; the first row then shows the expired
        // vehicle, and after another search a valid one again, no longer on the dark background.
        SearchView searchView = fragment.requireView().findViewById(R.id.searchView);
        // Passing false does not submit, so the list filters as the text changes. "np67" matches
        // only MH12NP6789, ignoring case.
        searchView.setQuery("np67", false);
        Backend.waitFor(() -> list.getChildCount() == 1);
        assertNotNull(VehicleScreens.row(list, "MH12NP6789"));
        searchView.setQuery("mh12ab", false);
        Backend.waitFor(() -> VehicleScreens.row(list, "MH12AB1234") != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row for the valid vehicle may reuse the expired row's view, so white here shows that
        // the background is reset on each bind.
        assertEquals(context.getColor(R.color.white), background(VehicleScreens.row(list, "MH12AB1234")));
        searchView.setQuery("", false);
        // An empty query brings back all eight rows.
        Backend.waitFor(() -> list.getChildCount() == 8);

        // Another device renames a vehicle; pulling to refresh shows it.
        ApiInterface api = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class);
        // Result 0 is asserted as the accepted answer for renaming device 10008 to MH12QR0999
        // under the same session.
        assertEquals(0, api.updateVehicalType("vehicleedit", "1", "10008", "73", "MH12QR0999", "", "", "", "",
                session.getData("UserName"), session.getData("HashKey")).execute().body().getResult());
        SwipeRefreshLayout pullToRefresh = fragment.requireView().findViewById(R.id.pullToRefresh);
        // Setting refreshing first reproduces the spinner state that a pull-down gesture leaves
        // before calling the listener.
        pullToRefresh.setRefreshing(true);
        refreshListener(pullToRefresh).onRefresh();
        Backend.waitFor(() -> VehicleScreens.row(list, "MH12QR0999") != null);
        // The listener turns the spinner off once the reloaded list has arrived.
        assertFalse(pullToRefresh.isRefreshing());
    }

    @Test
    public void withoutVehiclePermissionsRowsHaveNoActions() throws Exception {
        // ops.manager has the Vehicles tab (17) but none of edit 112, users 122, reset 129, billing 182;
        // the server lists only the vehicles assigned to the user.
        Backend.signIn("ops.manager", "ops@123");
        VehicleListFragment fragment = new VehicleListFragment();
        VehicleScreens.host(fragment);
        // Only four vehicles are assigned to ops.manager, so the list waits for four rows.
        RecyclerView list = VehicleScreens.vehicleList(fragment, 4);
        // Every laid-out row is checked, which with four rows is every vehicle.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(View.GONE, row.findViewById(R.id.editCardView).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.resetCardView).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.assignCardView).getVisibility());
        }
        assertNotNull(VehicleScreens.row(list, "MH14LM2345"));
    }

    private static int background(View row) {
        // The cast assumes the swipe layout's background is a ColorDrawable, and throws
        // ClassCastException otherwise.
        return ((ColorDrawable) row.findViewById(R.id.swipe).getBackground()).getColor();
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) throws Exception {
        // What a pull-down gesture calls.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(layout);
    }
}
