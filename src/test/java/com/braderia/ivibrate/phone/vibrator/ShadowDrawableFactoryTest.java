/*
 * Builds a RoundLinerLayoutNormal with no XML attributes under Robolectric's native graphics and
 * checks the fill of its background shape.
 */
package com.braderia.ivibrate.phone.vibrator;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowDrawableFactoryTest {

    @Test
    public void roundLayoutShapeIsFilledWithTheRequestedColour() {
        RoundLinerLayoutNormal layout = new RoundLinerLayoutNormal(RuntimeEnvironment.getApplication(), null);
        // The casts expect the background to be a LayerDrawable whose first layer is a
        // ShapeDrawable; any other background fails with ClassCastException. With no attributes,
        // the expected fill is transparent.
        ShapeDrawable shape = (ShapeDrawable) ((LayerDrawable) layout.getBackground()).getDrawable(0);
        assertEquals(Color.TRANSPARENT, shape.getPaint().getColor());
    }
}
