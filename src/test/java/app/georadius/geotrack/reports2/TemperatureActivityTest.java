/*
 * Tests the temperature report as the viewer user. One test walks through the vehicle check and a
 * custom range from yesterday 08:00 to 12:30. It then checks the row count and order, the formats
 * of temperature and distance, and that a location is shown. The other test picks a vehicle
 * without temperature data and expects the server's text and the empty-report label. open signs in
 * before building, so the activity's first requests run under that session.
 */
package app.georadius.geotrack.reports2;

import static app.georadius.geotrack.reports2.Screens.reportRows;
import static app.georadius.geotrack.reports2.Screens.settle;
import static app.georadius.geotrack.reports2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.TemperatureActivity;

/** The temperature report: one vehicle, a range, its temperature readings. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {

    static TemperatureActivity open() throws Exception {
        Backend.signIn("viewer", "view@123");
        return Robolectric.buildActivity(TemperatureActivity.class).setup().get();
    }

    @Test
    public void theReadingsOfThePickedVehicleInACustomRange() throws Exception {
        TemperatureActivity activity = open();
        settle(activity);
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectAtleastOneVehicle), ShadowToast.getTextOfLatestToast());

        // The row's checkbox is the tap target; the vehicle field then shows the picked
        // registration.
        Screens.pickVehicle(activity, "ef90", R.id.selectCheckBox);
        assertEquals("MH14EF9012", text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));
        activity.findViewById(R.id.customTextView).performClick();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The 08:00 to 12:30 window takes the 08:17 and 12:26 readings as first and last, so rows
        // run oldest first, unlike the gallery's newest-first list.
        Screens.pickDateTime(activity.findViewById(R.id.fromDateTimeTextView), yesterday, 8, 0);
        Screens.pickDateTime(activity.findViewById(R.id.toDateTimeTextView), yesterday, 12, 30);
        activity.findViewById(R.id.submitButton).performClick();

        // MH14EF9012 logged 6 readings from 08:17 to 09:08 and one at 12:26 yesterday.
        List<View> rows = reportRows(activity);
        assertEquals(7, rows.size());
        assertEquals(yesterday + " 08:17:00", text(rows.get(0), R.id.time_textView));
        assertEquals(yesterday + " 12:26:00", text(rows.get(6), R.id.time_textView));
        // The temperature shows one decimal and °C with no space between.
        assertEquals("6.9°C", text(rows.get(0), R.id.temperature_textView));
        // The first row's distance is 0.00 km. The last row's must have exactly two decimals, as
        // in 12.34 km, and differ from 0.00 km.
        assertEquals("0.00 km", text(rows.get(0), R.id.distance_textView));
        assertTrue(text(rows.get(6), R.id.distance_textView).matches("[0-9]+\\.[0-9]{2} km"));
        assertNotEquals("0.00 km", text(rows.get(6), R.id.distance_textView));
        // Only non-empty text is required of the location; its wording comes from the server.
        assertTrue(text(rows.get(0), R.id.location_textView).length() > 0);
        // The inner card stays hidden once the readings are listed.
        assertEquals(View.GONE, activity.findViewById(R.id.card_view_inner).getVisibility());
    }

    @Test
    public void aVehicleWithoutATemperatureSensorGetsTheServerMessage() throws Exception {
        TemperatureActivity activity = open();
        Screens.pickVehicle(activity, "jk78", R.id.selectCheckBox);
        // A weekly range; the toast is read only after settle, once the answer has been handled.
        activity.findViewById(R.id.weeklyTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        settle(activity);
        // A literal text, not a resource string, naming the picked vehicle's registration.
        assertEquals("No temperature data for MH12JK7890 in the selected time", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_reportTextView).getVisibility());
    }
}
