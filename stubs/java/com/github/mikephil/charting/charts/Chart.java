// Stand-in for com.github.mikephil.charting.charts.Chart (MPAndroidChart, not served here): the part BarChart and LineChart share: data, axes, scaling, axis labels and legend.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.text.DecimalFormat;

/**
 * Values map linearly into the content rectangle: x from the smallest to the largest entry x
 * (widened by getXSpace()), y from min(0, smallest y) to the largest y plus 10% room for the value
 * labels. animateY grows every y from 0 to its value.
 */
public abstract class Chart<T extends ChartData<?>> extends View {

    private static final float LABEL_DP = 10f;
    /**
     * Always four even steps from the bottom to the top of the range, with no rounding, so the
     * labels can be uneven numbers; MPAndroidChart's YAxis defaults to six labels and rounds the
     * step to a neat interval.
     */
    private static final int Y_STEPS = 4;

    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    protected final float density;
    protected float phaseY = 1f;
    /**
     * Returned for callers to set but never drawn, unlike MPAndroidChart, which draws an enabled
     * description's text in the bottom-right corner, "Description Label" by default.
     */
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final DecimalFormat valueFormat = new DecimalFormat("#.#");
    private float xLow, xHigh, yLow, yHigh;
    private ValueAnimator animator;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Keeps data and redraws; getData() returns the same object. */
    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Grows the values from 0 to full height over durationMillis. */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.end();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    /** Extra x room on each side of the data, in x units. */
    protected float getXSpace() {
        return 0f;
    }

    protected abstract void drawData(Canvas canvas);

    protected float xToPixel(float x) {
        return content.left + (x - xLow) / (xHigh - xLow) * content.width();
    }

    /** The pixel row of y, scaled by the running animateY. */
    protected float yToPixel(float y) {
        return content.bottom - (y * phaseY - yLow) / (yHigh - yLow) * content.height();
    }

    protected String formatValue(float value) {
        return valueFormat.format(value);
    }

    /** Computes the value range and content rectangle; false when there is nothing to draw. */
    protected boolean prepare() {
        if (data == null || data.getEntryCount() == 0 || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        xLow = data.getXMin() - getXSpace();
        xHigh = data.getXMax() + getXSpace();
        if (xHigh - xLow < 1e-6f) {
            xLow -= 0.5f;
            xHigh += 0.5f;
        }
        yLow = Math.min(0f, data.getYMin());
        yHigh = Math.max(0f, data.getYMax());
        if (yHigh - yLow < 1e-6f) {
            yHigh = yLow + 1f;
        }
        yHigh += (yHigh - yLow) * 0.1f;

        paint.setTextSize(LABEL_DP * density);
        float textHeight = paint.descent() - paint.ascent();
        float labelWidth = 0;
        for (int i = 0; i <= Y_STEPS; i++) {
            labelWidth = Math.max(labelWidth, paint.measureText(yLabel(axisLeft, i)));
        }
        float gap = 4 * density;
        float valueRoom = 0;
        for (IDataSet<?> set : data.getDataSets()) {
            valueRoom = Math.max(valueRoom, set.getValueTextSize() * density);
        }
        float left = getPaddingLeft() + 2 * gap + (axisLeft.isEnabled() ? labelWidth + gap : 0);
        float right = getWidth() - getPaddingRight() - 2 * gap - (axisRight.isEnabled() ? labelWidth + gap : 0);
        float top = getPaddingTop() + valueRoom + gap;
        float bottom = getHeight() - getPaddingBottom() - (textHeight + 2 * gap)
                - (xAxis.isEnabled() ? textHeight + gap : 0);
        if (right <= left || bottom <= top) {
            return false;
        }
        content.set(left, top, right, bottom);
        return true;
    }

    private String yLabel(YAxis axis, int step) {
        float value = yLow + (yHigh - yLow) * step / Y_STEPS;
        return axis.getValueFormatter().getFormattedValue(value, axis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepare()) {
            if (data == null || data.getEntryCount() == 0) {
                paint.setColor(Color.GRAY);
                paint.setTextSize(LABEL_DP * 1.2f * density);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        drawYAxis(canvas, axisLeft, content.left - 4 * density, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, content.right + 4 * density, Paint.Align.LEFT);
        // X labels go under the plot area here; in MPAndroidChart the XAxis sits at the top unless
        // its position is changed. The labels here are the x values of the first data set's
        // entries, thinned to fit, where the library spreads its own computed values over the axis
        // range.
        drawXAxis(canvas);
        drawData(canvas);
        drawLegend(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float labelX, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setTextSize(LABEL_DP * density);
        paint.setTextAlign(align);
        paint.setStrokeWidth(density);
        for (int i = 0; i <= Y_STEPS; i++) {
            float y = content.bottom - content.height() * i / Y_STEPS;
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(yLabel(axis, i), labelX, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    // One label per x of the first data set, skipping some when they would overlap.
    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled() || data.getDataSets().isEmpty()) {
            return;
        }
        IDataSet<? extends Entry> set = data.getDataSets().get(0);
        int count = set.getEntryCount();
        paint.setTextSize(LABEL_DP * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(density);
        float widest = 0;
        for (int i = 0; i < count; i++) {
            float x = set.getEntryForIndex(i).getX();
            widest = Math.max(widest, paint.measureText(xAxis.getValueFormatter().getFormattedValue(x, xAxis)));
        }
        int fit = Math.max(1, (int) (content.width() / (widest + 4 * density)));
        int step = Math.max(1, (count + fit - 1) / fit);
        float baseline = content.bottom + 4 * density - paint.ascent();
        for (int i = 0; i < count; i += step) {
            float x = set.getEntryForIndex(i).getX();
            float px = xToPixel(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(xAxis.getValueFormatter().getFormattedValue(x, xAxis), px, baseline, paint);
        }
    }

    // A colour square and the label of each data set, along the bottom edge.
    private void drawLegend(Canvas canvas) {
        paint.setTextSize(LABEL_DP * density);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        float box = LABEL_DP * density * 0.8f;
        float x = getPaddingLeft() + 4 * density;
        float baseline = getHeight() - getPaddingBottom() - 4 * density - paint.descent();
        for (IDataSet<?> set : data.getDataSets()) {
            if (set.getLabel() == null) {
                continue;
            }
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, baseline - box, x + box, baseline, paint);
            x += box + 4 * density;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x, baseline, paint);
            x += paint.measureText(set.getLabel()) + 12 * density;
        }
    }

    /** Draws value's label centred at x with its baseline at y, in the set's value text size. */
    protected void drawValue(Canvas canvas, IDataSet<?> set, float value, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(set.getValueTextSize() * density);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(formatValue(value), x, y, paint);
    }
}
