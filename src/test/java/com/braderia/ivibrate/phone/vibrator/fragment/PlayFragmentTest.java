/*
 * Tests the play screen started from the main screen's play button, with the vibrator shadowed and
 * animator durations scaled to zero. The tests cover the running clock and effect, and the
 * screen-off broadcast replaying the effect only while playing. They also cover leaving by the
 * stop button or system back, the interstitial ad shown once per play session, the lock that
 * blocks leaving, and timer mode counting down to an automatic exit. Ad display is detected from
 * the ad_debug log tag, and ScreenState's static lock flag is reset after every test.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.braderia.ivibrate.phone.vibrator.MainActivity;
import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.ScreenState;
import com.braderia.ivibrate.phone.vibrator.StartTest;
import com.braderia.ivibrate.phone.vibrator.viewmodels.MusicViewModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The play screen, started from the main screen's play button as a user does. */
@RunWith(RobolectricTestRunner.class)
public class PlayFragmentTest {

    private MainActivity activity;
    private NavController nav;
    private MusicViewModel viewModel;
    private Vibrator vibrator;

    @Before
    public void startTheApp() {
        vibrator = RuntimeEnvironment.getApplication().getSystemService(VibratorManager.class)
                .getDefaultVibrator();
        shadowOf(vibrator).setHasAmplitudeControl(true);
        // Animations off, as a user can set them: the endless colour loop would run the clock on.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
        activity = StartTest.launch();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment);
        // The view model is scoped to the activity, so timer settings made here are seen by the
        // play screen when it opens.
        viewModel = new ViewModelProvider(activity).get(MusicViewModel.class);
        idleSeconds(1); // the main screen settles
    }

    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void play() {
        activity.findViewById(R.id.playButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.playFragment, nav.getCurrentDestination().getId());
    }

    private String shownTime() {
        return ((TextView) activity.findViewById(R.id.time_count)).getText().toString();
    }

    @Test
    public void playsTheEffectCountsUpAndLeavingStopsItAndShowsTheAd() {
        play();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals("Breathe", ((TextView) activity.findViewById(R.id.vibration_title)).getText().toString());
        // The displayed time shows one second as soon as play opens and rises by one for each
        // second of looper time.
        assertEquals("00 : 01", shownTime());
        idleSeconds(1);
        assertEquals("00 : 02", shownTime());

        // While playing, screen-off replays the effect.
        vibrator.cancel();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(vibrator).isVibrating());

        // The log is cleared so that only an ad shown on this exit counts.
        ShadowLog.clear();
        activity.findViewById(R.id.play_button).performClick();
        idleSeconds(1);
        assertEquals(R.id.landingFragment, nav.getCurrentDestination().getId());
        assertFalse(shadowOf(vibrator).isVibrating());
        // Back on the main screen an unpaid user is shown the interstitial.
        assertTrue(adShown());

        // One play session gives one interstitial: none on a later return from another screen.
        ShadowLog.clear();
        activity.findViewById(R.id.menu_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This back press returns from the menu to the main screen, a second arrival there with no
        // new play session.
        activity.onBackPressed();
        idleSeconds(1);
        assertEquals(R.id.landingFragment, nav.getCurrentDestination().getId());
        assertFalse(adShown());
    }

    private static boolean adShown() {
        // Matches the exact message logged under the ad_debug tag when the full-screen ad appears.
        return ShadowLog.getLogsForTag("ad_debug").stream()
                .anyMatch(log -> log.msg.equals("Ad showed fullscreen content."));
    }

    @Test
    public void leavingByTheSystemBackStopsTheVibrationAndScreenOffReplaysNothing() {
        play();
        activity.onBackPressed();
        idleSeconds(1);
        assertEquals(R.id.landingFragment, nav.getCurrentDestination().getId());
        assertFalse(shadowOf(vibrator).isVibrating());
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // After leaving, the screen-off broadcast finds no playback to replay.
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /** The lock lives in ScreenState's static flag, which outlasts a test. */
    @After
    public void unlock() {
        ScreenState.setActive(false);
    }

    @Test
    public void whenLockedNeitherTheStopButtonNorBackLeaves() throws InterruptedException {
        play();
        ImageView lock = activity.findViewById(R.id.back_button);
        lock.performClick();
        // Locking is confirmed from the icon the button now shows.
        assertEquals(R.drawable.lock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        Thread.sleep(600); // the taps' 500 ms debounce reads the wall clock
        // Stop and back are both tried while locked; neither navigates, and the vibrator keeps
        // running.
        activity.findViewById(R.id.play_button).performClick();
        activity.onBackPressed();
        idleSeconds(1);
        assertEquals(R.id.playFragment, nav.getCurrentDestination().getId());
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void inTimerModeItCountsDownAndLeavesAtZero() {
        viewModel.getTimerActive().setValue(true);
        // With one minute set, the clock shows 00 : 59 right after opening and 00 : 58 a second
        // later. The screen is still on play after 57 seconds of idling and back on landing by 61.
        viewModel.setTimerMinutes(1);
        play();
        assertEquals("00 : 59", shownTime());
        idleSeconds(1);
        assertEquals("00 : 58", shownTime());
        idleSeconds(56);
        assertEquals(R.id.playFragment, nav.getCurrentDestination().getId());
        idleSeconds(4);
        assertEquals(R.id.landingFragment, nav.getCurrentDestination().getId());
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
