// Stand-in for com.warkiz.widget.IndicatorSeekBar (library not served here): a platform SeekBar that draws its current value above the thumb.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Range and start value come from the platform attributes android:min, android:max and
 * android:progress in the layout; getProgress() is the SeekBar's own.
 */
public class IndicatorSeekBar extends SeekBar {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textPaint.setColor(a.getColor(0, Color.BLACK));
        a.recycle();
        // Room above the track for the value text.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (16 * density), getPaddingRight(), getPaddingBottom());
    }

    /** This stand-in draws no tick marks, so it has none to count. */
    public int getTickCount() {
        return 0;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable thumb = getThumb();
        if (thumb == null) {
            return;
        }
        float cx = getPaddingLeft() - getThumbOffset() + thumb.getBounds().centerX();
        float baseline = getPaddingTop() - textPaint.descent() - 2 * getResources().getDisplayMetrics().density;
        canvas.drawText(String.valueOf(getProgress()), cx, baseline, textPaint);
    }
}
