/*
 * Drives the shared VibratorController singleton against Robolectric's shadow of the default
 * vibrator. Each test calls configure and then replayEffect, and reads back the timings and repeat
 * index that the shadow recorded. Because INSTANCE is one object, whatever configure stores stays
 * in place between calls. The last test clears the controller's context by reflection and checks
 * that nothing starts vibrating.
 */
package com.braderia.ivibrate.phone.vibrator.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.os.VibratorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VibratorControllerTest {

    private Context context;
    private Vibrator vibrator;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        vibrator = context.getSystemService(VibratorManager.class).getDefaultVibrator();
        // Amplitude control starts on for every test, so the amplitude path is the default; the
        // plain-timings test turns it off again on its own.
        shadowOf(vibrator).setHasAmplitudeControl(true);
    }

    @Test
    public void replayEffectPlaysTheConfiguredPatternAtItsIntensity() {
        // Tick (index 2) at intensity 0 plays its waveform as defined.
        VibratorController.INSTANCE.configure(-1, 2, 0, context, "Tick");
        VibratorController.INSTANCE.replayEffect();
        assertArrayEquals(new long[]{50, 100, 200, 400, 800, 400, 200, 100, 50},
                shadowOf(vibrator).getPattern());
        // The first argument given to configure comes back as the repeat index: -1 here and 0 for
        // the second configure call.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
        assertEquals("Tick", VibratorController.INSTANCE.getLabel());

        // Double tap (index 3) at intensity 2: steps scale by 0.8 unless under 50 ms, amplitudes +100.
        VibratorController.INSTANCE.configure(0, 3, 2, context, "Double Tap");
        VibratorController.INSTANCE.replayEffect();
        assertArrayEquals(new long[]{80, 80, 80, 320, 320, 320, 80, 80, 80},
                shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void withoutAmplitudeControlThePlainTimingsPlay() {
        shadowOf(vibrator).setHasAmplitudeControl(false);
        VibratorController.INSTANCE.configure(-1, 0, 1, context, "Breathe");
        VibratorController.INSTANCE.replayEffect();
        // Breathe (index 0) at intensity 1 plays these seven timings, starting with a 0 ms wait,
        // when the vibrator reports no amplitude control.
        assertArrayEquals(new long[]{0, 270, 90, 270, 90, 270, 90}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void nothingPlaysWithoutAContext() throws Exception {
        // The private context field is cleared on the shared INSTANCE itself, so replayEffect and
        // stopVibration run with no context at all.
        java.lang.reflect.Field field = VibratorController.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(VibratorController.INSTANCE, null);
        VibratorController.INSTANCE.replayEffect();
        VibratorController.INSTANCE.stopVibration();
        // Neither the replay nor the stop may have left the shadow vibrator running.
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
