/*
 * Drives the fuel report screen under Robolectric the way a user would. It signs in through
 * Backend, opens the activity, waits for its vehicle list, picks one vehicle through the search
 * dialog, chooses a range and submits. openAndPick does the shared setup, and each test then
 * checks what comes back: reading rows, a server message with the no-report text, a refusal toast
 * or an error status. It relies on the ReportScreens helpers: settle waits for the progress
 * indicator to be hidden, report waits for the list adapter, and rows lays the list out so every
 * row exists.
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
import static org.junit.Assert.assertTrue;

import android.view.View;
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
import app.georadius.geotrack.activity.FuelReportActivity;

/** The fuel report: one vehicle, a range, the fuel readings. */
@RunWith(RobolectricTestRunner.class)
public class FuelReportActivityTest {

    /**
     * Takes the first dialog row left after the search text narrows the list, so the search must
     * put the wanted vehicle first. It returns only after settle, so any request the pick starts
     * has been answered.
     */
    static FuelReportActivity openAndPick(String user, String password, String search) throws Exception {
        Backend.signIn(user, password);
        FuelReportActivity activity = Robolectric.buildActivity(FuelReportActivity.class).setup().get();
        // The vehicle list must have arrived before the label is tapped, or the dialog would open
        // with no rows.
        settle(activity);
        activity.findViewById(R.id.vehicleTypeTextView).performClick();
        ((SearchView) dialog().findViewById(R.id.searchView)).setQuery(search, false);
        dialogRows().get(0).findViewById(R.id.selectVehicleLayout).performClick();
        settle(activity);
        return activity;
    }

    @Test
    public void yesterdaysFuelReadingsOfThePickedVehicle() throws Exception {
        // The search "ab12" narrows the dialog to MH12AB1234, as the next assertion checks.
        FuelReportActivity activity = openAndPick("ops.manager", "ops@123", "ab12");
        assertEquals("MH12AB1234", text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));
        activity.findViewById(R.id.yesterdayTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();

        List<View> rows = rows(report(activity));
        assertTrue(rows.size() > 10);
        // MH12AB1234 has a 45 l tank, so the level also shows in litres.
        String fuel = text(rows.get(0), R.id.fuel_textView);
        assertTrue(fuel, fuel.matches(activity.getString(R.string.fuel_level_text) + " [0-9.]+ % \\([0-9.]+"
                + activity.getString(R.string.litreText) + "\\)"));
        // Dates as yyyy-MM-dd sort as strings in time order, so a stamp such as yesterday's date
        // followed by " 08:00:00" sorts after the bare date string; this checks that the first
        // reading is not older than yesterday.
        assertTrue(text(rows.get(0), R.id.time_textView).compareTo(java.time.LocalDate.now().minusDays(1).toString()) > 0);
        assertTrue(text(rows.get(0), R.id.location_textView).length() > 0);
        // After the answer the pick is cleared, so the label asks for a vehicle again.
        assertEquals(activity.getString(R.string.select_vehicle), text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));
    }

    @Test
    public void aVehicleWithoutFuelSensorGetsTheServerMessageAndAPickIsNeededAgain() throws Exception {
        // Signs in as admin; "ef90" picks MH14EF9012, which has no fuel data for the week.
        FuelReportActivity activity = openAndPick("admin", "admin@123", "ef90");
        activity.findViewById(R.id.weeklyTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        settle(activity);
        assertEquals("No fuel data for MH14EF9012 in the selected time", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_reportTextView).getVisibility());

        // The empty answer also cleared the pick, so this second submit is refused before any
        // request is made.
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.selectAtleastOneVehicle), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customAgainAsksForBothPickersAndErrorStatusesShowNoReport() throws Exception {
        FuelReportActivity activity = openAndPick("ops.manager", "ops@123", "ab12");
        // customAgainAndSubmit picks both ends of a custom range, taps Custom again, which empties
        // the range, and submits; the refusal names the missing end.
        assertEquals(activity.getString(R.string.selectToDateAndTime), customAgainAndSubmit(activity));

        activity.findViewById(R.id.yesterdayTextView).performClick();
        // The next getFuelReport call is answered with an error status; waitForFailed(1) blocks
        // until that one failed answer has been handled.
        Backend.fail("getFuelReport");
        activity.findViewById(R.id.submitButton).performClick();
        Backend.waitForFailed(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_reportTextView).getVisibility());

        // A fresh screen whose vehicle list fails must still hide its progress indicator.
        openWithFailedVehicles(FuelReportActivity.class);
    }
}
