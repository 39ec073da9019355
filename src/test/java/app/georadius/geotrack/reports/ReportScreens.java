package app.georadius.geotrack.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;

/** What the report tests share: list rows, texts, dialogs and the pickers, as a user meets them. */
final class ReportScreens {

    private ReportScreens() {
    }

    /** Runs what the main looper holds (dialog button clicks and dismissals arrive as messages). */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out tall enough for every row and answers the rows. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The rows of the latest dialog's list (the vehicle and alert-type pickers). */
    static List<View> dialogRows() {
        return rows((RecyclerView) dialog().findViewById(R.id.selectVehicleRecyclerView));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until the screen's progress indicator is gone (every answer asked for so far handled). */
    static void settle(Activity activity) {
        Backend.waitFor(() -> activity.findViewById(R.id.avi_progress).getVisibility() == View.GONE);
    }

    /** Waits until the report list holds an adapter, i.e. a successful answer was listed. */
    static RecyclerView report(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.alert_data_recyclerView);
        Backend.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the label, then sets the date picker and the time picker that follows it. */
    static void pickDateTime(View label, LocalDate date, int hour, int minute) {
        label.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(hour, minute);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks both ends of a custom range, taps Custom again and submits: the answer is the toast shown. */
    static String customAgainAndSubmit(Activity activity) {
        activity.findViewById(R.id.customTextView).performClick();
        pickDateTime(activity.findViewById(R.id.fromDateTimeTextView), LocalDate.now().minusDays(1), 0, 0);
        pickDateTime(activity.findViewById(R.id.toDateTimeTextView), LocalDate.now(), 0, 0);
        activity.findViewById(R.id.customTextView).performClick();
        activity.findViewById(R.id.submitButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the screen with its vehicle list answered by an error status, and waits until it has settled. */
    static void openWithFailedVehicles(Class<? extends Activity> screen) {
        Backend.fail("getSearchVehicleData");
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        Backend.waitForFailed(1);
        assertEquals(View.GONE, activity.findViewById(R.id.avi_progress).getVisibility());
    }
}
