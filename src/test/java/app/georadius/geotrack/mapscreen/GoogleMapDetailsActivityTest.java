/*
 * Checks the vehicle map screen, opened with a device id as a Live-list row opens it. Every test
 * signs in as admin first, and afterwards MapScreen.closeAll closes the screens, so polling from
 * one test does not carry into the next. Most tests open the screen through MapScreen.openAndLoad,
 * get the map with MapScreen.map and wait for the asynchronous replies with Backend.waitFor.
 * command and the nearest-vehicle test call the API directly through MapScreen.api and
 * MapScreen.hash, so they compare the screen with the server's own state. The tests cover markers
 * and camera, the polled trail, the camera following a moving vehicle, the FAB actions, back,
 * logout and stopping location updates on leaving.
 */
package app.georadius.geotrack.mapscreen;

import static app.georadius.geotrack.mapscreen.MapScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.GoogleMapDetailsActivity;
import app.georadius.geotrack.activity.LoginActivity;
import app.georadius.geotrack.dao_class.NearestVehicleData;

/** The vehicle map screen as a live-list row opens it: map, phone position, FAB actions, back, logout. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapDetailsActivityTest {

    /**
     * The expected position of MH14LM2345 (device 10006), used for its marker, the camera and the
     * last point of the trail.
     */
    private static final LatLng BANER = new LatLng(18.559, 73.7868);

    @Before
    public void signIn() throws IOException {
        Backend.signIn("admin", "admin@123");
    }

    @After
    public void close() {
        // Closing every screen stops its polling; the last test notes that screens closed earlier
        // may still post one last task.
        MapScreen.closeAll();
    }

    private static Marker marker(GoogleMap map, String title, int icon) {
        for (Marker marker : map.getMarkers()) {
            // With a title, the marker is matched by its title; with null, it is matched by icon
            // resource id, which is how the vehicle's marker is found.
            if (title != null ? title.equals(marker.getTitle()) : marker.getIcon().getResourceId() == icon) {
                return marker;
            }
        }
        // Answers null instead of failing, so it can sit inside waitFor conditions that poll until
        // the marker appears.
        return null;
    }

    private static void enterPassword(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.passwordEditText)).setText(password);
        // Fills in the password dialog that the immobilise FAB opens and submits it.
        dialog.findViewById(R.id.okButton).performClick();
    }

    private static String command() throws IOException {
        // Reads device 10006's command type straight from the server, so the checks below see the
        // backend's state and not the screen's.
        return MapScreen.api().getMobligeStatus("app_checkmobilize", "1", "10006", "admin", MapScreen.hash())
                .execute().body().getData().get(0).getCommandType();
    }

    @Test
    public void showsTheVehicleItsSheetThePhonesPositionAndATrailThatGrowsEveryPoll() throws IOException {
        // Granting fine location and setting a last known position for the best provider lets the
        // screen place the phone's marker at 18.52, 73.85.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        String provider = locationManager.getBestProvider(new Criteria(), false);
        Location phone = new Location(provider);
        phone.setLatitude(18.52);
        phone.setLongitude(73.85);
        shadowOf(locationManager).setLastKnownLocation(provider, phone);

        // MH14LM2345: a bike (type 6), stopped (status 0).
        GoogleMapDetailsActivity activity = MapScreen.open(GoogleMapDetailsActivity.class, "10006");
        GoogleMap map = MapScreen.map(activity.getSupportFragmentManager().findFragmentById(R.id.track_map));
        // The vehicle marker, found by its bike_0 icon, and the "Baner" address must both be there
        // before the sheet's texts are read.
        Backend.waitFor(() -> marker(map, null, R.drawable.bike_0) != null && text(activity, R.id.locationTextView).contains("Baner"));
        assertEquals("MH14LM2345", text(activity, R.id.registrationNoTextView));
        // Coordinates are shown with six decimals, so 18.559 reads 18.559000.
        assertEquals("Coordinates: 18.559000, 73.786800", text(activity, R.id.coordinateTextView));
        assertEquals("Driver Name: Rohit Pawar", text(activity, R.id.driverNameTextView));
        assertEquals(BANER, marker(map, null, R.drawable.bike_0).getPosition());
        assertEquals(BANER, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        Marker own = marker(map, "Your Location", 0);
        assertEquals(new LatLng(18.52, 73.85), own.getPosition());
        // The phone's marker is told apart by its title and carries a default marker tinted
        // magenta.
        assertEquals(BitmapDescriptorFactory.HUE_MAGENTA, own.getIcon().getHue(), 0f);

        // The dashed trail appears once four answers have come in: the one sent on opening, the
        // first poll at once, then one poll every 5 s.
        long start = System.currentTimeMillis();
        // Waits more than five seconds so that a timed poll after the immediate one can have
        // happened; the polyline wait then covers the rest.
        Backend.waitFor(() -> System.currentTimeMillis() > start + 5000);
        Backend.waitFor(() -> !map.getPolylines().isEmpty());
        Polyline trail = map.getPolylines().get(0);
        // Index 3 is the fourth point, and it still equals BANER because the stopped vehicle's
        // answers keep the same position.
        assertEquals(BANER, trail.getPoints().get(3));
        assertEquals(activity.getColor(R.color.green_poly), trail.getColor());
        assertEquals(GoogleMapDetailsActivity.PATTERN_POLYGON_ALPHA, trail.getPattern());
    }

    @Test
    public void theCameraFollowsAMovingVehicleGlideAfterGlide() throws IOException {
        // MH12AB1234 is moving (status 2): from the third track answer on, each answer glides its marker.
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10001");
        GoogleMap map = MapScreen.map(activity.getSupportFragmentManager().findFragmentById(R.id.track_map));
        // (0, 0) marks the camera as panned away: each wait ends only when a glide has moved the
        // camera off it.
        LatLng away = new LatLng(0, 0);
        for (int glide = 0; glide < 2; glide++) {
            Backend.waitFor(() -> !map.getMarkers().isEmpty() && !away.equals(map.getCameraPosition().target));
            // Gives the glide time to run on the main looper before the camera is compared with
            // the marker.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            assertEquals(map.getMarkers().get(0).getPosition(), map.getCameraPosition().target);
            // Panned away, the camera comes back with the next glide, at the zoom it was left at.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(away, 12));
        }
        assertEquals(12f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void fabMenuSwitchesMapTypeTrafficAndZoom() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10006");
        GoogleMap map = MapScreen.map(activity.getSupportFragmentManager().findFragmentById(R.id.track_map));
        activity.findViewById(R.id.main_fab).performClick();
        // The main FAB opens the menu, which shows as its labels becoming visible; the second
        // press at the end hides them as INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nearVehicleTextView).getVisibility());

        activity.findViewById(R.id.map_view_fab).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        activity.findViewById(R.id.traffic_fab).performClick();
        assertTrue(map.isTrafficEnabled());
        // Back to the normal map: traffic goes off with it.
        activity.findViewById(R.id.map_view_fab).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertFalse(map.isTrafficEnabled());

        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.zoomIn).performClick();
        }
        // Five zoom-ins end at 19, and one zoom-out then lowers it by exactly one level, to 18.
        assertEquals(19f, map.getCameraPosition().zoom, 0f);
        activity.findViewById(R.id.zoomOut).performClick();
        assertEquals(18f, map.getCameraPosition().zoom, 0f);

        activity.findViewById(R.id.main_fab).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nearVehicleTextView).getVisibility());
    }

    @Test
    public void parkingTurnsOffForAStoppedVehicleAndIsRefusedForAMovingOne() throws IOException {
        // MH14LM2345 is stopped with parking on.
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10006");
        activity.findViewById(R.id.parking_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The vehicle has parking on, so the dialog offers to turn it off.
        assertEquals(activity.getString(R.string.parkingDisableText), text(dialog, R.id.parkingTextView));
        dialog.findViewById(R.id.submitTextView).performClick();
        Backend.waitFor(() -> "Parking mode turned off for MH14LM2345".equals(ShadowToast.getTextOfLatestToast()));
        // The live row from the server now reads parking "0", so the change reached the backend
        // and did not stop at the toast.
        assertEquals("0", MapScreen.liveRow("10006").getParking());

        // MH12AB1234 is moving.
        GoogleMapDetailsActivity moving = MapScreen.open(GoogleMapDetailsActivity.class, "10001");
        moving.findViewById(R.id.parking_fab).performClick();
        // A moving vehicle gets no dialog; the parkingStatusText toast is the whole response.
        assertEquals(moving.getString(R.string.parkingStatusText), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void immobiliseNeedsThePasswordAndThenFlipsTheCommand() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10006");
        ImageView fab = activity.findViewById(R.id.mobelige_fab);
        // Command 1100 (mobilised): the lock icon offers to immobilise.
        Backend.waitFor(() -> shadowOf(fab.getDrawable()).getCreatedFromResId() == R.drawable.lock_icon);

        fab.performClick();
        enterPassword("wrong");
        Backend.waitFor(() -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password leaves the server's command at 1100.
        assertEquals("1100", command());

        fab.performClick();
        enterPassword("admin@123");
        Backend.waitFor(() -> "Immobilise command sent to MH14LM2345".equals(ShadowToast.getTextOfLatestToast()));
        // The right password changes the server's command from 1100 to 1101.
        assertEquals("1101", command());
        // The status is read again: the unlock icon now offers to mobilise.
        Backend.waitFor(() -> shadowOf(fab.getDrawable()).getCreatedFromResId() == R.drawable.unlock_icon);
    }

    @Test
    public void shareNeedsADurationThenSharesALinkValidFor24Hours() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10006");
        activity.findViewById(R.id.share_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.shareTextView).performClick();
        // Pressing share before any duration is picked only shows the setDuration toast.
        assertEquals(activity.getString(R.string.setDuration), ShadowToast.getTextOfLatestToast());

        ((RadioGroup) dialog.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        dialog.findViewById(R.id.shareTextView).performClick();
        // The second radio button gives a 24-hour link, so valid_till starts with tomorrow's date.
        assertTrue(sharedLink(activity).contains("vehicle=MH14LM2345&valid_till=" + LocalDate.now().plusDays(1)));
    }

    @Test
    public void eachDurationPickedCountsFromNow() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10006");
        activity.findViewById(R.id.share_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup durations = dialog.findViewById(R.id.radioGroup);
        // Two hours, then seven days: the link is valid for seven days from now, not seven days and two hours.
        durations.getChildAt(0).performClick();
        // Picking seven days after two hours must replace the earlier choice and not add to it.
        durations.getChildAt(2).performClick();
        LocalDateTime picked = LocalDateTime.now();
        dialog.findViewById(R.id.shareTextView).performClick();
        String link = sharedLink(activity);
        // 11 is the length of "valid_till=", and the next 19 characters are one "yyyy-MM-dd
        // HH:mm:ss" timestamp.
        LocalDateTime validTill = LocalDateTime.parse(link.substring(link.indexOf("valid_till=") + 11, link.indexOf("valid_till=") + 30),
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // Allows under a minute of slack for the time between the pick and the share.
        assertTrue(link, Math.abs(Duration.between(picked.plusDays(7), validTill).getSeconds()) < 60);
    }

    /** The link the share chooser was handed. */
    private static String sharedLink(GoogleMapDetailsActivity activity) {
        // The share goes through a chooser, so the real send intent is the one inside
        // EXTRA_INTENT; its text is URL-decoded before the checks.
        Intent share = MapScreen.nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        String link = URLDecoder.decode(share.getStringExtra(Intent.EXTRA_TEXT), StandardCharsets.UTF_8);
        assertTrue(link, link.startsWith("http://" + Backend.domain() + "/share/"));
        return link;
    }

    @Test
    public void opensThePositionInAMapsAppAndListsTheNearestVehicles() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10006");
        activity.findViewById(R.id.share_location_fab).performClick();
        Intent view = MapScreen.nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The maps query carries the vehicle's coordinates with six decimals and the "(My
        // Location)" label.
        assertEquals("http://maps.google.com/maps?q=loc:18.559000,73.786800 (My Location)", view.getData().toString());

        activity.findViewById(R.id.near_vehicle_fab).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.nearestVehicleRecyclerView);
        Backend.waitFor(() -> list.getAdapter() != null);
        // Fetches the same list from the API, so the first row can be compared with the server's
        // first entry.
        NearestVehicleData nearest = MapScreen.api().getNearestVehicleDevice("nearest_vehicles", "10006", "admin", MapScreen.hash())
                .execute().body().getData().get(0);
        assertEquals(7, list.getAdapter().getItemCount());
        // Lays the dialog's list out at phone size so that its first child view exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.getChildAt(0);
        assertEquals(nearest.getRegistrationNo(), text(first, R.id.registrationNoTextView));
        assertEquals(nearest.getDistance() + " km", text(first, R.id.distanceTextView));
        assertEquals(nearest.getPlace(), text(first, R.id.placeTextView));
    }

    @Test
    public void backOpensTheDashboardAndEmptyPermissionsLogOut() throws IOException {
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10006");
        activity.findViewById(R.id.back_image_button).performClick();
        assertEquals(DashboardActivity.class.getName(), MapScreen.nextStarted(activity).getComponent().getClassName());
        // Back starts the dashboard and finishes this screen.
        assertTrue(activity.isFinishing());

        // An empty permission list makes opening the screen start LoginActivity and clear the
        // stored hash to "".
        MapScreen.session().saveData("PermissionData", "[]");
        GoogleMapDetailsActivity loggedOut = MapScreen.open(GoogleMapDetailsActivity.class, "10006");
        assertEquals(LoginActivity.class.getName(), MapScreen.nextStarted(loggedOut).getComponent().getClassName());
        assertEquals("", MapScreen.hash());
    }

    @Test
    public void aRowHiddenForAnEmptyValueComesBackWithItAndThePhonesUpdatesStopOnLeaving() throws IOException, InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // MH12QR0123 has no driver.
        GoogleMapDetailsActivity activity = MapScreen.openAndLoad("10008");
        View driver = activity.findViewById(R.id.driverNameTextView);
        assertEquals(View.GONE, driver.getVisibility());
        // While shown, the screen is registered as a location listener itself.
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(activity));

        // A driver is set meanwhile: a later poll (one every 5 s) shows the row again.
        MapScreen.api().updateVehicalType("vehicleedit", "1", "10008", "73", "MH12QR0123", "Anil Deshmukh", "9822001108",
                "DRV-108", "", "admin", MapScreen.hash()).execute();
        Backend.waitFor(() -> text(activity, R.id.driverNameTextView).contains("Anil Deshmukh"));
        assertEquals(View.VISIBLE, driver.getVisibility());

        // The next poll (due within 5 s) asks for the track, and the screen is left before that
        // answer is handled: it asks for no updates again. Screens closed by earlier tests may
        // post a last task first, so tasks run one at a time until the track was asked for.
        Backend.fail("liveTrackingData");
        Backend.waitForFailed(1);
        // Running main-looper tasks one at a time until the second failed call lets that poll ask
        // for the track without any of its later work running.
        while (Backend.failedCalls() < 2) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Thread.sleep(300);
        }
        // The screen is closed before the second failed answer is handled, so that answer arrives
        // at a closed screen.
        MapScreen.closeAll();
        Backend.waitForFailed(2);
        // After the late answer is handled, the closed screen must not have registered for
        // location updates again.
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(activity));
    }
}
