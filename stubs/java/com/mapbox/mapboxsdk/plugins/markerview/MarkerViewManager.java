// Stand-in for com.mapbox.mapboxsdk.plugins.markerview.MarkerViewManager (Mapbox markerview plugin not in the build): adds marker views to the MapView.
package com.mapbox.mapboxsdk.plugins.markerview;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

public class MarkerViewManager {

    private final MapView mapView;
    private final List<MarkerView> markers = new ArrayList<>();

    public MarkerViewManager(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
    }

    /**
     * As the real plugin does, the marker's view becomes a child of the MapView, at its own wrapped
     * size. The stand-in has no projection: the view is centred on the map, which is the marker's
     * point while the camera is on it (the screens move the camera there before adding a marker).
     */
    public void addMarker(@NonNull MarkerView markerView) {
        if (!markers.contains(markerView)) {
            mapView.addView(markerView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            markers.add(markerView);
        }
    }
}
