// Stand-in for com.mapbox.mapboxsdk.style.sources.Source (Mapbox Maps SDK not in the build): a named map source.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;

public abstract class Source {

    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }
}
