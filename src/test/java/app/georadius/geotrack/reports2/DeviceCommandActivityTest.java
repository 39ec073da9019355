/*
 * Checks the immobiliser commands on the device command screen. The form refuses a submit without
 * a vehicle, then without a command. Each command that is sent both shows a confirmation on screen
 * and changes the status the server reports. immobiliserStatus queries the server directly with
 * the session stored by signIn, so a test must sign in before calling it.
 */
package app.georadius.geotrack.reports2;

import static app.georadius.geotrack.reports2.Screens.settle;
import static app.georadius.geotrack.reports2.Screens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DeviceCommandActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;

/** Device command: the immobiliser commands sent to a picked vehicle's device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCommandActivityTest {

    /**
     * Set by the test's sign-in; immobiliserStatus reads the user name and hash key from it.
     */
    UserPreference session;

    /**
     * Asks the server for a device's command type and takes the first entry of the answer's data
     * list. A null body or an empty list throws instead of returning.
     */
    String immobiliserStatus(String deviceId) throws Exception {
        return ApiClient.getClient2(Backend.domain()).create(ApiInterface.class).getMobligeStatus("app_checkmobilize", "1",
                deviceId, session.getData("UserName"), session.getData("HashKey")).execute().body().getData().get(0).getCommandType();
    }

    /**
     * Picks the command's radio button and submits, then waits for the progress indicator to go,
     * so the answer text is in place before the caller reads it.
     */
    void send(DeviceCommandActivity activity, int command) {
        activity.findViewById(command).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        settle(activity);
    }

    @Test
    public void immobiliseAndMobiliseThePickedVehicle() throws Exception {
        session = Backend.signIn("ops.manager", "ops@123");
        DeviceCommandActivity activity = Robolectric.buildActivity(DeviceCommandActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        settle(activity);
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectAtleastOneVehicle), ShadowToast.getTextOfLatestToast());
        // Here the row's checkbox is the tap target; the picked registration then shows in the
        // vehicle field.
        Screens.pickVehicle(activity, "ab12", R.id.selectCheckBox);
        assertEquals("MH12AB1234", text(screen, R.id.vehicleTypeTextView));
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectCommand), ShadowToast.getTextOfLatestToast());

        send(activity, R.id.immobiliseRadioButton);
        assertEquals("Immobilise command sent to MH12AB1234", text(screen, R.id.answerTextView));
        // The server holds 1101 after immobilising and 1100 after mobilising device 10001, the
        // picked MH12AB1234.
        assertEquals("1101", immobiliserStatus("10001"));

        send(activity, R.id.mobiliseRadioButton);
        assertEquals("Mobilise command sent to MH12AB1234", text(screen, R.id.answerTextView));
        assertEquals("1100", immobiliserStatus("10001"));
    }
}
