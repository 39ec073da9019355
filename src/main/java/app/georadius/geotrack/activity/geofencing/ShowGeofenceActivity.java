/*
 * Shows one device's geofence as a red-outlined polygon on a Google map. onCreate reads the device
 * id from the intent and requests the map; once onMapReady stores it, the geofence points for that
 * device are fetched. On a success result the camera centres on the first point at zoom 15, each
 * point's string coordinates are parsed into a LatLng, and createPolygon draws the outline and one
 * marker. Server and network failures only show a toast.
 */
package app.georadius.geotrack.activity.geofencing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.georadius.geotrack.R;
import app.georadius.geotrack.api.ApiClient;
import app.georadius.geotrack.api.ApiInterface;
import app.georadius.geotrack.common.CustomToast;
import app.georadius.geotrack.common.UserPreference;
import app.georadius.geotrack.dao_class.Geofencepoint;
import app.georadius.geotrack.dao_class.GeofencepointData;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ShowGeofenceActivity extends AppCompatActivity implements OnMapReadyCallback {
    ImageView back_image_button,filterImageView,closeMapImageView;
    TextView headerTextView;
    SupportMapFragment mapFragment;
    GoogleMap mMap;
    UserPreference userPreference;
    /**
     * This device id from the intent is the key sent in the geofence request.
     */
    String geofencing_deviceId;
    List<GeofencepointData> geofencepointDataList;
    /**
     * Holds the parsed points in server order, and the polygon joins them in that order.
     */
    List<LatLng> latLngList;
    PolygonOptions polygonOptions;
    Polygon polygon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_geofence);
        getSupportActionBar().hide();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.show_geofence_map);
        filterImageView=findViewById(R.id.filterImageView);
        filterImageView.setVisibility(View.GONE);
        back_image_button = findViewById(R.id.back_image_button);
        headerTextView = findViewById(R.id.headerTextView);
        headerTextView.setText(getString(R.string.geofenceLocation));
        userPreference = new UserPreference(ShowGeofenceActivity.this);
        geofencing_deviceId = getIntent().getStringExtra("geofencing_deviceId");
        geofencepointDataList = new ArrayList<>();
        latLngList = new ArrayList<>();
        // The map arrives in onMapReady, which sends the points request: its handler uses mMap.
        mapFragment.getMapAsync(this);

        //back button
        back_image_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the default back behaviour, which closes the screen.
                onBackPressed();
            }
        });

    }

    //getGeofencePoint
    private void getGeofencingPointData() {
        ApiInterface apiInterface = ApiClient.getClient2(userPreference.getData("DomainName")).create(ApiInterface.class);
        apiInterface.getGeofencingPoint("vehicle_geofence", geofencing_deviceId, userPreference.getData("UserName"), userPreference.getData("HashKey")).enqueue(new Callback<Geofencepoint>() {
            @Override
            public void onResponse(Call<Geofencepoint> call, Response<Geofencepoint> response) {
                // A null body is handled as a failure, so it shows a toast just like a network
                // error.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Result 0 is success; any other value shows the server's message instead of
                // drawing.
                if (response.body().getResult()==0) {
                    geofencepointDataList.addAll(response.body().getData());
                    // StX is parsed as latitude and StY as longitude, both with
                    // Double.parseDouble.
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(geofencepointDataList.get(0).getStX()), Double.parseDouble(geofencepointDataList.get(0).getStY()))).zoom(15).bearing(0).tilt(0).build();
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // Every point, the first included, is converted and kept for createPolygon.
                    for (int i=0; i < geofencepointDataList.size(); i++) {
                        latLngList.add(new LatLng(Double.parseDouble(geofencepointDataList.get(i).getStX()), Double.parseDouble(geofencepointDataList.get(i).getStY())));
                    }
                    createPolygon();
                }else{
                    CustomToast.showToastMessage(ShowGeofenceActivity.this,response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<Geofencepoint> call, Throwable t) {
                CustomToast.showToastMessage(ShowGeofenceActivity.this, ""+t);
            }
        });
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap must be set before the request starts, because the response handler moves its
        // camera and adds shapes to it.
        mMap = googleMap;
        getGeofencingPointData();
    }

    /**
     * Must run after latLngList is filled and mMap is set. markerOptions.position is overwritten
     * on each pass, so the single marker lands on the last point, while every point is added to
     * the polygon in order. The map closes the polygon from the last point back to the first.
     */
    public void createPolygon() {
        MarkerOptions markerOptions = new MarkerOptions();
        polygonOptions = new PolygonOptions();
        for (LatLng latLng : latLngList) {
            markerOptions.position(latLng);
            polygonOptions.add(latLng);
        }

        Marker locationMarker = mMap.addMarker(markerOptions);
        locationMarker.setIcon(bitmapDescriptorFromVector(getApplicationContext(), R.drawable.round_map_icon));
        // Stroke width is given in screen pixels.
        polygonOptions.strokeWidth(7);
        polygonOptions.strokeColor(Color.RED);
        polygonOptions.fillColor(0x55e493ed);
        polygon = mMap.addPolygon(polygonOptions);
    }

    /**
     * Rasterises a vector drawable at its intrinsic size into an ARGB_8888 bitmap, because marker
     * icons take a BitmapDescriptor rather than a Drawable.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        // The bounds must be set before drawing, because a Drawable's default bounds are empty and
        // it would paint nothing onto the canvas.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
