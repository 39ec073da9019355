// Stand-in for com.mapbox.mapboxsdk.maps.Style (Mapbox Maps SDK not in the build): keeps its URI, sources and layers; contacts no address.
package com.mapbox.mapboxsdk.maps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

public class Style {

    public interface OnStyleLoaded {
        void onStyleLoaded(@NonNull Style style);
    }

    private final String uri;
    private final List<Source> sources = new ArrayList<>();
    private final List<Layer> layers = new ArrayList<>();

    Style(String uri) {
        this.uri = uri;
    }

    @NonNull
    public String getUri() {
        return uri;
    }

    /**
     * Unlike Mapbox, which throws when a source or layer id already exists, this stub appends
     * duplicates, and the lookups below return the earliest.
     */
    public void addSource(@NonNull Source source) {
        sources.add(source);
    }

    public void addLayer(@NonNull Layer layer) {
        layers.add(layer);
    }

    @Nullable
    public Source getSource(String id) {
        for (Source source : sources) {
            if (source.getId().equals(id)) {
                return source;
            }
        }
        return null;
    }

    @Nullable
    public Layer getLayer(String layerId) {
        for (Layer layer : layers) {
            if (layer.getId().equals(layerId)) {
                return layer;
            }
        }
        return null;
    }
}
