package app.georadius.geotrack.reports2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;

/** What the reports2 tests share: picking a vehicle and a custom range, and reading list rows. */
final class Screens {

    private Screens() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen's progress indicator is gone (the answers asked for so far handled). */
    static void settle(Activity activity) {
        Backend.waitFor(() -> activity.findViewById(R.id.avi_progress).getVisibility() == View.GONE);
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

    /** Waits for a listed answer and answers the report's rows. */
    static List<View> reportRows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.alert_data_recyclerView);
        Backend.waitFor(() -> list.getAdapter() != null);
        return rows(list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the vehicle list, searches and taps the only row's view rowViewId. */
    static void pickVehicle(Activity activity, String search, int rowViewId) {
        settle(activity);
        activity.findViewById(R.id.vehicleTypeTextView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SearchView) dialog.findViewById(R.id.searchView)).setQuery(search, false);
        List<View> rows = rows((RecyclerView) dialog.findViewById(R.id.selectVehicleRecyclerView));
        if (rows.size() != 1) {
            throw new AssertionError(rows.size() + " vehicles match " + search);
        }
        rows.get(0).findViewById(rowViewId).performClick();
        idle();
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
}
