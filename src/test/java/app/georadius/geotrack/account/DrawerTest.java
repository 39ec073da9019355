/*
 * Exercises the navigation drawer hosted by SettingActivity under Robolectric: its header, its
 * open and close slide, where each entry leads, and the offline and logout paths. Each test signs
 * in through Backend before building the activity, because the screen reads the stored session
 * when created. Backend.fail marks named server calls to answer with an error status, and
 * waitForFailed waits for such failures before the toast and session are checked.
 */
package app.georadius.geotrack.account;

import static app.georadius.geotrack.account.AccountScreens.next;
import static app.georadius.geotrack.account.AccountScreens.screen;
import static app.georadius.geotrack.account.AccountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.AboutActivity;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.FeedBackActivity;
import app.georadius.geotrack.activity.LoginActivity;
import app.georadius.geotrack.activity.NotificationAlertActivirty;
import app.georadius.geotrack.activity.ParkingModeActivity;
import app.georadius.geotrack.activity.ServiceProviderActivity;
import app.georadius.geotrack.activity.SettingActivity;
import app.georadius.geotrack.activity.UserProfileActivity;
import app.georadius.geotrack.activity.VehicleMaintenanceActivity;
import app.georadius.geotrack.activity.geofencing.GeofencingTabActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.ProfileData;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private SettingActivity openDrawerScreen(String user, String password) throws Exception {
        Backend.signIn(user, password);
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void menuButtonOpensAndClosesTheDrawerWhoseHeaderShowsTheUser() throws Exception {
        SettingActivity activity = openDrawerScreen("admin", "admin@123");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        assertEquals("admin", text(activity, R.id.userNameTextView));
        assertEquals("9800000001", text(activity, R.id.userPhoneTextView));
        assertEquals(activity.getString(R.string.app_version) + "19.3.0", text(activity, R.id.versionTextView));

        activity.findViewById(R.id.slide_menu).performClick();
        // The slide is animated, so without running its scroll steps the drawer would still be
        // mid-way and both drawer state checks would fail.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.slide_menu).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }

    /** Runs the drawer's slide to its end (the scroll steps a drawn frame would take). */
    private static void settle(DrawerLayout drawer) {
        // One hundred steps of 20 ms give two seconds of main looper time, with computeScroll
        // advancing the slide once per step.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void eachEntryOpensItsScreenAndGeofencingNeedsMenu46() throws Exception {
        SettingActivity activity = openDrawerScreen("admin", "admin@123");
        // The geofencing card starts hidden and is shown only once the admin's permissions arrive,
        // so its entry is clicked only after this wait.
        Backend.waitFor(() -> activity.findViewById(R.id.geofencingCardView).getVisibility() == View.VISIBLE);
        // Entries and screens are paired by index, ten each; entry i must start screens[i], for
        // example the notification setting entry reopens SettingActivity.
        int[] entries = {R.id.distanceTextView, R.id.feedBackTextView, R.id.parkingTextView, R.id.aboutTextView,
                R.id.serviceProviderTextView, R.id.notificationSettingTextView, R.id.maintenanceTextView,
                R.id.geoFencingTextView, R.id.userImageView, R.id.notificationAlert};
        Class<?>[] screens = {DashboardActivity.class, FeedBackActivity.class, ParkingModeActivity.class,
                AboutActivity.class, ServiceProviderActivity.class, SettingActivity.class,
                VehicleMaintenanceActivity.class, GeofencingTabActivity.class, UserProfileActivity.class,
                NotificationAlertActivirty.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            // getNextStartedActivity also removes the intent, so each loop pass reads only the
            // screen its own click started.
            assertEquals(screens[i].getName(), screen(shadowOf(activity).getNextStartedActivity()));
        }

        UserPreference preference = Backend.signIn("viewer", "view@123");
        // Clearing the stored permissions first makes the wait below end only when the new
        // activity has fetched and saved the viewer's own permissions.
        preference.saveData("PermissionData", "");
        SettingActivity viewer = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.waitFor(() -> !preference.getData("PermissionData").isEmpty());
        assertEquals(View.GONE, viewer.findViewById(R.id.geofencingCardView).getVisibility());
    }

    @Test
    public void offlineEntriesOnlyToast() throws Exception {
        SettingActivity activity = openDrawerScreen("admin", "admin@123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.feedBackTextView, R.id.userImageView, R.id.loguotTextView}) {
            activity.findViewById(id).performClick();
            // Each of the three entries must only toast; the checks below confirm no screen was
            // started and no logout confirmation was shown.
            assertEquals(activity.getString(R.string.checkInternetConnection), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutAfterConfirmingEndsTheSessionAndReturnsToSignIn() throws Exception {
        SettingActivity activity = openDrawerScreen("admin", "admin@123");
        UserPreference preference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        // The key is read before logging out because the logout clears it from the preferences,
        // and it is needed for the server check at the end.
        String hashKey = preference.getData("HashKey");

        activity.findViewById(R.id.loguotTextView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels, so the activity stays and the session is untouched before
        // the second, confirmed attempt.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.loguotTextView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), screen(next(activity)));
        assertTrue(activity.isFinishing());
        // All six session keys must be empty after a confirmed logout.
        for (String key : new String[]{"UserId", "HashKey", "DomainName", "UserName", "UserNo", "UserTypeId"}) {
            assertEquals(key, "", preference.getData(key));
        }
        // Calling the server directly with the old key shows the session ended on the server as
        // well, not only on the device.
        ProfileData profile = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class)
                .getProfileData("search_user_json", "admin", hashKey, "2001").execute().body();
        assertEquals("Session expired, please log in again", profile.getMessage());
    }

    @Test
    public void errorStatusesForThePermissionsOrTheLogoutKeepTheSession() throws Exception {
        Backend.signIn("admin", "admin@123");
        // Failures are registered before the activity is built, so the permission fetch made while
        // creating it already answers with an error.
        Backend.fail("getAppPermissionData", "doLogOut");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.loguotTextView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for two failed calls, the permission fetch and the logout, before the error toast
        // and kept session are checked.
        Backend.waitForFailed(2);
        assertEquals(activity.getString(R.string.errorText), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserPreference.getInstance(activity).getData("HashKey").isEmpty());
    }
}
