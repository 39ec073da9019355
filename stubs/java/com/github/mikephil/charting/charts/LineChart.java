// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart, not served here): draws the lines, point circles and fills of its LineData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) {
                continue;
            }
            float[] px = new float[count];
            float[] py = new float[count];
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                px[i] = xToPixel(entry.getX());
                py[i] = yToPixel(entry.getY());
                if (i == 0) {
                    line.moveTo(px[i], py[i]);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    // Both control points sit halfway across, one at each end's height.
                    float midX = (px[i - 1] + px[i]) / 2;
                    // MPAndroidChart's CUBIC_BEZIER derives its control points from the
                    // neighbouring points and the set's cubic intensity (0.2 by default); these
                    // midpoint controls match what the library draws for HORIZONTAL_BEZIER
                    // instead.
                    line.cubicTo(midX, py[i - 1], midX, py[i], px[i], py[i]);
                } else {
                    // Every mode except CUBIC_BEZIER, STEPPED and HORIZONTAL_BEZIER included,
                    // gives straight segments in this stub, unlike MPAndroidChart, which draws
                    // steps and horizontal curves for those.
                    line.lineTo(px[i], py[i]);
                }
            }

            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(px[count - 1], content.bottom);
                fill.lineTo(px[0], content.bottom);
                fill.close();
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    drawable.draw(canvas);
                    canvas.restore();
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getFillColor());
                    paint.setAlpha(set.getFillAlpha());
                    canvas.drawPath(fill, paint);
                }
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(line, paint);

            float radius = set.getCircleRadius() * density;
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px[i], py[i], radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px[i], py[i], radius / 2, paint);
                }
                drawValue(canvas, set, set.getEntryForIndex(i).getY(), px[i], py[i] - radius - 4 * density);
            }
        }
    }
}
