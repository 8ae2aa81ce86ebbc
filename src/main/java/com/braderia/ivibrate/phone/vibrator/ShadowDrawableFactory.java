/*
 * Builds a view background: a rounded rectangle filled with one color and drawn with a paint
 * shadow of another, wrapped in a LayerDrawable inset so the shadow fits inside the view's bounds.
 * Resource ids are resolved through the view's context, and the gravity argument picks the padding
 * and the shadow's vertical offset.
 */
package com.braderia.ivibrate.phone.vibrator;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ShadowDrawableFactory {
    /**
     * All int arguments except shadowGravity are resource ids. cornerRadius and shadowElevation
     * are dimens.
     */
    public static Drawable createShadowDrawable(View view, int fillColor, int cornerRadius, int shadowColor, int shadowElevation, int shadowGravity) {
        float roundRadius = view.getContext().getResources().getDimension(cornerRadius);
        // Elevation is truncated to whole pixels. It sets the shadow's blur radius, the padding
        // and the layer insets.
        int elevation = (int) view.getContext().getResources().getDimension(shadowElevation);
        int shadowCol = ContextCompat.getColor(view.getContext(), shadowColor);
        int fillCol = ContextCompat.getColor(view.getContext(), fillColor);
        float[] radii = {roundRadius,roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius};

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setShadowLayer(roundRadius, 0, 0, Color.TRANSPARENT);

        Rect padding = new Rect(0, 0 , 0, 0);
        int doubleElevation = elevation * 2;
        padding.right = doubleElevation;
        int shadowDy;
        // set padding so the inner image sits correctly within the shadow.
        switch (shadowGravity) {
            case Gravity.CENTER:
                padding.top = elevation;
                padding.bottom = elevation;
                shadowDy = 0;
                break;

            case Gravity.TOP:
                padding.top = doubleElevation;
                padding.bottom = elevation;
                shadowDy = -elevation/3;
                break;

            // Any gravity other than CENTER or TOP is treated as BOTTOM. With elevation 9 px this
            // gives top padding 9, bottom 18, right 18 and left 0, and the shadow moves down by
            // 9/3 = 3 px.
            case Gravity.BOTTOM:
            default:
                padding.top = elevation;
                padding.bottom = doubleElevation;
                shadowDy = elevation/3;
                break;
        }



        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setPadding(padding);
        shapeDrawable.getPaint().setColor(fillCol);
        shapeDrawable.getPaint().setShadowLayer(elevation, 0, shadowDy, shadowCol);

        // Switches the whole passed view to a software layer with this paint, so that the shadow
        // layer on a non-text shape is rendered.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());

        shapeDrawable.setShape(new RoundRectShape(radii,null,null));
        LayerDrawable shadowDrawable = new LayerDrawable(new Drawable[] { shapeDrawable });
        // Insets the shape by elevation on the left and by twice elevation on the top, right and
        // bottom, leaving a margin where the blurred shadow shows.
        shadowDrawable.setLayerInset(0, elevation, doubleElevation, doubleElevation, doubleElevation);
        return shadowDrawable;
    }
}
