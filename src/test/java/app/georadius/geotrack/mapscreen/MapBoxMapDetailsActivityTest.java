/*
 * Checks the Mapbox vehicle screen under Robolectric against the test backend. Each test signs in
 * first, opens the screen through MapScreen.open with one vehicle's live-row extras, and closes
 * every opened screen at the end. The test checks the marker chosen by status, the camera and the
 * tile source, then opens the route and trip tabs and compares the drawn route with a history
 * query for today made directly through the API, and finally returns to the map tab.
 */
package app.georadius.geotrack.mapscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.RasterSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.MapBoxMapDetailsActivity;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.fragment.MapBoxRouteFragment;
import app.georadius.geotrack.fragment.TripReportFragment;

/** The Mapbox vehicle screen, started with the same extras as the Google one. */
@RunWith(RobolectricTestRunner.class)
public class MapBoxMapDetailsActivityTest {

    /**
     * Runs before each test, so MapScreen's API calls and the screen find a session to read the
     * user name and hash key from.
     */
    @Before
    public void signIn() throws IOException {
        Backend.signIn("admin", "admin@123");
    }

    /**
     * Pauses, stops and destroys every screen MapScreen opened, then empties its list, so polling
     * from one test does not run into the next.
     */
    @After
    public void close() {
        MapScreen.closeAll();
    }

    /**
     * The map is captured from the getMapAsync callback into a one-element array; if that callback
     * has not run by the time getMapAsync returns, this returns null.
     */
    private static MapboxMap map(MapView view) {
        MapboxMap[] map = new MapboxMap[1];
        view.getMapAsync(mapboxMap -> map[0] = mapboxMap);
        return map[0];
    }

    /**
     * The MapView must hold exactly one child, an ImageView, and the marker is identified by the
     * drawable resource id Robolectric's shadow records for it.
     */
    private static int markerIcon(MapView view) {
        assertEquals(1, view.getChildCount());
        return shadowOf(((ImageView) view.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheMarkerByStatusOnLocalTilesThenTheRouteAndTripTabs() throws IOException {
        // MH14LM2345 is stopped (status 0): the red marker.
        MapBoxMapDetailsActivity activity = MapScreen.open(MapBoxMapDetailsActivity.class, "10006");
        MapView mapView = activity.findViewById(R.id.mapView);
        MapboxMap map = map(mapView);
        assertEquals(R.drawable.car_0, markerIcon(mapView));
        assertEquals(new LatLng(18.559, 73.7868), map.getCameraPosition().target);
        assertEquals(12, map.getCameraPosition().zoom, 0);
        // Reads the first tile template of the raster source named "source" in the loaded style,
        // which must equal the tile resource string and be served locally.
        String tiles = ((RasterSource) map.getStyle().getSource("source")).getTileSet().getTiles()[0];
        assertEquals(activity.getString(R.string.mapTileUrl), tiles);
        assertTrue(tiles, tiles.startsWith("http://localhost/"));

        activity.findViewById(R.id.routeImageView).performClick();
        Backend.waitFor(() -> MapScreen.tab(activity) instanceof MapBoxRouteFragment);
        assertEquals(View.GONE, mapView.getVisibility());
        // The route tab has its own MapView, so its map is fetched separately from the hidden main
        // one.
        MapboxMap routeMap = map(MapScreen.tab(activity).getView().findViewById(R.id.routeMapView));
        Backend.waitFor(() -> !routeMap.getPolylines().isEmpty());
        DateUtil dateUtil = new DateUtil();
        // Counts the points the backend returns for this vehicle from midnight today up to
        // getTodayDate(); the route must be one polyline through all of them, for example 40
        // points give one 40-point polyline.
        int points = MapScreen.api().getPolyLineData("map_history_json", "10006", dateUtil.getTodayFromToDate() + " 00:00:00",
                dateUtil.getTodayDate(), "admin", MapScreen.hash()).execute().body().getData().getTripData().size();
        assertEquals(points, routeMap.getPolylines().get(0).getPoints().size());
        assertEquals(2, routeMap.getMarkers().size());
        assertEquals(activity.getString(R.string.startingPoint), routeMap.getMarkers().get(0).getTitle());

        activity.findViewById(R.id.reportImageView).performClick();
        // Waits until the trip tab's progress view is hidden, so its load has finished before the
        // map tab is brought back.
        Backend.waitFor(() -> MapScreen.tab(activity) instanceof TripReportFragment
                && MapScreen.tab(activity).getView().findViewById(R.id.avi_progress).getVisibility() == View.GONE);
        activity.findViewById(R.id.map_locationImageView).performClick();
        assertEquals(View.VISIBLE, mapView.getVisibility());

        // MH12QR0123 last reported two days ago (status 4): the grey marker.
        assertEquals(R.drawable.car_4, markerIcon(MapScreen.open(MapBoxMapDetailsActivity.class, "10008").findViewById(R.id.mapView)));
    }
}
