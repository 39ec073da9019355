/*
 * Exercises the over-speed report, which takes several vehicles from a multi-select dialog with a
 * search and a select-all box, a speed limit from a seek bar, and a range. open signs in and waits
 * for the vehicle list. ticked reads which dialog rows, each a CheckBox, are checked.
 * submitWithLimit sets the limit, picks the weekly range and submits. The answer is nested: one
 * row per vehicle, each holding its own list of over-speed events, and every event is checked
 * against the limit. Other tests cover a submit with no vehicle, a limit no vehicle passed and
 * error statuses.
 */
package app.georadius.geotrack.reports;

import static app.georadius.geotrack.reports.ReportScreens.customAgainAndSubmit;
import static app.georadius.geotrack.reports.ReportScreens.dialog;
import static app.georadius.geotrack.reports.ReportScreens.dialogRows;
import static app.georadius.geotrack.reports.ReportScreens.openWithFailedVehicles;
import static app.georadius.geotrack.reports.ReportScreens.report;
import static app.georadius.geotrack.reports.ReportScreens.rows;
import static app.georadius.geotrack.reports.ReportScreens.settle;
import static app.georadius.geotrack.reports.ReportScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.OverSpeedReportActivity;

/** The over-speed report: several vehicles from the multi-select dialog, a speed limit, rows per vehicle. */
@RunWith(RobolectricTestRunner.class)
public class OverSpeedReportActivityTest {

    /**
     * ops.manager sees four vehicles in the dialog, as the first test counts.
     */
    static OverSpeedReportActivity open() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        OverSpeedReportActivity activity = Robolectric.buildActivity(OverSpeedReportActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    /**
     * Only the rows the dialog currently shows are read; a search hides rows, so clear the query
     * first to see every tick.
     */
    static List<String> ticked() {
        List<String> ticked = new ArrayList<>();
        for (View row : dialogRows()) {
            if (((CheckBox) row).isChecked()) {
                ticked.add(((CheckBox) row).getText().toString());
            }
        }
        return ticked;
    }

    /**
     * Always picks the weekly range before submitting, so the only things that vary between calls
     * are the limit and the vehicles picked.
     */
    static void submitWithLimit(OverSpeedReportActivity activity, int limit) {
        ((IndicatorSeekBar) activity.findViewById(R.id.select_grouping_hours_indicatorSeekBar)).setProgress(limit);
        activity.findViewById(R.id.weeklyTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void searchTickSelectAllThenTheWeeksOverSpeedsPerVehicle() throws Exception {
        OverSpeedReportActivity activity = open();
        activity.findViewById(R.id.vehicleTypeTextView).performClick();
        SearchView search = dialog().findViewById(R.id.searchView);
        // The lower-case "mh14" still leaves MH14LM2345, so the search ignores case.
        search.setQuery("mh14", false);
        assertEquals(1, dialogRows().size());
        // Ticks the only row left.
        dialogRows().get(0).performClick();
        search.setQuery("", false);
        // The tick survives clearing the search: all four rows return with that one still checked.
        assertEquals(4, dialogRows().size());
        assertEquals(List.of("MH14LM2345"), ticked());
        CheckBox selectAll = dialog().findViewById(R.id.selectAllVehicleCheckbox);
        // Select all ticks the other three, which makes four.
        selectAll.performClick();
        assertEquals(4, ticked().size());
        dialog().findViewById(R.id.ok_button).performClick();
        // The label shows the selectVehicle text followed by the count, which here gives that text
        // with 4 appended.
        assertEquals(activity.getString(R.string.selectVehicle) + 4, text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));
        settle(activity);

        // Uses a limit of 80 km/h over the week.
        submitWithLimit(activity, 80);
        List<View> vehicles = rows(report(activity));
        assertEquals(4, vehicles.size());
        for (View vehicle : vehicles) {
            assertTrue(text(vehicle, R.id.registration_textView).startsWith("MH1"));
            assertTrue(text(vehicle, R.id.max_speed_textView).startsWith(activity.getString(R.string.maxSpeedText)));
            List<View> events = rows((RecyclerView) vehicle.findViewById(R.id.overspeed_child_recyclerView));
            assertFalse(events.isEmpty());
            for (View event : events) {
                // Each event's speed parses as a whole number and is strictly above the limit, so
                // 80 itself would fail.
                assertTrue(Integer.parseInt(text(event, R.id.speed_textView)) > 80);
                // The location text joins the place and the time with the onText word.
                assertTrue(text(event, R.id.location_textView).contains(activity.getString(R.string.onText)));
            }
        }
        // Every answer resets the pick.
        assertEquals(activity.getString(R.string.selectVehicle), text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));
    }

    @Test
    public void noVehicleAndALimitNobodyPassedAreRefused() throws Exception {
        OverSpeedReportActivity activity = open();
        // Nothing has been ticked yet, so the submit is refused with a toast.
        submitWithLimit(activity, 80);
        assertEquals(activity.getString(R.string.selectAtleastOneVehicle), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.vehicleTypeTextView).performClick();
        // Ticks only the second vehicle.
        dialogRows().get(1).performClick();
        dialog().findViewById(R.id.ok_button).performClick();
        settle(activity);
        // No vehicle went above 150 km/h in the week, so the answer is the server message and the
        // no-report text.
        submitWithLimit(activity, 150);
        settle(activity);
        assertEquals("No speed above 150 km/h in the selected time", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_reportTextView).getVisibility());
    }

    @Test
    public void customAgainAsksForBothPickersAndErrorStatusesShowNoReport() throws Exception {
        OverSpeedReportActivity activity = open();
        activity.findViewById(R.id.vehicleTypeTextView).performClick();
        dialogRows().get(1).performClick();
        dialog().findViewById(R.id.ok_button).performClick();
        settle(activity);
        // Only the custom range is emptied; the tick stays, so the next submit reaches the server.
        assertEquals(activity.getString(R.string.selectToDateAndTime), customAgainAndSubmit(activity));

        // The next getOverSpeedReport call is answered with an error status.
        Backend.fail("getOverSpeedReport");
        submitWithLimit(activity, 80);
        Backend.waitForFailed(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_reportTextView).getVisibility());

        // A fresh screen whose vehicle list fails must settle with its progress indicator hidden.
        openWithFailedVehicles(OverSpeedReportActivity.class);
    }
}
