/*
 * Wraps an inflated fragment_music view tree and exposes its three required child views as final
 * fields. inflate inflates the layout without attaching it, adds it to parent only when asked, and
 * passes the root to bind. bind looks the views up and either builds the holder or throws. The
 * root must be a ConstraintLayout, because bind casts it.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.braderia.ivibrate.phone.vibrator.R;

/**
 * Holds the views of the fragment_music layout: the back button, the sound list and the sound
 * toggle.
 */
public final class MusicBinding {
    private final ConstraintLayout root;
    public final AppCompatImageView musicBackButton;
    public final RecyclerView musicList;
    public final AppCompatImageView soundToggleButton;

    private MusicBinding(
            ConstraintLayout root,
            AppCompatImageView musicBackButton,
            RecyclerView musicList,
            AppCompatImageView soundToggleButton) {

        this.root = root;
        this.musicBackButton = musicBackButton;
        this.musicList = musicList;
        this.soundToggleButton = soundToggleButton;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static MusicBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // Passing false makes inflate return the layout's own root rather than parent, so bind
        // always receives that root, while parent still supplies the layout params. When
        // attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.fragment_music, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Lookups run in a fixed order; the first absent view stops the chain and is named in the
     * exception.
     */
    public static MusicBinding bind(View rootView) {

        // Holds the id of the first view found missing. It is read only on the failure path after
        // the nested checks.
        int id;
        AppCompatImageView musicBackButton = rootView.findViewById(R.id.music_back_button);
        if (musicBackButton == null) {
            id = R.id.music_back_button;
        } else {
            RecyclerView musicList = rootView.findViewById(R.id.music_list);
            if (musicList == null) {
                id = R.id.music_list;
            } else {
                AppCompatImageView soundToggleButton = rootView.findViewById(R.id.sound_toggle_button);
                if (soundToggleButton == null) {
                    id = R.id.sound_toggle_button;
                } else {
                    // All three views exist here. A root that is not a ConstraintLayout throws
                    // ClassCastException at this cast.
                    return new MusicBinding(
                            (ConstraintLayout) rootView,
                            musicBackButton,
                            musicList,
                            soundToggleButton);
                }
            }
        }

        // getResourceName gives the full resource name, such as package:id/music_list, so the
        // message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
