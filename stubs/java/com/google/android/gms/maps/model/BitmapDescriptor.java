// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps not in the build): remembers where the icon came from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** Read-back: the drawable id given to fromResource, 0 otherwise. */
    public int getResourceId() {
        return resourceId;
    }

    /** Read-back: the bitmap given to fromBitmap, null otherwise. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Read-back: the hue given to defaultMarker, NaN otherwise. */
    public float getHue() {
        return hue;
    }
}
