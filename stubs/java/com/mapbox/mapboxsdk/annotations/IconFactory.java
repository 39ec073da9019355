// Stand-in for com.mapbox.mapboxsdk.annotations.IconFactory (Mapbox Maps SDK not in the build): makes icons without decoding anything.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;

import androidx.annotation.NonNull;

public final class IconFactory {

    private static IconFactory instance;

    private IconFactory() {
    }

    public static synchronized IconFactory getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new IconFactory();
        }
        return instance;
    }

    public Icon fromResource(int resourceId) {
        return new Icon(resourceId);
    }
}
