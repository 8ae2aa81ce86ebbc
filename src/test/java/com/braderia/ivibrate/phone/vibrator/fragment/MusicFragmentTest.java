/*
 * Checks the music screen end to end. Tapping a sound plays it through the MusicPlayer singleton
 * and moves the selection mark, and the main screen's music button shows an active icon while
 * music plays. The sound toggle ends the player and then creates a new one. Shadow media players
 * report a 1000 ms duration so playback can start, and because start and stop finish on a
 * background thread the assertions poll with waitUntil. The current player is read from
 * MusicPlayer's static field by reflection.
 */
package com.braderia.ivibrate.phone.vibrator.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.braderia.ivibrate.phone.vibrator.MainActivity;
import com.braderia.ivibrate.phone.vibrator.R;
import com.braderia.ivibrate.phone.vibrator.StartTest;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    /**
     * MusicPlayer.INSTANCE keeps its player in a static field that outlives the activity, so it is
     * stopped after each test to keep playback from leaking into the next.
     */
    @After
    public void stopMusic() {
        MusicPlayer.INSTANCE.stop();
    }

    @Test
    public void tappedSoundPlaysAndIsSelectedAndTheToggleMutesAndResumesIt() throws Exception {
        // Every data source gets a 1000 ms duration and no preparation delay; the shadow player
        // rejects a data source it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainActivity activity = StartTest.launch();
        openMusic(activity);
        RecyclerView list = activity.findViewById(R.id.music_list);
        // The first sound is the current one at the start; a tap on the second plays it and moves
        // the selection there once playback has started.
        assertEquals(View.VISIBLE, selectedMark(list, 0));
        list.getChildAt(1).performClick();
        waitUntil(() -> selectedMark(list, 1) == View.VISIBLE);
        assertEquals(View.INVISIBLE, selectedMark(list, 0));
        MediaPlayer player = playing();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        activity.findViewById(R.id.music_back_button).performClick();
        idle();
        assertEquals(R.drawable.music_active, drawableOf(activity, R.id.music_button));

        openMusic(activity);
        RecyclerView reopened = activity.findViewById(R.id.music_list);
        assertEquals(View.VISIBLE, selectedMark(reopened, 1));
        assertEquals(R.drawable.sound_on, drawableOf(activity, R.id.sound_toggle_button));
        activity.findViewById(R.id.sound_toggle_button).performClick();
        // Muting releases the player rather than pausing it, so its shadow reaches END; the
        // resumed sound below therefore runs on a new MediaPlayer.
        waitUntil(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.END);
        assertEquals(R.drawable.sound_off, drawableOf(activity, R.id.sound_toggle_button));

        // Turned back on, the current sound plays again.
        activity.findViewById(R.id.sound_toggle_button).performClick();
        waitUntil(() -> playing() != null && playing().isPlaying());
        assertNotSame(player, playing());
        assertEquals(R.drawable.sound_on, drawableOf(activity, R.id.sound_toggle_button));

        activity.findViewById(R.id.music_back_button).performClick();
        idle();
        assertEquals(R.drawable.music_active, drawableOf(activity, R.id.music_button));
    }

    private static void openMusic(Activity activity) throws InterruptedException {
        // The main screen's buttons ignore taps within 500 ms (wall-clock time) of the last one.
        Thread.sleep(600);
        activity.findViewById(R.id.music_button).performClick();
        idle();
    }

    private static int selectedMark(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.music_selected_iv).getVisibility();
    }

    private static int drawableOf(Activity activity, int id) {
        // Returns the resource id the ImageView's drawable was created from, so icons can be
        // compared as R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static MediaPlayer playing() {
        try {
            // Reads MusicPlayer's private static mediaPlayer, where null means nothing is loaded;
            // a failed lookup becomes a test failure rather than a silent pass.
            Field field = MusicPlayer.class.getDeclaredField("mediaPlayer");
            field.setAccessible(true);
            return (MediaPlayer) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Playback starts and stops on a background thread, then posts back to the main thread. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all, and drains the main
        // looper on each pass so results posted from the background thread become visible.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
