/*
 * Checks, under Robolectric, that a Space fitted to the top of a root layout through
 * EdgeToEdgeHelper takes the top system-window inset as its height once insets are dispatched to
 * that root.
 */
package com.braderia.ivibrate.phone.vibrator.insets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EdgeToEdgeHelperTest {

    @Test
    public void fittedSpaceTakesTheInsetAsItsHeightInPixels() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Space space = new Space(activity);
        // The space starts at height 0, so a height of 24 afterwards can only have come from the
        // inset.
        root.addView(space, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        EdgeToEdgeHelper helper = new EdgeToEdgeHelper(root, activity.getWindow());
        helper.fit(space, builder -> FitConfig.Top.INSTANCE);
        helper.apply();
        // The test calls fit and apply first; Insets.of takes left, top, right, bottom, so only
        // the top edge carries 24 px.
        ViewCompat.dispatchApplyWindowInsets(root, new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build());
        assertEquals(24, space.getLayoutParams().height);
    }
}
