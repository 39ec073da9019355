/*
 * Tests SettingActivity's settings: language and start page choices made through list dialogs, the
 * parking alert switch, and the password change dialog with its logout. Each test signs in through
 * Backend and uses the returned preferences to read what the screen stored. Password change is
 * checked against the server by logging in directly with the old and new passwords, and failures
 * are injected with Backend.fail to show the session survives an error status.
 */
package app.georadius.geotrack.account;

import static app.georadius.geotrack.account.AccountScreens.next;
import static app.georadius.geotrack.account.AccountScreens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.LoginActivity;
import app.georadius.geotrack.activity.NotificationSettingActivity;
import app.georadius.geotrack.activity.SettingActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.Login;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clicks the button and returns the list of the newest dialog; the button must open an
     * appcompat AlertDialog with a list, or the cast throws ClassCastException.
     */
    private static ListView choices(SettingActivity activity, int button) {
        activity.findViewById(button).performClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    @Test
    public void languageAndStartPageAreAppliedAndKept() throws Exception {
        UserPreference preference = Backend.signIn("admin", "admin@123");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Read before choosing because the locale changes to Thai below, which would change how
        // later string lookups resolve.
        String updateThai = activity.getString(R.string.updateThai);
        ListView languages = choices(activity, R.id.selectLanguageButton);
        // Position 1 is the Thai choice: choosing it sets the locale and stored language to th and
        // restarts this screen with a th extra.
        languages.performItemClick(null, 1, 1);
        assertEquals(updateThai, ShadowToast.getTextOfLatestToast());
        assertEquals("th", activity.getResources().getConfiguration().locale.getLanguage());
        assertEquals("th", preference.getData("DefaultLanguage"));
        Intent refreshed = next(activity);
        assertEquals(SettingActivity.class.getName(), screen(refreshed));
        assertEquals("th", refreshed.getStringExtra("th"));
        // Reuses the first dialog's list to choose position 0, which stores en; reopening the
        // choices must show that position checked.
        languages.performItemClick(null, 0, 0);
        assertEquals("en", preference.getData("DefaultLanguage"));
        assertEquals(0, choices(activity, R.id.selectLanguageButton).getCheckedItemPosition());

        // Position 2 of the start page choices stores Map, and reopening the dialog shows position
        // 2 checked.
        choices(activity, R.id.dashboardButton).performItemClick(null, 2, 2);
        assertEquals(activity.getString(R.string.updateMap), ShadowToast.getTextOfLatestToast());
        assertEquals("Map", preference.getData("DefaultPage"));
        assertEquals(2, choices(activity, R.id.dashboardButton).getCheckedItemPosition());

        activity.findViewById(R.id.notificationButton).performClick();
        assertEquals(NotificationSettingActivity.class.getName(), screen(next(activity)));
    }

    @Test
    public void parkingAlertSwitchShowsAndKeepsTheStoredValue() throws Exception {
        UserPreference preference = Backend.signIn("admin", "admin@123");
        // Stored before the activity is built because the switch takes its state from preferences
        // when the screen is created.
        preference.saveData("parking_alert", "true");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch parking = activity.findViewById(R.id.parkingStatusSwitchBtn);
        assertTrue(parking.isChecked());
        parking.performClick();
        // The value is stored as the text false, and the new activity built next must read it back
        // unchecked.
        assertEquals("false", preference.getData("parking_alert"));
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.parkingStatusSwitchBtn)).isChecked());
    }

    @Test
    public void passwordChangeChecksBothFieldsThenLogsOut() throws Exception {
        UserPreference preference = Backend.signIn("ops.manager", "ops@123");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.resetPasswordButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.passwordEditText);
        EditText confirm = dialog.findViewById(R.id.confirmPasswordEditText);

        // With both fields empty only the password error is set and the dialog stays open.
        dialog.findViewById(R.id.resetBtn).performClick();
        assertEquals(activity.getString(R.string.enter_password), password.getError().toString());
        assertTrue(dialog.isShowing());
        password.setText("new@456");
        confirm.setText("new@457");
        // Mismatched entries put the error on the confirmation field and keep the dialog open.
        dialog.findViewById(R.id.resetBtn).performClick();
        assertEquals(activity.getString(R.string.enterConfirmPassword), confirm.getError().toString());
        assertTrue(dialog.isShowing());

        confirm.setText("new@456");
        dialog.findViewById(R.id.resetBtn).performClick();
        // Matching entries change the password, close the dialog and log out to the sign-in
        // screen, clearing the stored key.
        assertEquals(LoginActivity.class.getName(), screen(next(activity)));
        assertFalse(dialog.isShowing());
        assertEquals("", preference.getData("HashKey"));
        ApiInterface api = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class);
        // After the change the old password gets result 1 and the new password result 0.
        Login old = api.doLogin("login", "1", "ops.manager", "ops@123", null).execute().body();
        assertEquals(1, old.getResult());
        Login changed = api.doLogin("login", "1", "ops.manager", "new@456", null).execute().body();
        assertEquals(0, changed.getResult());
    }

    @Test
    public void errorStatusesForThePasswordChangeOrTheLogoutAfterItAreReported() throws Exception {
        UserPreference preference = Backend.signIn("ops.manager", "ops@123");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Backend.fail("userResetPassword", "doLogOut");
        // Round one fails the password change itself, so no logout is tried; round two lets the
        // change through and fails only the logout, and both end with the error toast and a closed
        // dialog.
        for (int round = 1; round <= 2; round++) {
            activity.findViewById(R.id.resetPasswordButton).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.passwordEditText)).setText("new@456");
            ((EditText) dialog.findViewById(R.id.confirmPasswordEditText)).setText("new@456");
            dialog.findViewById(R.id.resetBtn).performClick();
            Backend.waitForFailed(1);
            assertEquals(activity.getString(R.string.errorText), ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
            // Then the password change goes through and only the logout after it fails.
            Backend.fail("doLogOut");
        }
        // After both rounds the screen is still open and the stored key is still present.
        assertFalse(activity.isFinishing());
        assertFalse(preference.getData("HashKey").isEmpty());
    }
}
