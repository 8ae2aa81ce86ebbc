/*
 * Binds the views of the fragment_landing layout into a holder with public fields for the play,
 * pro, timer, music, patterns and menu controls, the animation holder and the title text. inflate
 * builds the tree and passes it to bind, and bind can also be called on a tree built elsewhere.
 * bind requires thirteen IDs and looks them up one at a time in a fixed order, throwing for the
 * first one absent. Only a fully matched tree yields a holder.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.braderia.ivibrate.phone.vibrator.R;

public final class LandingFragmentBinding {
    /**
     * Same object as the rootLayout argument and as the view passed to bind, stored as a
     * ConstraintLayout.
     */
    private final ConstraintLayout root;
    /**
     * A FrameLayout looked up by animation_holder, which is the first ID bind checks.
     */
    public final FrameLayout animationHolder;
    public final AppCompatImageView playButton;
    public final AppCompatImageView proButton;
    public final TextView vibrationTitle;
    public final ImageView timerButton;
    public final ImageView musicButton;
    public final ImageButton landingToPatternsButton;
    public final AppCompatImageView menuBar;

    /**
     * Takes every required view, including buttonBack, both guidelines, imageView5 and
     * topMarginGuideline, but stores only eight views and the root. The other views are reachable
     * only through the root.
     */
    private LandingFragmentBinding(
            ConstraintLayout root,
            FrameLayout animationHolder,
            AppCompatImageView buttonBack,
            Guideline guidline3,
            Guideline guidline5,
            AppCompatImageView imageView5,
            ImageButton landingToPatternsButton,
            AppCompatImageView menuBar,
            ImageView musicButton,
            ConstraintLayout rootLayout,
            AppCompatImageView playButton,
            AppCompatImageView proButton,
            ImageView timerButton,
            Guideline topMarginGuideline,
            TextView vibrationTitle) {

        this.root = root;
        this.animationHolder = animationHolder;
        this.playButton = playButton;
        this.proButton = proButton;
        this.vibrationTitle = vibrationTitle;
        this.timerButton = timerButton;
        this.musicButton = musicButton;
        this.landingToPatternsButton = landingToPatternsButton;
        this.menuBar = menuBar;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * When attachToParent is true, parent must be non-null because addView is called on it.
     * Otherwise parent is used only while inflating.
     */
    public static LandingFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        // Inflating with attachToRoot false makes the inflater return this layout's own root
        // rather than parent, which bind needs. When asked to attach, the method does it
        // afterwards with a separate addView.
        View root = inflater.inflate(R.layout.fragment_landing, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    /**
     * Accepts the inflated fragment_landing tree, or any tree that contains the same IDs and has a
     * ConstraintLayout at the top. The nested order below decides which ID is reported when more
     * than one is missing.
     */
    public static LandingFragmentBinding bind(View rootView) {

        // Every branch that does not return sets this to the first ID not found, so it is assigned
        // whenever the method falls through to the throw.
        int id;
        // Example: if animation_holder is found but buttonBack is not, id becomes R.id.buttonBack
        // and the eleven later IDs are never looked up.
        FrameLayout animationHolder = rootView.findViewById(R.id.animation_holder);
        if (animationHolder == null) {
            id = R.id.animation_holder;
        } else {

            AppCompatImageView buttonBack = rootView.findViewById(R.id.buttonBack);
            if (buttonBack == null) {
                id = R.id.buttonBack;

            } else {
                Guideline guideline3 = rootView.findViewById(R.id.guideline3);
                if (guideline3 == null) {
                    id = R.id.guideline3;

                }else {
                    Guideline guideline5 = rootView.findViewById(R.id.guideline5);
                    if (guideline5 == null) {
                        id = R.id.guideline5;

                    }else {
                        AppCompatImageView imageView5 = rootView.findViewById(R.id.imageView5);
                        if (imageView5 == null) {
                            id = R.id.imageView5;

                        }else {
                            ImageButton landingToPatternsButton = rootView.findViewById(R.id.landing_to_patterns_button);
                            if (landingToPatternsButton == null) {
                                id = R.id.landing_to_patterns_button;

                            }else {
                                AppCompatImageView menuBar = rootView.findViewById(R.id.menu_bar);
                                if (menuBar == null) {
                                    id = R.id.menu_bar;

                                }else {
                                    ImageView musicButton = rootView.findViewById(R.id.music_button);
                                    if (musicButton == null) {
                                        id = R.id.music_button;

                                    }else {
                                        // This cast runs only after the first eight views were
                                        // found, so a root that is not a ConstraintLayout fails
                                        // here with ClassCastException rather than at the
                                        // constructor call.
                                        ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                                        AppCompatImageView playButton = rootView.findViewById(R.id.playButton);
                                        if (playButton == null) {
                                            id = R.id.playButton;

                                        }else {
                                            AppCompatImageView proButton = rootView.findViewById(R.id.proButton);
                                            if (proButton == null) {
                                                id = R.id.proButton;

                                            }else {
                                                ImageView timerButton = rootView.findViewById(R.id.timer_button);
                                                if (timerButton == null) {
                                                    id = R.id.timer_button;

                                                }else {
                                                    Guideline topMarginGuideline = rootView.findViewById(R.id.top_margin_guidline);
                                                    if (topMarginGuideline == null) {

                                                        id = R.id.top_margin_guidline;

                                                    }else {
                                                        TextView vibrationTitle = rootView.findViewById(R.id.vibration_title);
                                                        if (vibrationTitle == null) {
                                                            id = R.id.vibration_title;

                                                        }else {
                                                            // Reached only when all thirteen lookups succeeded.
                                                            // rootView is passed both as root and, through
                                                            // rootLayout, as the layout argument.
                                                            return new LandingFragmentBinding(
                                                                    (ConstraintLayout) rootView,
                                                                    animationHolder,
                                                                    buttonBack,
                                                                    guideline3,
                                                                    guideline5,
                                                                    imageView5,
                                                                    landingToPatternsButton,
                                                                    menuBar,
                                                                    musicButton,
                                                                    rootLayout,
                                                                    playButton,
                                                                    proButton,
                                                                    timerButton,
                                                                    topMarginGuideline,
                                                                    vibrationTitle);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the numeric ID to its full resource name, so the exception message names the
        // missing view.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure surfaces as a NullPointerException thrown out of bind, and through bind out
        // of inflate. A view that inflate already added to parent stays added.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
