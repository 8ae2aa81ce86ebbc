/*
 * Wraps an inflated fragment_play view tree and exposes its six required child views as final
 * fields. inflate inflates the layout without attaching it, adds the root to parent only on
 * request, and hands it to bind. bind checks the views in order inside a labelled block. Each step
 * sets id before its lookup, so a break leaves id naming the view that was missing, and the code
 * after the block turns it into an exception. The root is cast to ConstraintLayout.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.view.ColorAnimationView;

/**
 * Holds the views of the fragment_play layout: the colour animation behind everything, the ripple
 * holder, the title, the time count, the stop button and the lock toggle (back_button).
 */
public final class PlayBinding {
    private final ConstraintLayout root;
    public final ColorAnimationView content;
    public final FrameLayout animationHolder;
    public final AppCompatImageView backButton;
    public final TextView vibrationTitle;
    public final TextView timeCount;
    public final AppCompatImageView playButton;

    private PlayBinding(
            ConstraintLayout root,
            ColorAnimationView content,
            FrameLayout animationHolder,
            AppCompatImageView backButton,
            TextView vibrationTitle,
            TextView timeCount,
            AppCompatImageView playButton) {

        this.root = root;
        this.content = content;
        this.animationHolder = animationHolder;
        this.backButton = backButton;
        this.vibrationTitle = vibrationTitle;
        this.timeCount = timeCount;
        this.playButton = playButton;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static PlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // Passing false makes inflate return the layout root, not parent, so bind gets the right
        // view either way. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Each required view is looked up in a fixed order; the first one missing stops the chain and
     * is named in the exception.
     */
    public static PlayBinding bind(View rootView) {

        int id;
        // A break out of this block is the only way to reach the throw below. When every lookup
        // succeeds, the method returns from inside the block.
        missingId: {
            id = R.id.content;
            ColorAnimationView content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            id = R.id.animation_holder;
            FrameLayout animationHolder = rootView.findViewById(id);
            if (animationHolder == null) {
                break missingId;
            }

            id = R.id.back_button;
            AppCompatImageView backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.vibration_title;
            TextView vibrationTitle = rootView.findViewById(id);
            if (vibrationTitle == null) {
                break missingId;
            }

            id = R.id.time_count;
            TextView timeCount = rootView.findViewById(id);
            if (timeCount == null) {
                break missingId;
            }

            id = R.id.play_button;
            AppCompatImageView playButton = rootView.findViewById(id);
            if (playButton == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded. A root that is not a ConstraintLayout
            // throws ClassCastException at this cast.
            return new PlayBinding(
                    (ConstraintLayout) rootView,
                    content,
                    animationHolder,
                    backButton,
                    vibrationTitle,
                    timeCount,
                    playButton);
        }
        // id still holds the value set just before the failed lookup, for example R.id.time_count
        // when timeCount was null. The message therefore names that view by its full resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
