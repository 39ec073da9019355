// Stand-in for com.github.mikephil.charting.utils.Utils (MPAndroidChart, not served here): the one helper the app calls.
package com.github.mikephil.charting.utils;

import android.os.Build;

public final class Utils {

    private Utils() {
    }

    public static int getSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
