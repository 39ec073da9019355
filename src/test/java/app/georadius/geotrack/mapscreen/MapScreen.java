package app.georadius.geotrack.mapscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.VehicleLiveData;

/** Test support for the vehicle map screens: opening them as a live-list row does, maps, texts. */
final class MapScreen {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private MapScreen() {
    }


    static ApiInterface api() {
        return ApiClient.getClient2(Backend.domain()).create(ApiInterface.class);
    }

    static UserPreference session() {
        return new UserPreference(RuntimeEnvironment.getApplication());
    }

    static String hash() {
        return session().getData("HashKey");
    }

    /** The signed-in user's live row of one vehicle, as the live list gets it. */
    static VehicleLiveData liveRow(String deviceId) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("action", "track");
        body.addProperty("user_name", session().getData("UserName"));
        body.addProperty("hash_key", hash());
        for (VehicleLiveData row : api().liveTrackingData(body).execute().body().getData().getVehicles()) {
            if (row.getDeviceId().equals(deviceId)) {
                return row;
            }
        }
        throw new AssertionError("no live row for " + deviceId);
    }

    /** Starts the screen with the extras LiveDataAdapter puts on a row tap. */
    static <T extends Activity> T open(Class<T> screen, String deviceId) throws IOException {
        VehicleLiveData row = liveRow(deviceId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("Latitude", row.getLat())
                .putExtra("Longitude", row.getLong())
                .putExtra("CarStatus", String.valueOf(row.getDevice_status()))
                .putExtra("RegistrationNo", row.getRegistrationNo())
                .putExtra("VoiceNo", row.getVoiceNo())
                .putExtra("DeviceSerial", row.getSerial())
                .putExtra("DeviceTag", row.getTag())
                .putExtra("DeviceId", row.getDeviceId())
                .putExtra("VehicleTypeId", row.getVehicleTypeId());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The next screen the activity started, past the location permission requests it makes by itself. */
    static Intent nextStarted(Activity activity) {
        Intent[] found = new Intent[1];
        Backend.waitFor(() -> {
            for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null && found[0] == null;
                    next = shadowOf(activity).getNextStartedActivity()) {
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the Google map screen and waits for its first track answer. */
    static GoogleMapDetailsActivity openAndLoad(String deviceId) throws IOException {
        GoogleMapDetailsActivity activity = open(GoogleMapDetailsActivity.class, deviceId);
        Backend.waitFor(() -> text(activity, R.id.registrationNoTextView).length() > 0);
        return activity;
    }

    /** The controller of a screen opened here. */
    static ActivityController<?> controllerOf(Activity activity) {
        return opened.stream().filter(controller -> controller.get() == activity).findFirst().get();
    }

    /** Pauses every screen opened (which stops the polling) and closes it. */
    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
    }

    /** The text of view id in an activity, a dialog or a view. */
    static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    static GoogleMap map(Fragment mapFragment) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapFragment).getMapAsync(googleMap -> map[0] = googleMap);
        return map[0];
    }

    /** The fragment a bottom tab put in fragment_view. */
    static Fragment tab(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
    }
}
