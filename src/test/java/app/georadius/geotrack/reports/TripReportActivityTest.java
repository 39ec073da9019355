/*
 * Covers the trip report. pickVehicle narrows the search dialog to a single vehicle, and a range
 * is chosen with the Yesterday, Last 3 days or Custom label, the custom ends set through
 * pickDateTime. Submitting lists trip rows, and startOf cuts the trailing timestamp from a row's
 * start text so rows can be compared with dates as strings. Tapping a moving-trip row starts
 * MovingTripActivity with its span, while other rows start nothing. Further tests cover search
 * text left in the dialog, refusals, the Last 3 days range with a distance filter, and error
 * statuses.
 */
package app.georadius.geotrack.reports;

import static app.georadius.geotrack.reports.ReportScreens.dialog;
import static app.georadius.geotrack.reports.ReportScreens.dialogRows;
import static app.georadius.geotrack.reports.ReportScreens.openWithFailedVehicles;
import static app.georadius.geotrack.reports.ReportScreens.pickDateTime;
import static app.georadius.geotrack.reports.ReportScreens.report;
import static app.georadius.geotrack.reports.ReportScreens.rows;
import static app.georadius.geotrack.reports.ReportScreens.settle;
import static app.georadius.geotrack.reports.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.MovingTripActivity;
import app.georadius.geotrack.activity.TripReportActivity;

/** The trip report: one vehicle from the search dialog, a range, an optional distance, the trip rows. */
@RunWith(RobolectricTestRunner.class)
public class TripReportActivityTest {

    /**
     * Waits through settle so the vehicle list has arrived before a test opens the dialog.
     */
    static TripReportActivity open() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        TripReportActivity activity = Robolectric.buildActivity(TripReportActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    /** Opens the vehicle dialog, narrows it with the search text and taps the only row left. */
    static void pickVehicle(TripReportActivity activity, String search) {
        activity.findViewById(R.id.vehicleTypeTextView).performClick();
        Dialog dialog = dialog();
        ((SearchView) dialog.findViewById(R.id.searchView)).setQuery(search, false);
        List<View> rows = dialogRows();
        // Fails unless the search leaves exactly one row, so each search string must match a
        // single vehicle.
        assertEquals(1, rows.size());
        rows.get(0).findViewById(R.id.selectVehicleLayout).performClick();
        settle(activity);
    }

    /** "Start: place on yyyy-MM-dd HH:mm:ss" -> the date and time. */
    static String startOf(View row) {
        String start = text(row, R.id.startTextView);
        // Keeps the last 19 characters, the length of a "yyyy-MM-dd HH:mm:ss" timestamp.
        return start.substring(start.length() - 19);
    }

    @Test
    public void yesterdaysTripsOfThePickedVehicleAndAMovingTripOpensItsDetail() throws Exception {
        TripReportActivity activity = open();
        assertEquals(activity.getString(R.string.tripText), text(activity.getWindow().getDecorView(), R.id.headerTextView));
        pickVehicle(activity, "cd56");
        assertEquals("MH12CD5678", text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));
        activity.findViewById(R.id.yesterdayTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();

        List<View> rows = rows(report(activity));
        assertTrue(rows.size() > 3);
        assertTrue(text(rows.get(0), R.id.startTextView).startsWith(activity.getString(R.string.startText)));
        assertTrue(startOf(rows.get(0)).startsWith(LocalDate.now().minusDays(1).toString()));
        // The inner card is hidden once the report is listed.
        assertEquals(View.GONE, activity.findViewById(R.id.card_view_inner).getVisibility());
        // The answer clears the pick, so the label asks again.
        assertEquals(activity.getString(R.string.select_vehicle), text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));

        // Taps rows in order until one starts a screen; stop and idle rows start nothing, so the
        // first hit is a moving trip and carries that row's start as startDate.
        Intent detail = null;
        for (View row : rows) {
            row.findViewById(R.id.main_layout).performClick();
            detail = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (detail != null) {
                assertEquals(startOf(row), detail.getStringExtra("startDate"));
                break;
            }
        }
        assertNotNull("no moving trip row", detail);
        assertEquals(MovingTripActivity.class.getName(), detail.getComponent().getClassName());
        // Device 10002 is MH12CD5678, the vehicle picked with "cd56".
        assertEquals("10002", detail.getStringExtra("deviceId"));
        // The end must be strictly later than the start.
        assertTrue(detail.getStringExtra("endDate").compareTo(detail.getStringExtra("startDate")) > 0);
    }

    @Test
    public void customRangeFromTheDateAndTimePickersBoundsTheRows() throws Exception {
        TripReportActivity activity = open();
        // A search left in the dialog must not narrow the next one (filter() narrows the list itself).
        activity.findViewById(R.id.vehicleTypeTextView).performClick();
        ((SearchView) dialog().findViewById(R.id.searchView)).setQuery("zzz", false);
        // "zzz" matches no vehicle, so the dialog shows no rows.
        assertEquals(0, dialogRows().size());
        dialog().findViewById(R.id.cancel_button).performClick();
        // Runs the queued dismissal before the next dialog opens, so dialog() then returns the new
        // one.
        ReportScreens.idle();
        // pickVehicle would find no rows here if the old "zzz" search still narrowed the list.
        pickVehicle(activity, "ab12");
        activity.findViewById(R.id.customTextView).performClick();
        LocalDate from = LocalDate.now().minusDays(3);
        LocalDate to = LocalDate.now().minusDays(2);
        pickDateTime(activity.findViewById(R.id.fromDateTimeTextView), from, 6, 5);
        pickDateTime(activity.findViewById(R.id.toDateTimeTextView), to, 23, 59);
        // The label shows the hour and minute without zero padding plus am or pm, so 6 and 5 give
        // " 6:5 am".
        assertTrue(text(activity.getWindow().getDecorView(), R.id.fromDateTimeTextView).endsWith(" 6:5 am"));
        // Custom tapped again empties the range and its pickers: both are asked for again.
        activity.findViewById(R.id.customTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectToDateAndTime), ShadowToast.getTextOfLatestToast());
        pickDateTime(activity.findViewById(R.id.fromDateTimeTextView), from, 6, 5);
        pickDateTime(activity.findViewById(R.id.toDateTimeTextView), to, 23, 59);
        // Both ends were picked again after the reset, so this submit reaches the server.
        activity.findViewById(R.id.submitButton).performClick();

        List<View> rows = rows(report(activity));
        assertTrue(rows.size() > 2);
        for (View row : rows) {
            // Every row's start must fall between from at 06:05:00 and to at 23:59:00, compared as
            // strings.
            assertTrue(startOf(row).compareTo(from + " 06:05:00") >= 0);
            assertTrue(startOf(row).compareTo(to + " 23:59:00") <= 0);
        }
    }

    @Test
    public void refusalsLastThreeDaysAndDistanceFilter() throws Exception {
        TripReportActivity activity = open();
        // Refused: no vehicle has been picked yet.
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectAtleastOneVehicle), ShadowToast.getTextOfLatestToast());

        pickVehicle(activity, "lm23");
        activity.findViewById(R.id.customTextView).performClick();
        // Custom with neither end set is refused by asking for the to end first.
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectToDateAndTime), ShadowToast.getTextOfLatestToast());
        pickDateTime(activity.findViewById(R.id.toDateTimeTextView), LocalDate.now(), 0, 0);
        activity.findViewById(R.id.submitButton).performClick();
        // With only the to end set, the from end is asked for next.
        assertEquals(activity.getString(R.string.selectFromDateAndTime), ShadowToast.getTextOfLatestToast());

        // Last 3 days counts back from today, whatever was picked before (here a half-picked custom
        // range); with a distance no moving trip reaches, only the stops and idles are left.
        activity.findViewById(R.id.lastThreeDayTextView).performClick();
        // Even when tapped a second time, the label still gives a range counting back from today,
        // as the first row's date shows below.
        activity.findViewById(R.id.lastThreeDayTextView).performClick();
        ((EditText) activity.findViewById(R.id.selectDistanceEditText)).setText("5000");
        activity.findViewById(R.id.submitButton).performClick();
        List<View> rows = rows(report(activity));
        assertTrue(rows.size() > 2);
        // Three days means today and the two days before, so the first row starts on today minus
        // 2.
        assertTrue(startOf(rows.get(0)).startsWith(LocalDate.now().minusDays(2).toString()));
        for (View row : rows) {
            row.findViewById(R.id.main_layout).performClick();
            // None of the remaining rows opens a detail screen.
            assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void errorStatusesForTheVehiclesOrTheTripsLeaveTheScreenUsable() throws Exception {
        TripReportActivity activity = open();
        // A second screen whose vehicle list fails settles on its own; the first screen is still
        // used afterwards.
        openWithFailedVehicles(TripReportActivity.class);
        // The next getTripData call is answered with an error status.
        Backend.fail("getTripData");
        pickVehicle(activity, "cd56");
        // No range label is tapped here, yet the submit still reaches the server, as waitForFailed
        // shows.
        activity.findViewById(R.id.submitButton).performClick();
        Backend.waitForFailed(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_reportTextView).getVisibility());
    }
}
