// Stand-in for com.github.mikephil.charting.interfaces.datasets.IDataSet (MPAndroidChart, not served here): what a chart reads from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The colour for the entry at index; sets with fewer colours than entries repeat them. */
    int getColor(int index);

    /** Size of the value labels drawn over the entries, in dp. */
    float getValueTextSize();
}
