/*
 * Drives the app's start under Robolectric. A launcher intent opens SplashScreen, the test ends
 * the splash video by hand and follows the started intent to MainActivity. AppStart reuses launch.
 * The other tests cover an early finish when the splash is not task root, launch counting, and the
 * video across pause and resume.
 */
package com.braderia.ivibrate.phone.vibrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashScreen.class.getName());
    }

    /** The launcher starts the splash; when its video completes, MainActivity opens. */
    public static MainActivity launch() {
        // setup runs create, start, post-create, resume and visible, so the video view exists and
        // its listener is set.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcherIntent()).setup().get();
        VideoView video = splash.findViewById(R.id.splashVideoID);
        // Robolectric plays no media, so the test fires the splash's completion listener itself,
        // passing a null player.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Idling the main looper runs anything the completion posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the recorded intent, so it gets whatever extras the splash
        // put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void launcherShowsSplashThenTheMainScreen() {
        MainActivity main = launch();
        TextView title = main.findViewById(R.id.vibration_title);
        assertEquals("Breathe", title.getText().toString());
        assertTrue((title.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
    }

    @Test
    public void relaunchOntoTheExistingTaskFinishesAtOnce() {
        ActivityController<SplashScreen> controller =
                Robolectric.buildActivity(SplashScreen.class, launcherIntent());
        // The shadow is set before create, so onCreate already sees the activity as not the task
        // root.
        shadowOf(controller.get()).setIsTaskRoot(false);
        SplashScreen splash = controller.create().get();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // A count of zero shows this path returned before counting; Robolectric gives each test
        // fresh preferences.
        assertEquals(0, AppLaunchPrefs.INSTANCE.getLaunchCount());
    }

    @Test
    public void eachSplashCountsALaunchAndClearsTheRatedFlag() {
        // Rated is set first so the test can see the next splash clear it.
        AppLaunchPrefs.INSTANCE.setRated(true);
        Robolectric.buildActivity(SplashScreen.class, launcherIntent()).setup();
        assertEquals(1, AppLaunchPrefs.INSTANCE.getLaunchCount());
        assertFalse(AppLaunchPrefs.INSTANCE.isRated());
        Robolectric.buildActivity(SplashScreen.class, launcherIntent()).setup();
        assertEquals(2, AppLaunchPrefs.INSTANCE.getLaunchCount());
    }

    @Test
    public void splashVideoStoppedOnPauseIsOpenedAgainOnResume() {
        ActivityController<SplashScreen> controller =
                Robolectric.buildActivity(SplashScreen.class, launcherIntent()).setup();
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.splashVideoID));
        // Idling after pause and after resume lets posted video work finish before the shadow's
        // state is read.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());
    }
}
