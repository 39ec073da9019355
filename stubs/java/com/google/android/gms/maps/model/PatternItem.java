// Stand-in for com.google.android.gms.maps.model.PatternItem (play-services-maps not in the build): one element of a stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
}
