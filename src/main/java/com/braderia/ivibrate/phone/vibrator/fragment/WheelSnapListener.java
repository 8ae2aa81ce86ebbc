/*
 * Turns snap events from the wheel's scroll listener into picker actions. While launched, each
 * passing item gives a haptic tick; when scrolling settles, the position is selected and reported;
 * when a drag starts, the picker is un-launched.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import android.util.Log;
import android.view.HapticFeedbackConstants;

public final class WheelSnapListener implements PatternSelectionListener {
    final WheelPickerView wheelPicker;

    WheelSnapListener(WheelPickerView view) {
        this.wheelPicker = view;
    }

    @Override
    public void onItemSelected(int position) {
        if (this.wheelPicker.getLaunched()) {
            this.wheelPicker.getBinding().wheelPickerRv.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
        }

    }

    @Override
    public void onSnapSettled(int position) {
        Log.d("scroll_test", "onSnapPositionChange: " + this.wheelPicker.getLaunched());
        // selectPosition rebinds the old and new rows. The callback then gets the string at
        // position from getData, so position must be a valid index into that list.
        WheelPickerView.getAdapter(wheelPicker).selectPosition(position);
        wheelPicker.enableWheel();
        WheelPickerAdapter.SelectionCallback selectionCallback = wheelPicker.getSelectionCallback();
        if (selectionCallback != null) {
            selectionCallback.onItemSelected(this.wheelPicker.getData().get(position));
        }

    }

    @Override
    public void onSelectionCleared() {
        WheelPickerView.getAdapter(wheelPicker).markUnlaunched();
    }
}
