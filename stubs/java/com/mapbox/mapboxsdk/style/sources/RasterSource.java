// Stand-in for com.mapbox.mapboxsdk.style.sources.RasterSource (Mapbox Maps SDK not in the build): keeps its tile set, loads no tiles.
package com.mapbox.mapboxsdk.style.sources;

import androidx.annotation.NonNull;

public class RasterSource extends Source {

    private final TileSet tileSet;
    private final int tileSize;

    public RasterSource(@NonNull String id, @NonNull TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
        this.tileSize = tileSize;
    }

    /** Read-back (not in the real API): the tile set given. */
    public TileSet getTileSet() {
        return tileSet;
    }

    /** Read-back (not in the real API): the tile size given. */
    public int getTileSize() {
        return tileSize;
    }
}
