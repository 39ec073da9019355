// Stand-in for com.google.android.gms.maps.model.Dash (play-services-maps not in the build): a dash of the given length in pixels.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {

    public final float length;

    public Dash(float length) {
        this.length = length;
    }
}
