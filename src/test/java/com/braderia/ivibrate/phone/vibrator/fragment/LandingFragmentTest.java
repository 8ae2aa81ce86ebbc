/*
 * Drives the landing screen of a launched MainActivity through its navigation graph and back-press
 * handling. The first test follows a round trip to patterns, where leaving patterns lands on the
 * pro screen for a user who has not paid. The second checks that one back press only warns with a
 * toast and a second one finishes the activity.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.braderia.ivibrate.phone.vibrator.MainActivity;
import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LandingFragmentTest {

    @Test
    public void patternsButtonNavigatesAndClosingPatternsSendsANonPayerToProOnce() {
        MainActivity main = StartTest.launch();
        NavController navController = Navigation.findNavController(main, R.id.nav_host_fragment);
        main.findViewById(R.id.landing_to_patterns_button).performClick();
        // Navigation is committed through posted main-looper work, so the looper is drained before
        // each destination check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.patternsFragment, navController.getCurrentDestination().getId());
        navController.navigateUp();
        shadowOf(Looper.getMainLooper()).idle();
        // Navigating up from patterns ends on the pro screen rather than the landing screen, and a
        // second up then returns to landing, so pro is shown only once for the close.
        assertEquals(R.id.proFragment, navController.getCurrentDestination().getId());
        navController.navigateUp();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.landingFragment, navController.getCurrentDestination().getId());
    }

    @Test
    public void backTwiceWithinTheIntervalExits() {
        MainActivity main = StartTest.launch();
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("Double tap to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
