// Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart, not served here): draws the bars of its BarData; a tap on a bar's x range reports that entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Always widens the x range by half a bar width on each side, so edge bars show whole;
 * MPAndroidChart does that only after setFitBars(true) and by default cuts the outer bars in half.
 */
public class BarChart extends Chart<BarData> {

    private OnChartValueSelectedListener selectionListener;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    @Override
    protected float getXSpace() {
        return data.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2f;
        float base = yToPixel(0f);
        for (BarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float left = xToPixel(entry.getX() - half);
                float right = xToPixel(entry.getX() + half);
                float top = yToPixel(entry.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), paint);
                drawValue(canvas, set, entry.getY(), (left + right) / 2, Math.min(top, base) - 4 * density);
            }
        }
    }

    /**
     * No drag, pinch zoom or double-tap zoom here, all of which MPAndroidChart's BarChart handles
     * by default; a press and release anywhere counts as a tap at the release x, and the tapped
     * bar is reported but never drawn highlighted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                selectAt(event.getX());
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // Reports the first bar whose x range holds the tapped pixel column, or nothing.
    private void selectAt(float px) {
        if (selectionListener == null) {
            return;
        }
        if (prepare()) {
            float half = data.getBarWidth() / 2f;
            List<BarDataSet> sets = data.getDataSets();
            for (int d = 0; d < sets.size(); d++) {
                BarDataSet set = sets.get(d);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry entry = set.getEntryForIndex(i);
                    if (px >= xToPixel(entry.getX() - half) && px <= xToPixel(entry.getX() + half)) {
                        selectionListener.onValueSelected(entry, new Highlight(entry.getX(), entry.getY(), d));
                        return;
                    }
                }
            }
        }
        selectionListener.onNothingSelected();
    }
}
