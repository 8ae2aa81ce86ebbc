/*
 * LinearLayout that, when inflated from XML attributes, sets its background to a transparent
 * rounded shape with a downward shadow built by ShadowDrawableFactory. That factory also switches
 * this view to a software layer.
 */
package com.braderia.ivibrate.phone.vibrator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class RoundLinerLayoutNormal extends LinearLayout {

    public RoundLinerLayoutNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBackground();
    }

    private void applyBackground() {
        setBackground(ShadowDrawableFactory.createShadowDrawable(this, R.color.transparent, R.dimen.radius_corner, R.color.shadow, R.dimen.elevation, Gravity.BOTTOM));
    }
}
