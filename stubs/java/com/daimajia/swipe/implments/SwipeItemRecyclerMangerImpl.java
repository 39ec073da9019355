// Stand-in for com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl (AndroidSwipeLayout, not served here): remembers which adapter position is swiped open, at most one at a time.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The open state is kept by position, so a recycled row shows open only if its new position is
 * the open one. Opening one row closes any other shown row.
 */
public class SwipeItemRecyclerMangerImpl {

    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    // One listener per row layout, added the first time the layout is bound.
    private final Map<SwipeLayout, PositionTracker> trackers = new WeakHashMap<>();
    private int openPosition = -1;

    public SwipeItemRecyclerMangerImpl(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /** Call from onBindViewHolder: ties the row's SwipeLayout to position and restores its state. */
    public void bindView(View view, int position) {
        SwipeLayout swipeLayout = view.findViewById(adapter.getSwipeLayoutResourceId(position));
        if (swipeLayout == null) {
            return;
        }
        PositionTracker tracker = trackers.get(swipeLayout);
        if (tracker == null) {
            tracker = new PositionTracker();
            trackers.put(swipeLayout, tracker);
            swipeLayout.addSwipeListener(tracker);
        }
        tracker.position = position;
        shownLayouts.add(swipeLayout);
        if (position == openPosition) {
            swipeLayout.open();
        } else {
            swipeLayout.close();
        }
    }

    /** Stops tracking a row's layout, e.g. before its item is removed. */
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }

    /** Closes every tracked row and forgets the open position. */
    public void closeAllItems() {
        openPosition = -1;
        for (SwipeLayout layout : new HashSet<>(shownLayouts)) {
            layout.close();
        }
    }

    private class PositionTracker implements SwipeLayout.SwipeListener {
        int position = -1;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            for (SwipeLayout other : new HashSet<>(shownLayouts)) {
                if (other != layout) {
                    other.close();
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPosition = position;
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (openPosition == position) {
                openPosition = -1;
            }
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
