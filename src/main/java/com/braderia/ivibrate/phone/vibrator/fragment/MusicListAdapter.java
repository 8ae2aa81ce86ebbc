/*
 * Rows change only when bound: onBindViewHolder reads the name at the row's position, compares
 * that position with selectedPosition to show or hide the marker, and sets a click listener
 * holding that name. Nothing here moves the selection on a tap, so the marker stays put until the
 * caller answers the listener with setSelectedPosition.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.braderia.ivibrate.phone.vibrator.binding.MusicListBinding;

import java.util.List;

/**
 * Lists the sound names in music_list rows. A tap reports the row's name to the listener; the
 * selected row (set from outside through setSelectedPosition) shows music_selected_iv.
 */
public final class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {

    public interface OnMusicSelectedListener {
        void onMusicSelected(String name);
    }

    /**
     * Stored as given; later edits to this list show only after a notify call.
     */
    private final List<String> musicList;
    private final OnMusicSelectedListener listener;
    /**
     * -1 marks no row.
     */
    private int selectedPosition = -1;

    public MusicListAdapter(List<String> musicList, OnMusicSelectedListener listener) {
        this.musicList = musicList;
        this.listener = listener;
    }

    /**
     * Any int is accepted: a value outside 0..size-1, such as -1, matches no row and hides every
     * marker. A full rebind is used so that both the old and the new row redraw.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(MusicListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        String name = musicList.get(position);
        holder.binding.musicTitleTv.setText(name);
        holder.binding.musicSelectedIv.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.binding.getRoot().setOnClickListener(v -> listener.onMusicSelected(name));
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    public static final class MusicViewHolder extends RecyclerView.ViewHolder {
        final MusicListBinding binding;

        MusicViewHolder(MusicListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
