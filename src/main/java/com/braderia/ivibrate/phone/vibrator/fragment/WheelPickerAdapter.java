/*
 * Feeds a list of strings to a wheel picker's RecyclerView and highlights the row at
 * selectedPosition, but only while launched is true. A tap on a row smooth-scrolls to it, moves
 * the selection and passes its text to the SelectionCallback. markLaunched and markUnlaunched
 * switch the highlight on and off and rebind only the selected row.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.binding.WheelPickerItemBinding;

import java.util.ArrayList;

public final class WheelPickerAdapter extends RecyclerView.Adapter<WheelPickerAdapter.WheelViewHolder> {
    private ArrayList<String> items = new ArrayList<>();

    /**
     * Starts at 0 and is changed only by selectPosition.
     */
    private int selectedPosition;
    private SelectionCallback selectionCallback;
    private boolean launched;
    private RecyclerView recyclerView;

    public final void markLaunched() {
        this.launched = true;

        this.notifyItemChanged(this.selectedPosition);
    }

    @Override
    public void onBindViewHolder(final WheelViewHolder holder, int position) {
        // A row is highlighted only when it is the selected row and launched is true, so before
        // markLaunched every row uses the plain style.
        holder.bind(selectedPosition == position && launched, this.items.get(position));

        // The listener captures the position passed to this bind call, so it acts on the adapter
        // position as it was at that bind.
        holder.itemView.setOnClickListener((v) -> {
            this.recyclerView.smoothScrollToPosition(position);
            this.selectPosition(position);
            SelectionCallback callback = this.selectionCallback;
            if (callback != null) {
                callback.onItemSelected(this.items.get(position));
            }
        });
    }

    @Override
    public WheelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToParent false, because RecyclerView attaches item views itself.
        WheelPickerItemBinding binding = WheelPickerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new WheelViewHolder(binding.getRoot());
    }

    public final void setItems(ArrayList<String> value) {
        // Stores the given list itself rather than a copy, so later changes to that list show up
        // on the next bind.
        this.items = value;
        this.notifyDataSetChanged();
    }

    public final void setSelectionCallback(SelectionCallback callback) {
        this.selectionCallback = callback;
    }

    /**
     * The old position is passed to notifyItemChanged first and the new one second. If they are
     * equal, it gets the same index twice.
     */
    public final void selectPosition(int position) {
        int oldSelectedPosition = this.selectedPosition;
        this.selectedPosition = position;
        this.notifyItemChanged(oldSelectedPosition);
        this.notifyItemChanged(this.selectedPosition);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        // post defers the scroll to a later pass of the view's message queue, after the current
        // attach, so the wheel starts at item 0.
        recyclerView.post(() -> recyclerView.scrollToPosition(0));
    }

    public final void markUnlaunched() {
        this.launched = false;
        this.notifyItemChanged(this.selectedPosition);
    }

    public interface SelectionCallback {
        void onItemSelected(String selectedItem);
    }

    public static final class WheelViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public WheelViewHolder(View itemView) {
            super(itemView);

            this.textView = itemView.findViewById(R.id.wheel_picker_text);
        }

        public final void bind(boolean selected, String text) {
            this.textView.setText(text);


            // Colour and size are set before getFont, so if a font resource is missing, only the
            // typeface is left unchanged and the stack trace is printed.
            try {
                if (selected) {
                    textView.setTextColor(Color.parseColor("#8282F4"));
                    // setTextSize with a single number uses scaled-pixel units: 22 sp for the
                    // selected row and 18 sp otherwise.
                    textView.setTextSize(22);
                    textView.setTypeface(ResourcesCompat.getFont(this.itemView.getContext(), R.font.roboto_medium));
                } else {
                    this.textView.setTextColor(Color.parseColor("#787490"));
                    textView.setTextSize(18);
                    textView.setTypeface(ResourcesCompat.getFont(this.itemView.getContext(), R.font.roboto_regular));
                }
            }catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

        }
    }
}
