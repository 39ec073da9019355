// Stand-in for com.github.mikephil.charting.components.Description (MPAndroidChart, not served here): the chart's corner caption, which the app only switches off; this stand-in draws no caption either way.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
