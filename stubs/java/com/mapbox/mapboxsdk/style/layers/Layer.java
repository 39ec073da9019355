// Stand-in for com.mapbox.mapboxsdk.style.layers.Layer (Mapbox Maps SDK not in the build): a named style layer.
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

public abstract class Layer {

    private final String id;

    protected Layer(String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }
}
