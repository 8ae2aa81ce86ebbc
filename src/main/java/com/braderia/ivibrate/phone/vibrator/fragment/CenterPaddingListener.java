/*
 * Pads the wheel picker's RecyclerView on both sides once, after its first layout, so its end
 * items can sit at the picker's horizontal centre.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewGroupKt;

public final class CenterPaddingListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WheelPickerView wheelPicker;

    CenterPaddingListener(WheelPickerView view) {
        this.wheelPicker = view;
    }

    @Override
    public void onGlobalLayout() {
        this.wheelPicker.getBinding().wheelPickerRv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Example: with a 1080 px picker and a 200 px first child, the padding is 540 - 100 = 440
        // px per side. At least one child must be laid out, or the get call throws.
        int centerPadding = this.wheelPicker.getWidth() / 2;
        RecyclerView recyclerView = wheelPicker.getBinding().wheelPickerRv;
        View firstChild = ViewGroupKt.get(recyclerView, 0);

        centerPadding -= firstChild.getWidth() / 2;

        wheelPicker.getBinding().wheelPickerRv.setClipToPadding(false);

        wheelPicker.getBinding().wheelPickerRv.setPadding(centerPadding, 0, centerPadding, 0);
        Log.d("scroll_test", "viewTreeObserver: " + centerPadding);
    }
}
