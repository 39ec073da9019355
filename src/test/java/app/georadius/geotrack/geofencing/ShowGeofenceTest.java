/*
 * Checks the screen that draws one geofence on a map. Each test signs in through Backend, starts
 * the activity with an id in the "geofencing_deviceId" extra through open, and gets the GoogleMap
 * from the fragment with GeofencingScreens.map. The reply comes in asynchronously, so each test
 * waits with Backend.waitFor until shapes or a toast appear before it asserts anything. The first
 * test checks what a visible geofence draws; the second checks that a hidden id, an unknown id and
 * a failed call draw nothing.
 */
package app.georadius.geotrack.geofencing;

import static app.georadius.geotrack.geofencing.GeofencingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.geofencing.ShowGeofenceActivity;

/** One geofence on the map, opened with the row's "geofencing_deviceId". */
@RunWith(RobolectricTestRunner.class)
public class ShowGeofenceTest {

    static ShowGeofenceActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowGeofenceActivity.class)
                .putExtra("geofencing_deviceId", id);
        // setup() takes the activity through create, start and resume, so the map fragment exists
        // by the time the test asks for its map.
        return Robolectric.buildActivity(ShowGeofenceActivity.class, intent).setup().get();
    }

    @Test
    public void theRowsGeofenceIsDrawnWithItsMarkerAndTheCameraOnIt() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        ShowGeofenceActivity activity = open("703");
        GoogleMap map = GeofencingScreens.map(activity, R.id.show_geofence_map);
        // The polygon is added only after the backend reply is handled, so without this wait the
        // assertions below would see an empty map.
        Backend.waitFor(() -> !map.getPolygons().isEmpty());

        assertEquals(activity.getString(R.string.geofenceLocation), text(activity.getWindow().getDecorView(), R.id.headerTextView));
        assertEquals(View.GONE, activity.findViewById(R.id.filterImageView).getVisibility());
        Polygon polygon = map.getPolygons().get(0);
        List<LatLng> points = polygon.getPoints();
        assertEquals(List.of(new LatLng(18.7663, 73.857), new LatLng(18.7663, 73.869),
                new LatLng(18.7543, 73.869), new LatLng(18.7543, 73.857)), points);
        assertEquals(Color.RED, polygon.getStrokeColor());
        assertEquals(1, map.getMarkers().size());
        // The single marker sits on the fourth corner (18.7543, 73.857), while the camera centres
        // on the first corner (18.7663, 73.857) at zoom 15.
        assertEquals(points.get(3), map.getMarkers().get(0).getPosition());
        assertEquals(points.get(0), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void aGeofenceTheUserMayNotSeeOrAnUnknownIdOnlyToasts() throws Exception {
        Backend.signIn("viewer", "view@123");
        // "701" is a geofence the viewer may not see and "999" is unknown; both must end in the
        // same toast and an empty map.
        for (String id : new String[]{"701", "999"}) {
            ShowGeofenceActivity activity = open(id);
            GoogleMap map = GeofencingScreens.map(activity, R.id.show_geofence_map);
            Backend.waitFor(() -> "No geofence found".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(map.getPolygons().isEmpty() && map.getMarkers().isEmpty());
            // Clearing the toast keeps the next pass from matching the message left by the
            // previous id.
            ShadowToast.reset();
        }
        // An error status draws nothing either.
        Backend.fail("getGeofencingPoint");
        ShowGeofenceActivity failed = open("703");
        // Waits until the one failing call has been answered, so the empty-polygon check runs
        // after the reply and not before it.
        Backend.waitForFailed(1);
        assertTrue(GeofencingScreens.map(failed, R.id.show_geofence_map).getPolygons().isEmpty());
    }
}
