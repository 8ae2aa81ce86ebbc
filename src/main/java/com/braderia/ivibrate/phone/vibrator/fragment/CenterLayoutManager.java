package com.braderia.ivibrate.phone.vibrator.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager whose smooth scroll stops with the target item centred, not just visible.
 */
public final class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(
            RecyclerView recyclerView,
            RecyclerView.State state,
            int position
    ) {
        // A new scroller is made for each call; state is not used.
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        Log.d("scroll_test", "smoothScrollToPosition: " + position);
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private static final class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Calculate the distance to be scrolled so that the center of the view
         * matches the center of the box.
         *
         * @param viewStart The left (or top) coordinate of the child
         * @param viewEnd The right (or bottom) coordinate of the child
         * @param boxStart The left (or top) coordinate of the parent's effective padding area
         * @param boxEnd The right (or bottom) coordinate of the parent's effective padding area
         * @param snapPreference The edge which the view should snap to when entering the visible
         * area. One of {@link #SNAP_TO_START}, {@link #SNAP_TO_END} or
         * {@link #SNAP_TO_ANY}.
         *
         * @return The distance to be scrolled to center the child in the given constraints.
         */
        @Override
        public int calculateDtToFit(
                int viewStart,
                int viewEnd,
                int boxStart,
                int boxEnd,
                int snapPreference
        ) {
            // Box centre minus view centre. With a box of 0..1000 and a view of 100..300 the
            // result is 500 - 200 = 300, which moves the view's centre onto the box's centre.
            // snapPreference is ignored. Integer division rounds halves down, so a view spanning
            // 0..101 counts as centred at 50.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2);
        }

        /**
         * @param view                   The view element which should be in the center
         * @param snapPreferredDirection The edge which the view should snap to when entering the visible area. One of {@link #SNAP_TO_START}, {@link #SNAP_TO_END} or {@link #SNAP_TO_ANY}.
         * @return The horizontal scroll distance that would be necessary to make the given view visible.
         */
        @Override
        public int calculateDxToMakeVisible(View view, int snapPreferredDirection) {
            Log.d(
                    "scroll_test",
                    "calculateDxToMakeVisible: " + super.calculateDxToMakeVisible(view, snapPreferredDirection)
            );
            return super.calculateDxToMakeVisible(view, snapPreferredDirection);
        }

    }
}
