package com.braderia.ivibrate.phone.vibrator.fragment;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Reports snap changes of a RecyclerView to a PatternSelectionListener. Scrolling sends
 * onItemSelected only when the snapped position changes. Going idle always sends onSnapSettled,
 * and starting a drag sends onSelectionCleared.
 */
public final class RecyclerSnapScrollListener extends RecyclerView.OnScrollListener {
    private PatternSelectionListener listener;
    private int snapPosition;
    private final SnapHelper snapHelper;

    public RecyclerSnapScrollListener(SnapHelper snapHelper, PatternSelectionListener listener) {
        super();
        this.snapHelper = snapHelper;
        this.listener = listener;
        // Starts at -1, so the first computed position counts as a change unless it is also -1.
        this.snapPosition = -1;
    }

    /**
     * With settled true the listener is always called, even if the snap position is the same
     * as last time.
     */
    private final void maybeNotifySnapPositionChange(RecyclerView recyclerView, boolean settled) {
        int newSnapPosition = SnapPositionKt.findSnapPosition(this.snapHelper, recyclerView);
        if (this.snapPosition != newSnapPosition || settled) {
            Log.d("scroll_test", "maybeNotifySnapPositionChange: " + settled);

            if (settled) {
                PatternSelectionListener listener = this.listener;
                if (listener != null) {
                    listener.onSnapSettled(newSnapPosition);
                }
            } else {
                PatternSelectionListener listener = this.listener;
                if (listener != null) {
                    listener.onItemSelected(newSnapPosition);
                }
            }

            // Stored only after the listener returns. A listener that reads this object still sees
            // the previous position.
            this.snapPosition = newSnapPosition;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only idle and dragging are handled. Every other state is ignored.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                this.maybeNotifySnapPositionChange(recyclerView, true);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                PatternSelectionListener listener = this.listener;
                if (listener != null) {
                    listener.onSelectionCleared();
                }
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.maybeNotifySnapPositionChange(recyclerView, false);
    }
}
