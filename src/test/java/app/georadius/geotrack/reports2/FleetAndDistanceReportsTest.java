/*
 * Covers the two reports that list one row per vehicle over a range. The fleet usage test compares
 * each row with the distance the server gives for the same day and checks that the running, idle
 * and stopped times are sane. The second fleet test walks through the custom range checks. The
 * distance test records yesterday's figures, then switches to weekly and compares per vehicle,
 * relying on both answers listing the vehicles in the same order.
 */
package app.georadius.geotrack.reports2;

import static app.georadius.geotrack.reports2.Screens.reportRows;
import static app.georadius.geotrack.reports2.Screens.settle;
import static app.georadius.geotrack.reports2.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DistansceReportActivity;
import app.georadius.geotrack.activity.FleetUsageReportsActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.TodayDistanceDatum;

/** The per-vehicle reports over a picked range: fleet usage and distance (all of the user's vehicles). */
@RunWith(RobolectricTestRunner.class)
public class FleetAndDistanceReportsTest {

    @Test
    public void yesterdaysFleetUsagePerVehicleWithItsDistance() throws Exception {
        UserPreference session = Backend.signIn("ops.manager", "ops@123");
        FleetUsageReportsActivity activity = Robolectric.buildActivity(FleetUsageReportsActivity.class).setup().get();
        // The fleet report covers every vehicle of the user, so the vehicle dropdown is hidden and
        // nothing is picked before submitting.
        assertEquals(View.GONE, activity.findViewById(R.id.drop_down_layout).getVisibility());
        activity.findViewById(R.id.yesterdayTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();

        List<View> rows = reportRows(activity);
        String day = LocalDate.now().minusDays(1).toString();
        // Asks the server directly for yesterday from 00:00:00 to 23:59:59 with the same session,
        // so each row can be compared with the entry at the same index.
        List<TodayDistanceDatum> distances = ApiClient.getClient2(Backend.domain()).create(ApiInterface.class)
                .getDistance("display_app_vehicle_distance", day + " 00:00:00", day + " 23:59:59", session.getData("UserId"),
                        session.getData("UserName"), session.getData("HashKey")).execute().body().getData();
        // This user has four vehicles; the next check ties the row count to the server's list.
        assertEquals(4, rows.size());
        assertEquals(distances.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.get(i);
            assertEquals(distances.get(i).getRegistrationNumber(), text(row, R.id.registration_textView));
            // The distance cell is the server's total followed by " km", with the number left as
            // it came.
            assertEquals(distances.get(i).getTotalDistance() + " km", text(row, R.id.distance_textView));
            // One day's times: each reads as a time of day, and together they fit in the day.
            int running = LocalTime.parse(text(row, R.id.running_textView)).toSecondOfDay();
            int total = running + LocalTime.parse(text(row, R.id.idle_textView)).toSecondOfDay()
                    + LocalTime.parse(text(row, R.id.stopped_textView)).toSecondOfDay();
            // Running time must be above zero and the three times together below 86400, one day in
            // seconds.
            assertTrue(running > 0 && total < 24 * 3600);
        }
    }

    @Test
    public void aFleetUsageRangeEndingBeforeItStartsIsRefused() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        FleetUsageReportsActivity activity = Robolectric.buildActivity(FleetUsageReportsActivity.class).setup().get();
        activity.findViewById(R.id.customTextView).performClick();
        // From is today at 10:00 and no to time is set yet, so this submit must ask for the to
        // date and time.
        Screens.pickDateTime(activity.findViewById(R.id.fromDateTimeTextView), LocalDate.now(), 10, 0);
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectToDateAndTime), ShadowToast.getTextOfLatestToast());
        // To is yesterday at 10:00, a day before from. The expected refusal below is a literal
        // text, not a resource string, and it is read only after settle.
        Screens.pickDateTime(activity.findViewById(R.id.toDateTimeTextView), LocalDate.now().minusDays(1), 10, 0);
        activity.findViewById(R.id.submitButton).performClick();
        settle(activity);
        assertEquals("The from date must be before the to date", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_reportTextView).getVisibility());
    }

    @Test
    public void eachVehiclesDistanceOverAWeekIncludesYesterdays() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        DistansceReportActivity activity = Robolectric.buildActivity(DistansceReportActivity.class).setup().get();
        activity.findViewById(R.id.yesterdayTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        List<View> yesterday = reportRows(activity);
        assertEquals(4, yesterday.size());
        // Yesterday's registration and distance per row, kept by index for the weekly comparison.
        // The distance cell here holds a bare number that parseDouble must accept.
        String[] registrations = new String[4];
        double[] yesterdays = new double[4];
        for (int i = 0; i < 4; i++) {
            registrations[i] = text(yesterday.get(i), R.id.registration_textView);
            yesterdays[i] = Double.parseDouble(text(yesterday.get(i), R.id.distance_type_textView));
        }
        assertEquals("MH12AB1234", registrations[0]);
        assertTrue(yesterdays[0] > 0);

        // The filter icon reopens the range choice after the first report, so weekly can replace
        // yesterday.
        activity.findViewById(R.id.filterImageView).performClick();
        activity.findViewById(R.id.weeklyTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        settle(activity);
        // The adapter already exists from the first report, so reportRows would not wait; settle
        // waits for the weekly answer instead.
        List<View> week = Screens.rows(activity.findViewById(R.id.alert_data_recyclerView));
        for (int i = 0; i < 4; i++) {
            assertEquals(registrations[i], text(week.get(i), R.id.registration_textView));
            double weekly = Double.parseDouble(text(week.get(i), R.id.distance_type_textView));
            // A week that includes yesterday can't total less than yesterday. MH12AB1234 must show
            // strictly more; for example, 12.5 yesterday needs a weekly figure above 12.5 for it,
            // while other vehicles may equal 12.5.
            assertTrue(i == 0 ? weekly > yesterdays[i] : weekly >= yesterdays[i]);
        }
    }
}
