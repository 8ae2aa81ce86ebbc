package com.braderia.ivibrate.phone.vibrator.fragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.binding.WheelPickerBinding;

import java.util.ArrayList;

/**
 * Horizontal wheel of text items (layout wheel_picker): the item snapped to the centre is the
 * selection, reported to the selection callback when the wheel comes to rest or an item is tapped.
 */
public final class WheelPickerView extends ConstraintLayout {
    private final WheelPickerBinding binding;
    private final WheelPickerAdapter adapter = new WheelPickerAdapter();
    private ArrayList<String> data = new ArrayList<>();
    private WheelPickerAdapter.SelectionCallback selectionCallback;
    private boolean launched;

    public WheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = WheelPickerBinding.bind(inflate(context, R.layout.wheel_picker, this));
        binding.wheelPickerRv.setAdapter(adapter);
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(binding.wheelPickerRv);
        binding.wheelPickerRv.addOnScrollListener(new RecyclerSnapScrollListener(snapHelper, new WheelSnapListener(this)));
        binding.wheelPickerRv.getViewTreeObserver().addOnGlobalLayoutListener(new CenterPaddingListener(this));
    }

    static WheelPickerAdapter getAdapter(WheelPickerView view) {
        return view.adapter;
    }

    public final WheelPickerBinding getBinding() {
        return binding;
    }

    public final ArrayList<String> getData() {
        return data;
    }

    public final void setData(ArrayList<String> data) {
        this.data = data;
        adapter.setItems(data);
    }

    public final WheelPickerAdapter.SelectionCallback getSelectionCallback() {
        return selectionCallback;
    }

    public final void setSelectionCallback(WheelPickerAdapter.SelectionCallback callback) {
        this.selectionCallback = callback;
        adapter.setSelectionCallback(callback);
    }

    public final boolean getLaunched() {
        return launched;
    }

    /**
     * Called when the wheel comes to rest: from then on the selection is highlighted and snaps
     * give haptic feedback.
     */
    public final void enableWheel() {
        launched = true;
        adapter.markLaunched();
    }
}
