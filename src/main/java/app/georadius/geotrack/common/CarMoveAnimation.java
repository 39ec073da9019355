package app.georadius.geotrack.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Moves a map marker in a straight line from one point to the next over the given time, turned to
 * the given bearing, and calls back when it has arrived. The map's camera follows it to the new
 * point over the same time, keeping its zoom.
 */
public class CarMoveAnimation {

    private static final long FRAME = 16;

    public static void startcarAnimation(Marker marker, GoogleMap googleMap, LatLng from, LatLng to, int duration, float bearing, GoogleMap.CancelableCallback callback) {
        marker.setRotation(bearing);
        CameraPosition camera = CameraPosition.builder(googleMap.getCameraPosition()).target(to).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera), duration, null);
        move(marker, from, to, duration, callback);
    }

    public static void startcarAnimation2(Marker marker, GoogleMap googleMap, LatLng from, LatLng to, int duration, Float bearing, GoogleMap.CancelableCallback callback) {
        startcarAnimation(marker, googleMap, from, to, duration, bearing, callback);
    }

    private static void move(final Marker marker, final LatLng from, final LatLng to, final long duration, final GoogleMap.CancelableCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float t = duration <= 0 ? 1f : Math.min(1f, (float) (SystemClock.uptimeMillis() - start) / duration);
                marker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * t,
                        from.longitude + (to.longitude - from.longitude) * t));
                if (t < 1f) {
                    handler.postDelayed(this, FRAME);
                } else if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }
}
