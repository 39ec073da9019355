package app.georadius.geotrack.geofencing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;

/** What the geofencing tests share: list rows, the vehicle dialog, the name spinner and the maps. */
final class GeofencingScreens {

    private GeofencingScreens() {
    }

    /** Lays the list out tall enough for every row and answers the rows. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Waits for a new list answer (a new adapter) and answers its rows. */
    static List<View> listed(RecyclerView list, RecyclerView.Adapter<?> before) {
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter() != before);
        return rows(list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the vehicle label until the picker lists the vehicles (they arrive after the screen opens) and answers it. */
    static View openPicker(View label) {
        Backend.waitFor(() -> {
            label.performClick();
            if (rows(ShadowDialog.getLatestDialog().findViewById(R.id.selectVehicleRecyclerView)).isEmpty()) {
                ShadowDialog.getLatestDialog().dismiss();
                return false;
            }
            return true;
        });
        return ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    }

    /** Opens the picker of a screen whose vehicles have not come, and uses its select-all and cancel buttons. */
    static void useEmptyPicker(View label) {
        label.performClick();
        View picker = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(rows(picker.findViewById(R.id.selectVehicleRecyclerView)).isEmpty());
        picker.findViewById(R.id.selectAllVehicleCheckbox).performClick();
        picker.findViewById(R.id.cancel_button).performClick();
    }

    /** Opens the picker, ticks the vehicles with these registration numbers and presses OK. */
    static void pickVehicles(View label, String... registrationNos) {
        View dialog = openPicker(label);
        for (View row : rows(dialog.findViewById(R.id.selectVehicleRecyclerView))) {
            CheckBox box = row.findViewById(R.id.selectCheckBox);
            for (String registrationNo : registrationNos) {
                if (box.getText().toString().equals(registrationNo)) {
                    box.performClick();
                }
            }
        }
        dialog.findViewById(R.id.ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the spinner entry with this text, as a user's pick does (the listener runs on layout). */
    static void pick(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError("no spinner entry " + entry);
    }

    static GoogleMap map(FragmentActivity activity, int id) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }
}
