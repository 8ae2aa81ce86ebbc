/*
 * Tests the patterns screen after a real tap from the main screen, with the default vibrator
 * shadowed to report amplitude control. Each test reads the activity-scoped MusicViewModel to see
 * what the screen published. The tests cover selecting and playing a pattern, the medium hardness
 * option sending an unpaid user to pro, and the close button's route through pro back towards the
 * main screen.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Vibrator;
import android.os.VibratorManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.braderia.ivibrate.phone.vibrator.MainActivity;
import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.StartTest;
import com.braderia.ivibrate.phone.vibrator.viewmodels.MusicViewModel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The patterns screen, opened from the main screen as a user does. */
@RunWith(RobolectricTestRunner.class)
public class PatternsFragmentTest {

    private MainActivity activity;
    private NavController nav;
    private Vibrator vibrator;

    @Before
    public void openPatternsFromTheMainScreen() {
        // Amplitude control is switched on before the activity launches, so it is in place before
        // any screen vibrates.
        vibrator = RuntimeEnvironment.getApplication().getSystemService(VibratorManager.class)
                .getDefaultVibrator();
        shadowOf(vibrator).setHasAmplitudeControl(true);
        activity = StartTest.launch();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        idleSeconds(1); // the main screen settles
        activity.findViewById(R.id.landing_to_patterns_button).performClick();
        idleSeconds(1);
        assertEquals(R.id.patternsFragment, nav.getCurrentDestination().getId());
    }

    private static void idleSeconds(int seconds) {
        // Advances the main looper's clock rather than wall time, running delayed posts that fall
        // due within the span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void tappingAPatternSelectsItAndPlaysItAtTheCurrentHardness() {
        RecyclerView list = activity.findViewById(R.id.patterns_list);
        // The list holds 15 patterns, and position 2 is the one titled Tick.
        assertEquals(15, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleSeconds(1);

        // With the activity as owner, ViewModelProvider returns the existing activity-scoped
        // instance, so this reads the state the screens published.
        MusicViewModel viewModel = new ViewModelProvider(activity).get(MusicViewModel.class);
        assertEquals("Tick", viewModel.getPatternSelection().getValue().getPatterns().getTitle());
        assertTrue(list.findViewHolderForAdapterPosition(2).itemView.isSelected());
        // Tick at Soft, played once.
        assertArrayEquals(new long[]{50, 100, 200, 400, 800, 400, 200, 100, 50},
                shadowOf(vibrator).getPattern());
        // A repeat index of -1 means the pattern plays through once and does not loop.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void mediumOpensTheProScreenForAnUnpaidUser() {
        activity.findViewById(R.id.medium_text).performClick();
        idleSeconds(1);
        assertEquals(R.id.proFragment, nav.getCurrentDestination().getId());
        // A trip to the pro screen is not a close: no pro prompt is raised for the main screen.
        MusicViewModel viewModel = new ViewModelProvider(activity).get(MusicViewModel.class);
        assertNotEquals(Boolean.TRUE, viewModel.getProPromptPending().getValue());
    }

    @Test
    public void closeGoesBackAndTheMainScreenThenOffersProToAnUnpaidUser() {
        activity.findViewById(R.id.close_button).performClick();
        idleSeconds(1);
        assertEquals(R.id.proFragment, nav.getCurrentDestination().getId());
        // Close lands on pro with landing directly beneath it on the back stack, so leaving pro
        // returns to the main screen.
        assertEquals(R.id.landingFragment, nav.getPreviousBackStackEntry().getDestination().getId());
    }
}
