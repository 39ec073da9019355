/*
 * Drives the vehicle gallery screen under Robolectric against the backend at Backend.domain().
 * Each test signs in, builds CameraReportActivity with the gallery page type, picks a vehicle and
 * a range through Screens, submits, and reads what the screen shows. The first test checks
 * yesterday's rows, newest first, and that tapping a row starts a view intent whose address serves
 * a JPEG, while a picture name that was never taken gets a 404. The second test checks the toast
 * for a missing vehicle, then the server's text for a range without pictures.
 */
package app.georadius.geotrack.reports2;

import static app.georadius.geotrack.reports2.Screens.reportRows;
import static app.georadius.geotrack.reports2.Screens.settle;
import static app.georadius.geotrack.reports2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.List;

import javax.imageio.ImageIO;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.CameraReportActivity;

/** The vehicle gallery: one vehicle, a range, its camera pictures. */
@RunWith(RobolectricTestRunner.class)
public class CameraReportActivityTest {

    /**
     * Signs in before building, so the activity's startup requests carry the session. setup() runs
     * create, start and resume, so the returned activity already shows its form.
     */
    static CameraReportActivity open() throws Exception {
        Backend.signIn("admin", "admin@123");
        // The first test expects this Pagetype extra to make the header show the vehicleGallery
        // string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraReportActivity.class).putExtra("Pagetype", "Vehicle Gallery");
        return Robolectric.buildActivity(CameraReportActivity.class, intent).setup().get();
    }

    @Test
    public void yesterdaysPicturesNewestFirstAndATapOpensOne() throws Exception {
        CameraReportActivity activity = open();
        assertEquals(activity.getString(R.string.vehicleGallery), text(activity.getWindow().getDecorView(), R.id.headerTextView));
        Screens.pickVehicle(activity, "ab12", R.id.selectVehicleLayout);
        activity.findViewById(R.id.yesterdayTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();

        List<View> rows = reportRows(activity);
        // Row times are yesterday's ISO date, a space, then the clock time; for example, the first
        // row reads "<yesterday> 16:48:00".
        String day = LocalDate.now().minusDays(1).toString();
        // Time and place pairs in the order the rows must appear, latest first. The array length
        // also fixes the row count at three.
        String[][] expected = {{"16:48:00", "Kothrud Depot, Pune"}, {"13:11:00", "Shivaji Nagar, Pune"}, {"07:41:00", "Hinjewadi Phase 1, Pune"}};
        assertEquals(expected.length, rows.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(day + " " + expected[i][0], text(rows.get(i), R.id.time_textView));
            assertEquals(expected[i][1], text(rows.get(i), R.id.location_textView));
        }

        rows.get(0).performClick();
        // getNextStartedActivity reads the intent the row tap recorded, without launching
        // anything.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The newest row's picture is filed under device 10001, the same id the other tests use
        // for MH12AB1234.
        assertEquals("http://" + Backend.domain() + "/camera/10001/cam-0104.jpg", view.getDataString());
        // The address shows the picture; one the camera never took is not found.
        HttpURLConnection picture = (HttpURLConnection) new URL(view.getDataString()).openConnection();
        assertEquals("image/jpeg", picture.getContentType());
        assertNotNull(ImageIO.read(picture.getInputStream()));
        // Swapping the picture number in the same address gives a name with no picture behind it,
        // so the server must answer 404.
        assertEquals(404, ((HttpURLConnection) new URL(view.getDataString().replace("0104", "0199")).openConnection()).getResponseCode());
    }

    @Test
    public void aRangeWithoutPicturesGetsTheServerMessage() throws Exception {
        CameraReportActivity activity = open();
        // Waits for the startup requests, so this submit is judged with no vehicle picked rather
        // than while the list is still loading.
        settle(activity);
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectAtleastOneVehicle), ShadowToast.getTextOfLatestToast());
        // MH12CD5678's camera took its pictures one and two days ago.
        Screens.pickVehicle(activity, "cd56", R.id.selectVehicleLayout);
        activity.findViewById(R.id.submitButton).performClick();
        settle(activity);
        // This is a literal text, not a string resource, and it names the registration of the
        // picked vehicle.
        assertEquals("No pictures from MH12CD5678 in the selected time", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_reportTextView).getVisibility());
    }
}
