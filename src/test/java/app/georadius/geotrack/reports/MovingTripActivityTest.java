/*
 * Opens the moving-trip detail screen with the three extras a trip report row passes, and checks
 * its list of segments. The first test fetches the trip report straight from the API to find a
 * moving trip, then opens the detail for exactly that span, so the expected start and end come
 * from the server rather than from fixed values. The second test opens an empty span a month back
 * and expects the server message and the no-report text.
 */
package app.georadius.geotrack.reports;

import static app.georadius.geotrack.reports.ReportScreens.rows;
import static app.georadius.geotrack.reports.ReportScreens.settle;
import static app.georadius.geotrack.reports.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.MovingTripActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.TripDatumList;

/** The moving-trip detail, opened as a trip report row opens it: deviceId, startDate and endDate. */
@RunWith(RobolectricTestRunner.class)
public class MovingTripActivityTest {

    /**
     * Builds the intent by hand with the deviceId, startDate and endDate extras, then waits
     * through settle for the segment request to be answered.
     */
    static MovingTripActivity open(String deviceId, String startDate, String endDate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovingTripActivity.class)
                .putExtra("deviceId", deviceId).putExtra("startDate", startDate).putExtra("endDate", endDate);
        MovingTripActivity activity = Robolectric.buildActivity(MovingTripActivity.class, intent).setup().get();
        settle(activity);
        return activity;
    }

    @Test
    public void listsTheMovingSegmentsThatMakeUpTheTrip() throws Exception {
        UserPreference preference = Backend.signIn("ops.manager", "ops@123");
        // Calls getTripData directly with the UserName and HashKey stored by signIn. It covers the
        // last seven days as whole days, from 00:00:00 to 23:59:59.
        List<TripDatumList> trips = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class)
                .getTripData("report_trip_json", "10002", LocalDate.now().minusDays(7).toString(), LocalDate.now().toString(),
                        "00:00:00", "23:59:59", "", preference.getData("UserName"), preference.getData("HashKey"),
                        "1", "1", "1", "1").execute().body().getData().getTripData();
        // A trip with status image 2 is taken as a moving one; get() throws if the week had none,
        // which fails the test.
        TripDatumList moving = trips.stream().filter(t -> t.getVehicleStatusImage() == 2).findFirst().get();

        MovingTripActivity activity = open("10002", moving.getStartDate(), moving.getEndDate());
        List<View> rows = rows((RecyclerView) activity.findViewById(R.id.moving_trip_recyclerView));
        // A moving trip is expected to split into more than one segment.
        assertTrue(rows.size() > 1);
        // The segments run from the trip's start to its end.
        assertTrue(text(rows.get(0), R.id.startTextView).endsWith(moving.getStartDate()));
        // The start and end texts end with the timestamp, so the first segment must begin at the
        // trip's start and the last must end at its end.
        assertTrue(text(rows.get(rows.size() - 1), R.id.endTextView).endsWith(moving.getEndDate()));
        for (View row : rows) {
            String speed = text(row, R.id.avgSpeedTextView);
            assertTrue(speed, speed.startsWith(activity.getString(R.string.averageText))
                    && speed.endsWith(activity.getString(R.string.kmphText)));
            // Segment rows hide the distance field.
            assertEquals(View.GONE, row.findViewById(R.id.DistanceTextView).getVisibility());
        }
        assertEquals(activity.getString(R.string.movingTripText), text(activity.getWindow().getDecorView(), R.id.headerTextView));
    }

    @Test
    public void aSpanWithoutMovementShowsTheServerMessageAndNoReport() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        // Both ends get the same value, such as a date a month back followed by " 10:00:00", so
        // the span has zero length and no movement.
        String day = LocalDate.now().minusDays(30) + " 10:00:00";
        MovingTripActivity activity = open("10002", day, day);
        // Device 10002 is MH12CD5678; the toast carries the server's message.
        assertEquals("No moving data for MH12CD5678 in the selected time", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_reportTextView).getVisibility());
    }
}
