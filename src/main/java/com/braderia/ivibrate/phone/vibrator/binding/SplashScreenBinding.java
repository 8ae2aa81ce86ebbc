/*
 * Binds the activity_splash_screen layout, whose top-level RelativeLayout must contain a VideoView
 * with ID splashVideoID; bind throws when that view is absent. The one-argument inflate builds the
 * layout without a parent.
 */
package com.braderia.ivibrate.phone.vibrator.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.braderia.ivibrate.phone.vibrator.R;

public final class SplashScreenBinding {
    private final RelativeLayout root;
    public final VideoView splashVideo;

    private SplashScreenBinding(
            RelativeLayout root,
            RelativeLayout rootLayout,
            VideoView splashVideo) {

        this.root = root;
        this.splashVideo = splashVideo;
    }

    public RelativeLayout getRoot() {
        return this.root;
    }

    /**
     * Passes a null parent and false, so nothing is attached and no parent layout params are
     * generated for the root.
     */
    public static SplashScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SplashScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {

        View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static SplashScreenBinding bind(View rootView) {

        // The cast runs first, so a root of another type fails with ClassCastException before the
        // video lookup.
        RelativeLayout rootLayout = (RelativeLayout) rootView;
        VideoView splashVideo = rootView.findViewById(R.id.splashVideoID);
        if (splashVideo == null) {
            String missingId = rootView.getResources().getResourceName(R.id.splashVideoID);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        } else {
            // The same RelativeLayout fills both root arguments.
            return new SplashScreenBinding(rootLayout, rootLayout, splashVideo);
        }
    }
}
