// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart, not served here): the axis whose labels are drawn under the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
