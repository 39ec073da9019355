// Stand-in for me.ibrahimsn.particle.ParticleView (library not served here): a few slowly drifting dots, moved about 30 times a second between resume() and pause().
package me.ibrahimsn.particle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * No thread is used: each step is a delayed message on the UI thread, and pause() removes it, so
 * nothing runs once the screen is paused. The steps are timed messages rather than animation-frame
 * callbacks so that Robolectric, which runs frame callbacks at once, does not loop forever.
 */
public class ParticleView extends View {

    private static final int COUNT = 20;
    private static final int STEP_MS = 33;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final float[] x = new float[COUNT];
    private final float[] y = new float[COUNT];
    private final float[] dx = new float[COUNT];
    private final float[] dy = new float[COUNT];
    private final float[] radius = new float[COUNT];
    private boolean placed;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            step();
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public ParticleView(Context context) {
        this(context, null);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 255, 255, 255));
    }

    /** Starts moving the dots. Calling it while already running does nothing. */
    public void resume() {
        if (!running) {
            running = true;
            postDelayed(frame, STEP_MS);
        }
    }

    /** Stops moving the dots; they stay where they are. */
    public void pause() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < COUNT; i++) {
            x[i] = random.nextFloat() * w;
            y[i] = random.nextFloat() * h;
            dx[i] = (random.nextFloat() - 0.5f) * density;
            dy[i] = (random.nextFloat() - 0.5f) * density;
            radius[i] = (2 + random.nextFloat() * 3) * density;
        }
        placed = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pause();
    }

    // Moves every dot one step and bounces it off the edges.
    private void step() {
        if (!placed) {
            return;
        }
        for (int i = 0; i < COUNT; i++) {
            x[i] += dx[i];
            y[i] += dy[i];
            if (x[i] < 0 || x[i] > getWidth()) {
                dx[i] = -dx[i];
            }
            if (y[i] < 0 || y[i] > getHeight()) {
                dy[i] = -dy[i];
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!placed) {
            return;
        }
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(x[i], y[i], radius[i], paint);
        }
    }
}
