/*
 * Drives the drawer's own screens under Robolectric against Backend, each test signing in as a
 * seeded user first. List screens are read through listed, which waits until the adapter is set
 * and the progress view is gone and then lays every row out, so row indexes match the seed order.
 * Switch and send actions are judged by the toast text they end with, and persistence is checked
 * by building a fresh activity and reading its list again.
 */
package app.georadius.geotrack.account;

import static app.georadius.geotrack.account.AccountScreens.rows;
import static app.georadius.geotrack.account.AccountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.AboutActivity;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.FeedBackActivity;
import app.georadius.geotrack.activity.NotificationAlertActivirty;
import app.georadius.geotrack.activity.NotificationSettingActivity;
import app.georadius.geotrack.activity.ParkingModeActivity;
import app.georadius.geotrack.activity.VehicleMaintenanceActivity;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    /** Waits for the screen's list answer and answers its rows. */
    private static List<View> listed(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Both conditions are needed: the adapter can be attached before the answer arrives, and
        // the progress view going to GONE marks that the rows are filled.
        Backend.waitFor(() -> list.getAdapter() != null
                && activity.findViewById(R.id.avi_progress).getVisibility() == View.GONE);
        return rows(list);
    }

    private static Switch notificationSwitch(View row) {
        return row.findViewById(R.id.notificationStatus);
    }

    @Test
    public void notificationSwitchSendsTheNewStateAndTheListShowsIt() throws Exception {
        Backend.signIn("admin", "admin@123");
        NotificationSettingActivity activity = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        List<View> rows = listed(activity);
        // Row positions below are fixed by this count of nine: row 0 starts switched on and row 3
        // starts switched off.
        assertEquals(9, rows.size());
        assertTrue(text(rows.get(0), R.id.notificationTypeTextView).endsWith("Over Speed"));
        assertTrue(text(rows.get(1), R.id.alertTimeTextView).endsWith("08:00:00 - 20:00:00"));
        assertTrue(notificationSwitch(rows.get(0)).isChecked());
        assertFalse(notificationSwitch(rows.get(3)).isChecked());

        notificationSwitch(rows.get(0)).performClick();
        Backend.waitFor(() -> "Notification turned off".equals(ShadowToast.getTextOfLatestToast()));
        // Listing again re-lays the list out, so the row read here reflects the adapter after the
        // change rather than the view that was clicked.
        assertFalse(notificationSwitch(listed(activity).get(0)).isChecked());
        notificationSwitch(listed(activity).get(3)).performClick();
        Backend.waitFor(() -> "Notification turned on".equals(ShadowToast.getTextOfLatestToast()));

        // A new activity loads the list afresh, so these checks pass only if the two changes were
        // kept by the server, not only in the first screen.
        List<View> reopened = listed(Robolectric.buildActivity(NotificationSettingActivity.class).setup().get());
        assertFalse(notificationSwitch(reopened.get(0)).isChecked());
        assertTrue(notificationSwitch(reopened.get(3)).isChecked());
    }

    @Test
    public void feedbackNeedsTextAndIsSent() throws Exception {
        Backend.signIn("viewer", "view@123");
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText feedback = activity.findViewById(R.id.feedbackEditText);
        activity.findViewById(R.id.sendButton).performClick();
        // Sending with an empty field sets an error on the field and makes no request, so no toast
        // is awaited here.
        assertEquals(activity.getString(R.string.enterFeedback), feedback.getError().toString());
        feedback.setText("The map is slow on 3G");
        activity.findViewById(R.id.sendButton).performClick();
        Backend.waitFor(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        // The field is cleared once the thank-you toast has shown, so an empty text here means the
        // send completed.
        assertEquals("", feedback.getText().toString());
    }

    @Test
    public void parkingModeSwitchesOnlyStoppedVehicles() throws Exception {
        Backend.signIn("admin", "admin@123");
        ParkingModeActivity activity = Robolectric.buildActivity(ParkingModeActivity.class).setup().get();
        List<View> rows = listed(activity);
        assertEquals(8, rows.size());
        // Seed: row 6 (MH12NP6789) is stopped and not parked, row 0 (MH12AB1234) is moving.
        assertEquals("MH12NP6789", text(rows.get(6), R.id.vehicleNameTextView));
        assertEquals(activity.getString(R.string.parkingOffText), text(rows.get(6), R.id.parkingStatusTextView));
        ((Switch) rows.get(6).findViewById(R.id.parkingSwitch)).performClick();
        Backend.waitFor(() -> "Parking mode turned on for MH12NP6789".equals(ShadowToast.getTextOfLatestToast()));
        View row = listed(activity).get(6);
        assertTrue(((Switch) row.findViewById(R.id.parkingSwitch)).isChecked());
        assertEquals(activity.getString(R.string.parkingOnText), text(row, R.id.parkingStatusTextView));

        ((Switch) listed(activity).get(0).findViewById(R.id.parkingSwitch)).performClick();
        // Asserted without waiting, so this toast has to be raised during the click itself for a
        // moving vehicle, and the switch must fall back to off.
        assertEquals(activity.getString(R.string.parkingStatusText), ShadowToast.getTextOfLatestToast());
        assertFalse(((Switch) listed(activity).get(0).findViewById(R.id.parkingSwitch)).isChecked());
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        Backend.signIn("viewer", "view@123");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.app_name), text(activity, R.id.appNameTextView));
        assertEquals(activity.getString(R.string.app_version) + "19.3.0", text(activity, R.id.aboutVersionTextView));
        assertEquals(activity.getString(R.string.aboutTitle), text(activity, R.id.headerTitleTextView));
    }

    @Test
    public void maintenanceListsTheUsersVehiclesWithTheirNextService() throws Exception {
        Backend.signIn("viewer", "view@123");
        VehicleMaintenanceActivity activity = Robolectric.buildActivity(VehicleMaintenanceActivity.class).setup().get();
        List<View> rows = listed(activity);
        assertEquals(2, rows.size());
        assertEquals(Arrays.asList("MH14EF9012", "MH12JK7890"),
                Arrays.asList(text(rows.get(0), R.id.registrationTextView), text(rows.get(1), R.id.registrationTextView)));
        // Non-digits are stripped from both texts: an odometer showing 12345.6 km reads as 12345.6
        // and a next service of 20000 km as 20000, which passes since 20000 is above 12345.6,
        // within 10000 of it and a multiple of 10000.
        double km = Double.parseDouble(text(rows.get(0), R.id.odometerTextView).replaceAll("[^0-9.]", ""));
        long service = Long.parseLong(text(rows.get(0), R.id.nextServiceTextView).replaceAll("[^0-9]", ""));
        assertTrue(service > km && service - km <= 10000 && service % 10000 == 0);
    }

    @Test
    public void backOnTheDrawersScreensOpensTheDashboard() throws Exception {
        Backend.signIn("viewer", "view@123");
        // Each of the four screens is built fresh, so every back press is tested from its own
        // first state.
        for (Class<? extends Activity> screen : Arrays.asList(FeedBackActivity.class, ParkingModeActivity.class,
                AboutActivity.class, VehicleMaintenanceActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void bellListsTheLatestAlertsOfTheUsersVehiclesOnly() throws Exception {
        Backend.signIn("viewer", "view@123");
        NotificationAlertActivirty activity = Robolectric.buildActivity(NotificationAlertActivirty.class).setup().get();
        List<View> rows = listed(activity);
        assertFalse(rows.isEmpty());
        // Times are compared as strings in descending order, so the seed value only has to sort at
        // or after the first row; this holds for times written in a fixed-width form.
        String previous = "9999";
        for (View row : rows) {
            // Every alert row must belong to one of the viewer's two vehicles, matching the
            // maintenance list above.
            assertTrue(Arrays.asList("MH14EF9012", "MH12JK7890").contains(text(row, R.id.registration_textView)));
            String time = text(row, R.id.alert_time_textView);
            assertTrue(time.compareTo(previous) <= 0);
            previous = time;
        }
    }
}
