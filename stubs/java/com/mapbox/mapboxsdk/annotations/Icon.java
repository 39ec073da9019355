// Stand-in for com.mapbox.mapboxsdk.annotations.Icon (Mapbox Maps SDK not in the build): remembers the drawable it came from.
package com.mapbox.mapboxsdk.annotations;

public class Icon {

    private final int resourceId;

    Icon(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Read-back (not in the real API): the drawable id given to IconFactory.fromResource. */
    public int getResourceId() {
        return resourceId;
    }
}
