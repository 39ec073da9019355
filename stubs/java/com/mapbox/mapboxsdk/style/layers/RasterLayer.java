// Stand-in for com.mapbox.mapboxsdk.style.layers.RasterLayer (Mapbox Maps SDK not in the build): a layer drawing a raster source.
package com.mapbox.mapboxsdk.style.layers;

import androidx.annotation.NonNull;

public class RasterLayer extends Layer {

    private final String sourceId;

    public RasterLayer(String layerId, String sourceId) {
        super(layerId);
        this.sourceId = sourceId;
    }

    @NonNull
    public String getSourceId() {
        return sourceId;
    }
}
