package com.braderia.ivibrate.phone.vibrator.fragment;

/**
 * Snap events of the wheel list, sent by RecyclerSnapScrollListener.
 */
public interface PatternSelectionListener {
    void onItemSelected(int position);

    void onSnapSettled(int position);

    void onSelectionCleared();
}
