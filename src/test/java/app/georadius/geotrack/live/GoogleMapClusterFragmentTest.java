/*
 * Checks the dashboard's Map page. The map helper finds the fragment in fragment_view, asserts
 * that it is a GoogleMapClusterFragment and takes the GoogleMap from its child map fragment;
 * marker finds a vehicle's marker by its title. The test signs in as admin, starts the dashboard
 * on "Map" through LiveFragmentTest.dashboard and waits for the markers. It then checks the
 * camera, the counter and the icons, taps a status filter and opens a vehicle from its marker.
 * Last, it switches to the Live page to see that the filter carried over.
 */
package app.georadius.geotrack.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.fragment.GoogleMapClusterFragment;
import app.georadius.geotrack.fragment.LiveFragment;

/** The dashboard's Map page: GoogleMapClusterFragment with a marker per vehicle. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapClusterFragmentTest {

    static GoogleMap map(DashboardActivity activity) {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        assertTrue(page instanceof GoogleMapClusterFragment);
        SupportMapFragment mapFragment = (SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.cluster_map);
        List<GoogleMap> maps = new ArrayList<>();
        // The list is read right after getMapAsync returns, so maps.get(0) only works if the
        // callback has already run by then; if it has not, this line throws.
        mapFragment.getMapAsync(maps::add);
        return maps.get(0);
    }

    static Marker marker(GoogleMap map, String registrationNo) {
        for (Marker marker : map.getMarkers()) {
            if (registrationNo.equals(marker.getTitle())) {
                return marker;
            }
        }
        // The registration number in the message names the missing vehicle, instead of leaving a
        // null to fail somewhere later.
        throw new AssertionError("no marker for " + registrationNo);
    }

    @Test
    public void mapShowsAMarkerPerVehicleFiltersByStatusAndOpensTheVehicle() throws Exception {
        DashboardActivity activity = LiveFragmentTest.dashboard(Backend.signIn("admin", "admin@123"), "Map").get();
        GoogleMap map = map(activity);
        // Eight markers means every one of the admin's vehicles has been placed, so the counter
        // and the icons are read only after that.
        Backend.waitFor(() -> map.getMarkers().size() == 8);
        // The camera starts on the admin's default map position.
        assertEquals(new LatLng(18.5204, 73.8567), map.getCameraPosition().target);
        assertEquals("8", ((TextView) activity.findViewById(R.id.allDataTextView)).getText().toString());
        // Each icon links a vehicle's state to its drawable: moving MH12AB1234 to car_2, idle
        // MH12GH3456 to car_1, stopped MH14LM2345 to car_0 and no-data MH12QR0123 to car_4.
        assertEquals(R.drawable.car_2, marker(map, "MH12AB1234").getIcon().getResourceId());
        assertEquals(R.drawable.car_1, marker(map, "MH12GH3456").getIcon().getResourceId());
        assertEquals(R.drawable.car_0, marker(map, "MH14LM2345").getIcon().getResourceId());
        assertEquals(R.drawable.car_4, marker(map, "MH12QR0123").getIcon().getResourceId());
        // The tab of the page being shown stays unclickable, as the Live page's own tab does.
        assertFalse(activity.findViewById(R.id.mapRLayout).isClickable());

        activity.findViewById(R.id.idleLayout).performClick();
        // The idle tap filters the markers at once, with no wait, leaving only the two idle
        // vehicles.
        assertEquals(2, map.getMarkers().size());
        Marker idle = marker(map, "MH12JK7890");
        map.performMarkerClick(idle);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleMapDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10005", intent.getStringExtra("DeviceId"));
        assertEquals("1", intent.getStringExtra("CarStatus"));
        assertEquals("MH12JK7890", intent.getStringExtra("RegistrationNo"));
        assertEquals("4", intent.getStringExtra("VehicleTypeId"));
        // The extras are strings, so the latitude is parsed and compared with the marker's
        // position to within 1e-6.
        assertEquals(idle.getPosition().latitude, Double.parseDouble(intent.getStringExtra("Latitude")), 1e-6);

        // The status picked on the map carries over to the Live page.
        activity.findViewById(R.id.liveRLayout).performClick();
        // The Live list loads asynchronously after the tab switch; two rows instead of eight shows
        // that the idle filter was kept.
        Backend.waitFor(() -> LiveFragmentTest.rowCount(activity) == 2);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_view) instanceof LiveFragment);
    }
}
