// Stand-in for com.github.mikephil.charting.data.BarDataSet (MPAndroidChart, not served here): bars with one colour per bar.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Bar i gets colors[i % colors.length]. */
    public void setColors(int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }
}
