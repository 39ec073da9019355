// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter (MPAndroidChart, not served here): turns an axis value into its label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

/** The default prints the value with at most one decimal: 3 as "3", 2.55 as "2.6". */
public class ValueFormatter {

    public String getFormattedValue(float value, AxisBase axis) {
        return new DecimalFormat("#.#").format(value);
    }
}
