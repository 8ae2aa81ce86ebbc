/*
 * Tests the timer dialog opened from the main screen's timer button. Choosing three minutes on the
 * wheel and setting it turns the timer on in the activity-scoped MusicViewModel and dismisses the
 * dialog, and the off button on a reopened dialog turns the timer off.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.braderia.ivibrate.phone.vibrator.MainActivity;
import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.StartTest;
import com.braderia.ivibrate.phone.vibrator.viewmodels.MusicViewModel;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TimerDialogFragmentTest {

    /** Taps the main screen's timer button (past its 500 ms debounce) and returns the dialog. */
    private static Dialog openTimer(MainActivity activity) throws InterruptedException {
        // The debounce reads the wall clock.
        Thread.sleep(600);
        // Delayed posts due within a second of looper time are run before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.timer_button).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedMinutesTurnTimerOnAndOffClearsIt() throws InterruptedException {
        MainActivity activity = StartTest.launch();
        MusicViewModel viewModel = new ViewModelProvider(activity).get(MusicViewModel.class);

        Dialog dialog = openTimer(activity);
        RecyclerView wheel = dialog.findViewById(R.id.wheel_picker_rv);
        // Child 2 is the third visible wheel row, which shows 3, so rows are read by view position
        // rather than by adapter position.
        View three = wheel.getChildAt(2);
        assertEquals("3", ((TextView) three.findViewById(R.id.wheel_picker_text)).getText().toString());
        three.performClick();
        // The looper runs a second after the pick so the wheel's reaction to the tap finishes
        // before set is pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        dialog.findViewById(R.id.set_timer_button).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(viewModel.getTimerActive().getValue());
        assertEquals(3, viewModel.getTimerMinutes());
        assertFalse(dialog.isShowing());

        // The second opening again waits out the debounce inside openTimer.
        openTimer(activity).findViewById(R.id.timer_off_button).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(viewModel.getTimerActive().getValue());
    }
}
