/*
 * Tests the alert report screen under Robolectric for two accounts. open signs in, builds the
 * activity and lets ReportScreens.settle run; pickVehicles fills the vehicle dialog and settles
 * again. The tests cover a successful weekly report for one vehicle and two alert types, the
 * refusals for no vehicle, no alert type or more than six vehicles, the custom-range prompt, and
 * screens whose report, vehicle or alert-type calls fail.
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
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.AlertReportsActivity;

/** The alert report: up to six vehicles and one or more alert types, the alerts found. */
@RunWith(RobolectricTestRunner.class)
public class AlertReportsActivityTest {

    /**
     * Every test opens its screen here, so the session always belongs to the account passed in.
     */
    static AlertReportsActivity open(String user, String password) throws Exception {
        Backend.signIn(user, password);
        AlertReportsActivity activity = Robolectric.buildActivity(AlertReportsActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    /** Opens the vehicle dialog, ticks the rows named (all with "*") and presses OK. */
    static void pickVehicles(AlertReportsActivity activity, String... registrationNos) {
        // At least one name must be given, since registrationNos[0] is read; "*" is only
        // recognised as the first argument.
        activity.findViewById(R.id.vehicleTypeTextView).performClick();
        if (registrationNos[0].equals("*")) {
            dialog().findViewById(R.id.selectAllVehicleCheckbox).performClick();
        }
        for (View row : dialogRows()) {
            // Each dialog row is a CheckBox labelled with its registration number; clicking a
            // matching row toggles it.
            if (List.of(registrationNos).contains(((CheckBox) row).getText().toString())) {
                row.performClick();
            }
        }
        dialog().findViewById(R.id.ok_button).performClick();
        settle(activity);
    }

    @Test
    public void alertsOfThePickedVehicleAndTypesInTheWeek() throws Exception {
        AlertReportsActivity activity = open("ops.manager", "ops@123");
        assertEquals(activity.getString(R.string.alertstext), text(activity.getWindow().getDecorView(), R.id.headerTextView));
        pickVehicles(activity, "MH12CD5678");
        // The picker label gets the number of ticked vehicles appended, here 1.
        assertEquals(activity.getString(R.string.select_vehicle) + " 1", text(activity.getWindow().getDecorView(), R.id.vehicleTypeTextView));

        activity.findViewById(R.id.alertTypeTextView).performClick();
        List<View> types = dialogRows();
        // The alert-type dialog lists nine types; ticking the first two makes the label end in 2.
        assertEquals(9, types.size());
        assertEquals("Over Speed", ((CheckBox) types.get(0)).getText().toString());
        types.get(0).performClick();
        types.get(1).performClick();
        dialog().findViewById(R.id.ok_button).performClick();
        assertEquals(activity.getString(R.string.select_alert) + " 2", text(activity.getWindow().getDecorView(), R.id.alertTypeTextView));

        activity.findViewById(R.id.weeklyTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        // Every report row must belong to the picked vehicle and to one of the two ticked types.
        List<View> rows = rows(report(activity));
        assertTrue(rows.size() > 1);
        for (View row : rows) {
            assertEquals("MH12CD5678", text(row, R.id.registration_textView));
            assertTrue(List.of("Over Speed", "Ignition On").contains(text(row, R.id.alert_type_textView)));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.no_reportTextView).getVisibility());
    }

    @Test
    public void noVehicleNoAlertTypeAndMoreThanSixVehiclesAreRefused() throws Exception {
        AlertReportsActivity activity = open("ops.manager", "ops@123");
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.select_one_vehical), ShadowToast.getTextOfLatestToast());
        pickVehicles(activity, "MH12AB1234");
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(activity.getString(R.string.select_alert_type), ShadowToast.getTextOfLatestToast());

        // Select-all for the admin account ticks 8 vehicles, and submitting more than six is
        // refused with the limit message.
        AlertReportsActivity admin = open("admin", "admin@123");
        pickVehicles(admin, "*");
        assertEquals(admin.getString(R.string.select_vehicle) + " 8", text(admin.getWindow().getDecorView(), R.id.vehicleTypeTextView));
        admin.findViewById(R.id.submitButton).performClick();
        assertEquals(admin.getString(R.string.max_vehicle_select), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customAgainAsksForBothPickersAndAnErrorStatusShowsNoReport() throws Exception {
        AlertReportsActivity activity = open("ops.manager", "ops@123");
        pickVehicles(activity, "MH12CD5678");
        activity.findViewById(R.id.alertTypeTextView).performClick();
        dialogRows().get(0).performClick();
        dialog().findViewById(R.id.ok_button).performClick();
        // With a vehicle and a type chosen, going back to the custom range and submitting must
        // return the to-date prompt.
        assertEquals(activity.getString(R.string.select_to_date), customAgainAndSubmit(activity));

        activity.findViewById(R.id.weeklyTextView).performClick();
        // searchAlertTypeDta calls fail from here; the first failed answer must leave the
        // no-report text visible.
        Backend.fail("searchAlertTypeDta");
        activity.findViewById(R.id.submitButton).performClick();
        Backend.waitForFailed(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_reportTextView).getVisibility());

        openWithFailedVehicles(AlertReportsActivity.class);
        // The alert types are asked for once the vehicles have come.
        Backend.fail("getAlertType");
        // A fresh screen whose alert-type call fails must still hide its progress view once the
        // failure has been counted.
        AlertReportsActivity failed = Robolectric.buildActivity(AlertReportsActivity.class).setup().get();
        Backend.waitForFailed(1);
        assertEquals(View.GONE, failed.findViewById(R.id.avi_progress).getVisibility());
    }
}
