// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout, not served here): a row whose last child (the surface) slides left to reveal the bottom view added with addDrag.
package com.daimajia.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Children: the bottom (action) view first, the surface view last. The surface fills the row; the
 * bottom view sits just past the right edge and is pulled in with the surface (PullOut). While the
 * row is closed the bottom view is INVISIBLE, so its buttons can neither be seen nor tapped.
 * open() and close() switch at once; a drag follows the finger and then settles open or closed.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        PullOut
    }

    public enum DragEdge {
        Right
    }

    /** Callbacks for the stages of a swipe; offsets are the surface's left and top in pixels. */
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private static final int SETTLE_MS = 200;

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private final float minFlingVelocity;
    private ShowMode showMode = ShowMode.PullOut;
    private View bottomView;
    // How far the surface is moved left: 0 when closed, the bottom view's width when open.
    private int offset;
    private boolean open;
    private boolean dragging;
    private float downX, downY;
    private int dragStartOffset;
    private VelocityTracker velocityTracker;
    private ValueAnimator settleAnimator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    /** Makes child the view revealed by dragging the surface away from the given edge. */
    public void addDrag(DragEdge dragEdge, View child) {
        // The bottom view is the direct child that holds the given view.
        View direct = child;
        while (direct.getParent() != this && direct.getParent() instanceof View) {
            direct = (View) direct.getParent();
        }
        if (direct.getParent() != this) {
            addView(child, 0);
            direct = child;
        }
        bottomView = direct;
        bottomView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    /** The view that covers the row while it is closed: the last child. */
    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** Reveals the bottom view at once. */
    public void open() {
        cancelSettle();
        if (!open) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onStartOpen(this);
            }
        }
        moveTo(bottomWidth());
        finishAt(true);
    }

    /** Covers the bottom view again at once. */
    public void close() {
        cancelSettle();
        if (open || offset > 0) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onStartClose(this);
            }
        }
        moveTo(0);
        finishAt(false);
    }

    private int bottomWidth() {
        if (bottomView == null) {
            return 0;
        }
        if (bottomView.getWidth() > 0) {
            return bottomView.getWidth();
        }
        // Not laid out yet: measure it on its own so open() also works before the first layout.
        if (bottomView.getMeasuredWidth() == 0) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            bottomView.measure(spec, spec);
        }
        return bottomView.getMeasuredWidth();
    }

    private void moveTo(int newOffset) {
        int previous = offset;
        offset = Math.max(0, Math.min(newOffset, bottomWidth()));
        View surface = getSurfaceView();
        if (surface != null && surface != bottomView) {
            surface.setTranslationX(-offset);
        }
        if (bottomView != null) {
            bottomView.setTranslationX(-offset);
            bottomView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        }
        if (offset != previous) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                l.onUpdate(this, -offset, 0);
            }
        }
    }

    private void finishAt(boolean nowOpen) {
        boolean changed = nowOpen != open;
        open = nowOpen;
        if (changed) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                if (nowOpen) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = right - left - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == bottomView) {
                // PullOut: the bottom view waits just past the right edge and moves in with the
                // surface.
                child.layout(parentRight, parentTop, parentRight + w, parentTop + h);
            } else {
                child.layout(parentLeft, parentTop, parentLeft + w, parentTop + h);
            }
        }
        // An open row follows a change in the bottom view's width (e.g. action cards shown or
        // hidden after binding); a partly dragged row only stays within it.
        if ((open && settleAnimator == null && !dragging) || offset > bottomWidth()) {
            moveTo(bottomWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (bottomView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                return dragging || maybeStartDrag(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopTracking();
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (bottomView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (dragging || maybeStartDrag(ev)) {
                    moveTo(dragStartOffset - (int) (ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackVelocity(ev);
                if (dragging) {
                    release();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                stopTracking();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void startTracking(MotionEvent ev) {
        cancelSettle();
        downX = ev.getX();
        downY = ev.getY();
        dragStartOffset = offset;
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
    }

    private void stopTracking() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // A drag starts once the finger has moved further sideways than the touch slop, and more
    // sideways than up or down, so vertical list scrolling still works.
    private boolean maybeStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            downX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            for (SwipeListener l : new ArrayList<>(swipeListeners)) {
                if (dx < 0) {
                    l.onStartOpen(this);
                } else {
                    l.onStartClose(this);
                }
            }
            return true;
        }
        return false;
    }

    // Settles open on a fast leftward fling or when more than half is shown, otherwise closed.
    private void release() {
        float xvel = 0;
        float yvel = 0;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            xvel = velocityTracker.getXVelocity();
            yvel = velocityTracker.getYVelocity();
        }
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onHandRelease(this, xvel, yvel);
        }
        boolean toOpen;
        if (xvel < -minFlingVelocity) {
            toOpen = true;
        } else if (xvel > minFlingVelocity) {
            toOpen = false;
        } else {
            toOpen = offset > bottomWidth() / 2;
        }
        settleTo(toOpen);
    }

    private void settleTo(final boolean toOpen) {
        cancelSettle();
        settleAnimator = ValueAnimator.ofInt(offset, toOpen ? bottomWidth() : 0);
        settleAnimator.setDuration(SETTLE_MS);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                settleAnimator = null;
                if (!cancelled) {
                    finishAt(toOpen);
                }
            }
        });
        settleAnimator.start();
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelSettle();
        super.onDetachedFromWindow();
    }
}
