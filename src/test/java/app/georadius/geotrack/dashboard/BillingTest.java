/*
 * Exercises the Billing tab's payment list and StatementActivity's date-range statement against
 * the test backend. Tests sign in through DashboardScreens and open screens whose controllers
 * close() destroys after each test. They poll the list adapters' item counts with Backend.waitFor
 * and lay a list out before reading its child rows with checkRow. pick drives the DatePickerDialog
 * that a date text opens. Every expected date is derived from LocalDate.now(), so the dates are
 * relative to the day the test runs.
 */
package app.georadius.geotrack.dashboard;

import static app.georadius.geotrack.dashboard.DashboardScreens.laidOut;
import static app.georadius.geotrack.dashboard.DashboardScreens.open;
import static app.georadius.geotrack.dashboard.DashboardScreens.openDashboard;
import static app.georadius.geotrack.dashboard.DashboardScreens.rows;
import static app.georadius.geotrack.dashboard.DashboardScreens.signIn;
import static app.georadius.geotrack.dashboard.DashboardScreens.signInNewUser;
import static app.georadius.geotrack.dashboard.DashboardScreens.tab;
import static app.georadius.geotrack.dashboard.DashboardScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.StatementActivity;
import app.georadius.geotrack.fragment.BillingFragment;

/** Job 5: the Billing tab's payment history (PaymentDataAdapter) and the statement by date range. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @After
    public void close() {
        // Destroys every screen the test opened, which also ends the dashboard's polling, so the
        // next test does not see an earlier screen.
        DashboardScreens.closeAll();
    }

    /** Checks a payment_list_layout row: amount, id, date, note and the status word and colour. */
    private static void checkRow(View row, String amount, String id, String date, String note, int word, int colour) {
        // Amounts show a rupee sign and a space before the value, e.g. "1180.00" is displayed as
        // "₹ 1180.00".
        assertEquals("₹ " + amount, text(row, R.id.payment_amount__textView));
        assertEquals(id, text(row, R.id.payment_id_textView));
        assertEquals(date, text(row, R.id.payment_date_textView));
        assertEquals(note, text(row, R.id.payment_note_textView));
        TextView status = row.findViewById(R.id.payment_status_textView);
        // The status word and its text colour are both compared as resolved values, so a row with
        // the right word in the wrong colour still fails.
        assertEquals(row.getContext().getString(word), status.getText().toString());
        assertEquals(row.getContext().getColor(colour), status.getCurrentTextColor());
    }

    /** Picks a date in the picker the date text opens. */
    private static void pick(StatementActivity activity, int dateText, LocalDate date) {
        activity.findViewById(dateText).performClick();
        // The click must have opened a dialog; the latest one is cast to DatePickerDialog, and any
        // other dialog type would fail the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker counts months from zero and LocalDate from one, so month 3 is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the callbacks queued by the positive click before the caller
        // reads the date text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void billingTabShowsThePaymentsAndOpensTheStatementForAPickedRange() throws Exception {
        signIn("admin", "admin@123");
        DashboardActivity dashboard = openDashboard();
        View billingTab = dashboard.findViewById(R.id.billingRelativeLayout);
        // The Billing tab only becomes visible once the menu list arrives, so the test waits for
        // that before clicking it.
        Backend.waitFor(() -> billingTab.getVisibility() == View.VISIBLE);
        billingTab.performClick();
        Backend.waitFor(() -> tab(dashboard) instanceof BillingFragment);
        View billing = tab(dashboard).getView();
        RecyclerView payments = billing.findViewById(R.id.paymentRecyclerView);
        // Six payments are expected, and they are read only after laidOut, because a RecyclerView
        // has no child rows before a layout pass.
        Backend.waitFor(() -> rows(payments) == 6);
        laidOut(payments);
        LocalDate today = LocalDate.now();
        // A displayed payment id is the padid string followed by the raw id.
        String paymentId = dashboard.getString(R.string.padid);
        // Rows 0, 2 and 3 cover the three status mappings: success in green, in progress in yellow
        // and cancelled in red, dated 3, 10 and 17 days back.
        checkRow(payments.getChildAt(0), "1180.00", paymentId + "PAY-51001", today.minusDays(3).toString(), "Paid by UPI",
                R.string.successtext, R.color.green);
        checkRow(payments.getChildAt(2), "1880.00", paymentId + "PAY-51003", today.minusDays(10).toString(), "Net banking",
                R.string.inProgresstext, R.color.yellow);
        checkRow(payments.getChildAt(3), "1180.00", paymentId + "PAY-51004", today.minusDays(17).toString(), "Paid by UPI",
                R.string.canceltext, R.color.red);

        billing.findViewById(R.id.statementTextView).performClick();
        // getNextStartedActivity removes the intent the statement link started; the test then
        // builds StatementActivity from that intent itself.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), intent.getComponent().getClassName());
        StatementActivity statement = open(StatementActivity.class, intent);
        // At first: the last 7 days.
        assertEquals(today.minusDays(7).toString(), text(statement, R.id.fromDateTextView));
        // The to date shows today in LocalDate's ISO form.
        assertEquals(today.toString(), text(statement, R.id.toDateTextView));
        RecyclerView list = statement.findViewById(R.id.paymentStatementRecyclerView);
        // The initial seven-day range yields two statement rows.
        Backend.waitFor(() -> rows(list) == 2);

        LocalDate from = today.minusDays(20);
        pick(statement, R.id.fromDateTextView, from);
        // After a pick, the date is shown as plain numbers without zero padding, e.g. month 3 and
        // day 5 appear as -3-5 rather than -03-05.
        assertEquals(from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth(),
                text(statement, R.id.fromDateTextView));
        // The new range is sent when submit is clicked.
        statement.findViewById(R.id.submitTextView).performClick();
        // Widening the range to 20 days gives four rows; the fourth is a cancelled invoice from 16
        // days back.
        Backend.waitFor(() -> rows(list) == 4);
        checkRow(laidOut(list).getChildAt(3), "1180.00", "INV-24004", today.minusDays(16).toString(),
                "Quarterly tracking subscription", R.string.canceltext, R.color.red);
        // The no-data text stays hidden while rows exist.
        assertEquals(View.GONE, statement.findViewById(R.id.noDataTextView).getVisibility());
    }

    @Test
    public void emptyStatementRangeAndEmptyHistoryShowTheNoDataText() throws Exception {
        signIn("admin", "admin@123");
        StatementActivity statement = open(StatementActivity.class);
        RecyclerView list = statement.findViewById(R.id.paymentStatementRecyclerView);
        // Waiting for the first load keeps the later count of 0 from being confused with an
        // unloaded list; rows() returns -1 while there is no adapter.
        Backend.waitFor(() -> rows(list) == 2);
        // No statement is dated today.
        pick(statement, R.id.fromDateTextView, LocalDate.now());
        // From and to are now both today, and no statement has today's date, so the list empties,
        // the no-data text shows and a toast explains why.
        statement.findViewById(R.id.submitTextView).performClick();
        Backend.waitFor(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, statement.findViewById(R.id.noDataTextView).getVisibility());
        assertEquals("No statement found for the selected dates", ShadowToast.getTextOfLatestToast());

        // The stored session now belongs to a newly added user who has no payments.
        signInNewUser();
        FragmentActivity host = open(FragmentActivity.class);
        // The fragment is hosted in a bare FragmentActivity, so only its own loading runs;
        // commitNow attaches it synchronously, so getView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BillingFragment()).commitNow();
        View billing = host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        Backend.waitFor(() -> rows(billing.findViewById(R.id.paymentRecyclerView)) == 0);
        assertEquals(View.VISIBLE, billing.findViewById(R.id.noPaymentTextView).getVisibility());
        // showedToast matches any toast shown during the test, not only the latest one.
        assertTrue(ShadowToast.showedToast("No payment found for the selected dates"));
    }

    @Test
    public void aStatementAnsweredWithAnErrorStatusClearsTheOldRows() throws Exception {
        signIn("admin", "admin@123");
        StatementActivity statement = open(StatementActivity.class);
        RecyclerView list = statement.findViewById(R.id.paymentStatementRecyclerView);
        Backend.waitFor(() -> rows(list) == 2);
        // After getStatementListData fails, the resubmit must clear the two old rows rather than
        // keep them.
        Backend.fail("getStatementListData");
        statement.findViewById(R.id.submitTextView).performClick();
        Backend.waitFor(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, statement.findViewById(R.id.noDataTextView).getVisibility());
    }
}
