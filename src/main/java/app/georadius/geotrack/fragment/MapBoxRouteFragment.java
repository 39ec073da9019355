/*
 * Draws one device's route for the current day on a Mapbox map. onCreateView starts the MapView
 * and asks for the map asynchronously. Once the outdoors style has loaded, a raster tile layer
 * from mapTileUrl is added and mapboxMap is set; only then does getRouteData request
 * "map_history_json", so its reply always finds mapboxMap set. The trip points become a polyline
 * with start and end markers and a camera move, while a non-zero result or a failed call shows a
 * message in noTextView instead. The lifecycle methods forward to the MapView.
 */
package app.georadius.geotrack.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.DateUtil;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.RouteData;
import app.georadius.geotrack.dao_class.TripDatum;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The route tab of the Mapbox vehicle screen: today's route of one device as a line on the same
 * map style as the screen's own map, with start and end markers.
 */
public class MapBoxRouteFragment extends Fragment {

    /**
     * Names the device whose history is requested; it is sent as the request's device argument.
     */
    String deviceId;
    /**
     * Captured in onCreateView so the async callbacks can read strings and colours.
     */
    Context context;
    UserPreference userPreference;
    MapView routeMapView;
    /**
     * Null until the style has loaded; getRouteData is called only after it is assigned.
     */
    MapboxMap mapboxMap;
    /**
     * Hidden unless the request fails or returns a non-zero result.
     */
    TextView noTextView;
    AVLoadingIndicatorView avi_progress;

    public MapBoxRouteFragment(String deviceId) {
        this.deviceId = deviceId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mapbox_route, container, false);
        // requireContext throws IllegalStateException when the fragment is not attached; during
        // onCreateView it is attached.
        context = requireContext();
        // Supplies DomainName for the client, and UserName and HashKey for the request.
        userPreference = new UserPreference(context);
        noTextView = view.findViewById(R.id.noTextView);
        avi_progress = view.findViewById(R.id.avi_progress);
        routeMapView = view.findViewById(R.id.routeMapView);
        // The MapView must receive onCreate with the saved state before getMapAsync and the other
        // forwarded lifecycle calls.
        routeMapView.onCreate(savedInstanceState);
        routeMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull final MapboxMap map) {
                // The raster tiles are added only after this style finishes loading, because
                // sources and layers need a loaded Style.
                map.setStyle("mapbox://styles/mapbox/outdoors-v11", new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        // The tile set is named "geotrack" and uses 256-pixel tiles; the source id
                        // "source" is what the next line's layer reads, so the source has to be
                        // added first.
                        style.addSource(new RasterSource("source", new TileSet("geotrack", context.getString(R.string.mapTileUrl)), 256));
                        style.addLayer(new RasterLayer("web-map-layer", "source"));
                        // Assigned before getRouteData so its callback can draw on the map.
                        mapboxMap = map;
                        getRouteData();
                    }
                });
            }
        });
        return view;
    }

    private void getRouteData() {
        // Stays visible until one of the two callbacks hides it.
        avi_progress.setVisibility(View.VISIBLE);
        DateUtil dateUtil = new DateUtil();
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        // The start appends " 00:00:00" to DateUtil's date so the range begins at midnight, and
        // the end is DateUtil's getTodayDate; user name and hash key authenticate the call.
        apiInterface.getPolyLineData("map_history_json", deviceId, dateUtil.getTodayFromToDate() + " 00:00:00", dateUtil.getTodayDate(),
                userPreference.getData("UserName"), userPreference.getData("HashKey")).enqueue(new Callback<RouteData>() {
            @Override
            public void onResponse(Call<RouteData> call, Response<RouteData> response) {
                // Hidden before the result is checked, so it goes away in both branches.
                avi_progress.setVisibility(View.GONE);
                if (response.body().getResult() == 0) {
                    // Points keep the order in which the server lists them, and the line is drawn
                    // through them in that order.
                    List<LatLng> coordinateList = new ArrayList<>();
                    for (TripDatum tripDatum : response.body().getData().getTripData()) {
                        coordinateList.add(new LatLng(tripDatum.getLatitude(), tripDatum.getLongitude()));
                    }
                    // A 4-pixel line in the green_poly colour through all the points.
                    mapboxMap.addPolyline(new PolylineOptions().addAll(coordinateList).width(4)
                            .color(ContextCompat.getColor(context, R.color.green_poly)));
                    // The first point gets the start marker and the last gets the end marker; with
                    // 120 points these are indices 0 and 119, and with a single point both markers
                    // share one spot.
                    mapboxMap.addMarker(new MarkerOptions().position(coordinateList.get(0)).title(context.getString(R.string.startingPoint)));
                    mapboxMap.addMarker(new MarkerOptions().position(coordinateList.get(coordinateList.size() - 1)).title(context.getString(R.string.endingPoint)));
                    // Centres on the starting point at zoom level 12.
                    mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinateList.get(0), 12));
                } else {
                    // The server's message is shown, and the map keeps only its tiles.
                    noTextView.setText(response.body().getMessage());
                    noTextView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<RouteData> call, Throwable t) {
                avi_progress.setVisibility(View.GONE);
                // Reports a transport failure with the generic errorText, with no details from the
                // Throwable.
                noTextView.setText(context.getString(R.string.errorText));
                noTextView.setVisibility(View.VISIBLE);
            }
        });
    }

    // The MapView needs every lifecycle call forwarded, as in the screen that hosts this tab.
    @Override
    public void onStart() {
        super.onStart();
        routeMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        routeMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        routeMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        routeMapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        routeMapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view that holds the MapView goes away here, so the map is destroyed with it rather
        // than in onDestroy.
        routeMapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // onSaveInstanceState can run before any view exists, and routeMapView is then still null.
        if (routeMapView != null) {
            routeMapView.onSaveInstanceState(outState);
        }
    }
}
