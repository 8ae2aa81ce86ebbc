/*
 * Turns the patterns screen layout into typed view references. inflate builds
 * R.layout.fragment_patterns and hands its root to bind. bind searches the tree for twelve
 * required children in the same order as the fields, and calls the private constructor only once
 * all of them are found, so every public field of a returned binding is non-null. The first absent
 * child instead ends in a NullPointerException carrying its resource name. Fields are final and
 * set once, tying the binding to one inflated tree.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.braderia.ivibrate.phone.vibrator.R;

/**
 * Holds the views of the fragment_patterns layout: the hardness choice with its lock icons, the
 * scrolling holder with the pattern grid, the unlock button and the close button.
 */
public final class PatternsBinding {
    /**
     * Kept private and exposed through getRoot; it is the view given to bind, cast to
     * ConstraintLayout.
     */
    private final ConstraintLayout root;
    public final AppCompatImageView closeButton;
    /**
     * Each hardness level has its own text and layout pair; soft has no lock icon field, while
     * medium and hard each have one.
     */
    public final TextView softText;
    public final LinearLayout softLayout;
    public final TextView mediumText;
    public final LinearLayout mediumLayout;
    public final AppCompatImageView lockMediumIcon;
    public final TextView hardText;
    public final LinearLayout hardLayout;
    public final AppCompatImageView lockHardIcon;
    public final NestedScrollView itemHolder;
    public final RecyclerView patternsList;
    public final TextView unlockEverythingButton;

    /**
     * Called only from bind after all twelve lookups succeed; it stores the references without
     * further checks.
     */
    private PatternsBinding(
            ConstraintLayout root,
            AppCompatImageView closeButton,
            TextView softText,
            LinearLayout softLayout,
            TextView mediumText,
            LinearLayout mediumLayout,
            AppCompatImageView lockMediumIcon,
            TextView hardText,
            LinearLayout hardLayout,
            AppCompatImageView lockHardIcon,
            NestedScrollView itemHolder,
            RecyclerView patternsList,
            TextView unlockEverythingButton) {

        this.root = root;
        this.closeButton = closeButton;
        this.softText = softText;
        this.softLayout = softLayout;
        this.mediumText = mediumText;
        this.mediumLayout = mediumLayout;
        this.lockMediumIcon = lockMediumIcon;
        this.hardText = hardText;
        this.hardLayout = hardLayout;
        this.lockHardIcon = lockHardIcon;
        this.itemHolder = itemHolder;
        this.patternsList = patternsList;
        this.unlockEverythingButton = unlockEverythingButton;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Inflated detached and then added when attachToParent is true, so parent may be null only
     * when it is false.
     */
    public static PatternsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // Passing parent while attachToParent is false lets the inflater build layout params from
        // the parent, so the root's layout_ attributes are kept; with a null parent they are
        // dropped.
        View root = inflater.inflate(R.layout.fragment_patterns, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Each required view is looked up in a fixed order; the first one missing stops the chain and
     * is named in the exception.
     */
    public static PatternsBinding bind(View rootView) {

        // Lives outside the labelled block so its last value survives the break and names the
        // failed lookup.
        int id;
        // Example: with lock_hard_icon absent, the first eight lookups return views, id becomes
        // lock_hard_icon, and the break skips the return so the throw reports it. item_holder,
        // patterns_list and unlock_everything_button are never searched, so when several views are
        // missing only the earliest in this order is reported.
        missingId: {
            id = R.id.close_button;
            // findViewById checks rootView itself and then its descendants, returning the first
            // match or null.
            AppCompatImageView closeButton = rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.soft_text;
            TextView softText = rootView.findViewById(id);
            if (softText == null) {
                break missingId;
            }

            id = R.id.soft_layout;
            LinearLayout softLayout = rootView.findViewById(id);
            if (softLayout == null) {
                break missingId;
            }

            id = R.id.medium_text;
            TextView mediumText = rootView.findViewById(id);
            if (mediumText == null) {
                break missingId;
            }

            id = R.id.medium_layout;
            LinearLayout mediumLayout = rootView.findViewById(id);
            if (mediumLayout == null) {
                break missingId;
            }

            id = R.id.lock_medium_icon;
            AppCompatImageView lockMediumIcon = rootView.findViewById(id);
            if (lockMediumIcon == null) {
                break missingId;
            }

            id = R.id.hard_text;
            TextView hardText = rootView.findViewById(id);
            if (hardText == null) {
                break missingId;
            }

            id = R.id.hard_layout;
            LinearLayout hardLayout = rootView.findViewById(id);
            if (hardLayout == null) {
                break missingId;
            }

            id = R.id.lock_hard_icon;
            AppCompatImageView lockHardIcon = rootView.findViewById(id);
            if (lockHardIcon == null) {
                break missingId;
            }

            id = R.id.item_holder;
            NestedScrollView itemHolder = rootView.findViewById(id);
            if (itemHolder == null) {
                break missingId;
            }

            // The lookup searches the whole tree by id, so the list is found whether or not it
            // sits inside item_holder.
            id = R.id.patterns_list;
            RecyclerView patternsList = rootView.findViewById(id);
            if (patternsList == null) {
                break missingId;
            }

            id = R.id.unlock_everything_button;
            TextView unlockEverythingButton = rootView.findViewById(id);
            if (unlockEverythingButton == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, otherwise this cast throws.
            return new PatternsBinding(
                    (ConstraintLayout) rootView,
                    closeButton,
                    softText,
                    softLayout,
                    mediumText,
                    mediumLayout,
                    lockMediumIcon,
                    hardText,
                    hardLayout,
                    lockHardIcon,
                    itemHolder,
                    patternsList,
                    unlockEverythingButton);
        }
        // getResourceName gives the id's full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Also reaches callers of inflate, since inflate returns bind's result directly.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
