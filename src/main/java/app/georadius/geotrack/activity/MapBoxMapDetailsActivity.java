/*
 * Shows one vehicle on a Mapbox map and uses a row of icon tabs to switch between that map and
 * fragments for the vehicle's route and trip report. onCreate reads the vehicle's position, status
 * and identifiers from the launching Intent and wires the tabs. It then loads a map style,
 * overlays raster tiles and places a coloured marker for the status. Each tab highlights its own
 * icon in blue, greys the others, and hides or shows the map. Every Activity lifecycle callback is
 * also forwarded to the MapView, which needs them to manage its rendering and state.
 */
package app.georadius.geotrack.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.georadius.geotrack.R;
import app.georadius.geotrack.fragment.MapBoxRouteFragment;
import app.georadius.geotrack.fragment.TripReportFragment;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

public class MapBoxMapDetailsActivity extends AppCompatActivity {

    MapView mapViewDetails;
    /**
     * These are kept as Intent strings; latitude and longitude are parsed to doubles only when the
     * style has loaded, so bad values fail in that callback rather than in onCreate.
     */
    String latitude,longitude,registrationNo,deviceId,voiceNo,deviceSerial,deviceTag,vehicleTypeId;
    /**
     * This is the vehicle state code from the CarStatus extra; 0, 1, 2 and 4 each select a marker,
     * and other values draw none.
     */
    int status;
    ImageView moniterImageView,notificationImageView,routeImageView,reportImageView,map_locationImageView;
    FrameLayout fragment_view;
    /**
     * This is set only once the style has loaded and stays null until then.
     */
    MapboxMap mapBox;
    MarkerView markerView;
    /**
     * Created in onStyleLoaded, it places inflated Android views at map coordinates.
     */
    MarkerViewManager markerViewManager;
    RasterLayer layer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox must be initialised with the access token before setContentView inflates a layout
        // containing a MapView.
        Mapbox.getInstance(getApplicationContext(), getString(R.string.access_token));
        setContentView(R.layout.activity_map_details);
        this.getSupportActionBar().hide();

        //read the vehicle details passed in the intent
        latitude = getIntent().getStringExtra("Latitude");
        longitude = getIntent().getStringExtra("Longitude");
        // Integer.valueOf throws NumberFormatException when CarStatus is missing or not a whole
        // number, so the caller must always pass it.
        status = Integer.valueOf(getIntent().getStringExtra("CarStatus"));
        registrationNo = getIntent().getStringExtra("RegistrationNo");
        deviceId = getIntent().getStringExtra("DeviceId");
        voiceNo = getIntent().getStringExtra("VoiceNo");
        deviceSerial = getIntent().getStringExtra("DeviceSerial");
        deviceTag = getIntent().getStringExtra("DeviceTag");

        mapViewDetails = findViewById(R.id.mapView);

        fragment_view = findViewById(R.id.fragment_view);

        moniterImageView = findViewById(R.id.moniterImageView);
        notificationImageView = findViewById(R.id.notificationImageView);
        routeImageView = findViewById(R.id.routeImageView);
        reportImageView = findViewById(R.id.reportImageView);
        map_locationImageView = findViewById(R.id.map_locationImageView);
        // The map tab starts highlighted because the map is what is visible when the screen opens.
        map_locationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.blue));
        map_locationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This shows the map again without removing any fragment already placed in
                // fragment_view.
                mapViewDetails.setVisibility(View.VISIBLE);
                map_locationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.blue));
                moniterImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                notificationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                routeImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                reportImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
            }
        });
        moniterImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map_locationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                moniterImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.blue));
                notificationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                routeImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                reportImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                // This only hides the map and loads no fragment, so fragment_view keeps whatever
                // the route or report tab last put there.
                mapViewDetails.setVisibility(View.GONE);
            }
        });
        notificationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        routeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map_locationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                moniterImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                notificationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                routeImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.blue));
                reportImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                mapViewDetails.setVisibility(View.GONE);
                // A new fragment is built for deviceId on every tap, and replace drops whatever
                // fragment_view held before, so repeated taps reload the route.
                MapBoxRouteFragment routeFragment = new MapBoxRouteFragment(deviceId);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_view,routeFragment);
                ft.commit();
            }
        });
        reportImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map_locationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                moniterImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                notificationImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                routeImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.dark_gray2));
                reportImageView.setColorFilter(getApplicationContext().getResources().getColor(R.color.blue));
                mapViewDetails.setVisibility(View.GONE);
                // This follows the route tab's pattern, so the route and report fragments take
                // turns in the same container.
                TripReportFragment reportFragment = new TripReportFragment(deviceId);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.fragment_view,reportFragment);
                ft.commit();
            }
        });

        // The MapView must receive onCreate, with any state saved by onSaveInstanceState, before
        // getMapAsync is called.
        mapViewDetails.onCreate(savedInstanceState);
        mapViewDetails.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(@NonNull final MapboxMap mapboxMap) {

                // Sources and layers can only be added once the style has loaded, so all of the
                // map setup lives in this callback.
                mapboxMap.setStyle("mapbox://styles/mapbox/outdoors-v11", new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {


                        // The id "source" must match the one the raster layer names below, and the
                        // source must be added before that layer; 256 is the tile size in pixels.
                        style.addSource(new RasterSource("source", new TileSet("geotrack",
                          getString(R.string.mapTileUrl)), 256));

                        // addLayer puts this layer above all of the style's own layers, so the
                        // raster tiles draw over the base map.
                        layer = new RasterLayer("web-map-layer", "source");
                        //add a raster layer to mapbox map
                        mapboxMap.getStyle().addLayer(layer);


                        // mapBox is stored only here, so anything that uses it, such as
                        // addVhicalposition, works only after the style has loaded.
                        mapBox = mapboxMap;
                        //initialize markerview annotation plugin
                        markerViewManager = new MarkerViewManager(mapViewDetails, mapboxMap);

                        // The camera zooms to level 12 centred on the vehicle, and both coordinate
                        // strings are parsed again for the marker below.
                        mapboxMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 12));

                        // The status chooses the marker layout: 0 red, 1 yellow, 2 green and 4 the
                        // plain marker layout; any other value, for example 3, still moves the
                        // camera but adds no marker.
                        if (status == 0) {
                            // The view is inflated with a null parent because MarkerViewManager
                            // attaches it to the map itself.
                            View vieRed = LayoutInflater.from(MapBoxMapDetailsActivity.this).inflate(R.layout.marker_red_icon_layout, null);
                            markerView = new MarkerView(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), vieRed);
                            markerViewManager.addMarker(markerView);
                        } else if (status == 1) {
                            View vieYellow = LayoutInflater.from(MapBoxMapDetailsActivity.this).inflate(R.layout.marker_yellow_icon_layout, null);
                            markerView = new MarkerView(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), vieYellow);
                            markerViewManager.addMarker(markerView);
                        } else if (status == 2) {
                            View vieGreen = LayoutInflater.from(MapBoxMapDetailsActivity.this).inflate(R.layout.marker_green_icon_layout, null);
                            markerView = new MarkerView(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), vieGreen);
                            markerViewManager.addMarker(markerView);
                        } else if (status == 4) {
                            View viePupple = LayoutInflater.from(MapBoxMapDetailsActivity.this).inflate(R.layout.marker_icon_layout, null);
                            markerView = new MarkerView(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), viePupple);
                            markerViewManager.addMarker(markerView);
                        }
                    }
                });
            }
        });


    }

    /**
     * This places the vehicle with the built-in marker API and drawable icons instead of marker
     * views, zooming to level 10; mapBox must already be set by onStyleLoaded, or the camera call
     * throws NullPointerException.
     */
    private void addVhicalposition() {
        LatLng latLng = new LatLng();
        latLng.setLatitude(Double.parseDouble(latitude));
        latLng.setLongitude(Double.parseDouble(longitude));

        IconFactory iconFactory = IconFactory.getInstance(getApplicationContext());
        ContextCompat.getDrawable(getApplicationContext(), R.drawable.car_4);
        //icon generate for marker using IconFactory
        Icon iconGrey = iconFactory.fromResource(R.drawable.car_4);
        // The icons map to statuses as car_0 for 0, yellow_car for 1, car_2 for 2 and car_4 for 4.
        // Each marker's title is the registration number, and any other status adds no marker.
        Icon iconDeepBlue = iconFactory.fromResource(R.drawable.car_0);
        Icon iconGreen = iconFactory.fromResource(R.drawable.car_2);
        Icon iconYellow = iconFactory.fromResource(R.drawable.yellow_car);
        //map camera move
        mapBox.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 10));
//Check the car running status
        if (status == 0) {
            //Adding marker row map wise
            mapBox.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(iconDeepBlue)
                    .title(registrationNo));
        } else if (status == 1) {
            //Adding marker row map wise
            mapBox.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(iconYellow)
                    .title(registrationNo));
        } else if (status == 2) {
            //Adding marker row map wise
            mapBox.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(iconGreen)
                    .title(registrationNo));
        } else if (status == 4) {
            //Adding marker row map wise
            mapBox.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(iconGrey)
                    .title(registrationNo));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // MapView needs each of these lifecycle calls forwarded from the Activity so it can start,
        // pause and release its rendering; each one follows the matching super call.
        mapViewDetails.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
       mapViewDetails.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
       mapViewDetails.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapViewDetails.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
       // This lets the map drop cached resources when the system is short of memory.
       mapViewDetails.onLowMemory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases the map's resources, after which the MapView can no longer be used.
        mapViewDetails.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This saves the map's camera and state into outState, which comes back through
        // mapViewDetails.onCreate when the activity is recreated.
        mapViewDetails.onSaveInstanceState(outState);
    }
}
