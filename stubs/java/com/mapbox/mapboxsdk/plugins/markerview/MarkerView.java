// Stand-in for com.mapbox.mapboxsdk.plugins.markerview.MarkerView (Mapbox markerview plugin not in the build): a view pinned to a point.
package com.mapbox.mapboxsdk.plugins.markerview;

import android.view.View;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerView {

    private final LatLng latLng;
    private final View view;

    public MarkerView(@NonNull LatLng latLng, @NonNull View view) {
        this.latLng = latLng;
        this.view = view;
    }

    /** Read-back (not in the real API): the point given. */
    @NonNull
    public LatLng getLatLng() {
        return latLng;
    }

    @NonNull
    public View getView() {
        return view;
    }
}
