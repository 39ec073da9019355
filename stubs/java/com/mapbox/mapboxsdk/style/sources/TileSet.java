// Stand-in for com.mapbox.mapboxsdk.style.sources.TileSet (Mapbox Maps SDK not in the build): keeps the tile URLs, never contacts them.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;

public class TileSet {

    private final String tilejson;
    private final String[] tiles;

    public TileSet(@NonNull String tilejson, @NonNull String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }

    public String getTilejson() {
        return tilejson;
    }

    public String[] getTiles() {
        return tiles;
    }
}
