/*
 * Splash activity that plays a bundled video full screen, then opens MainActivity and finishes
 * when the video completes. A first-frame image fills the view until the video starts rendering.
 * Playback is stopped in onPause and resumed in onResume through tasks posted to the main thread.
 * The stopped flag kept by onStart and onStop decides whether MainActivity is still opened once
 * the video ends. Each splash that is shown also adds to the launch counter and clears the rated
 * flag in AppLaunchPrefs.
 */
package com.braderia.ivibrate.phone.vibrator;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.braderia.ivibrate.phone.vibrator.binding.SplashScreenBinding;
import com.braderia.ivibrate.phone.vibrator.insets.EdgeToEdgeHelper;

import kotlin.jvm.internal.Intrinsics;

public final class SplashScreen extends AppCompatActivity {

    public SplashScreenBinding binding;

    public final SplashScreenBinding getBinding() {
        SplashScreenBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        return current;
    }

    public final void setBinding(SplashScreenBinding binding) {
        this.binding = binding;
    }

    /**
     * True between onStop and the next onStart; the delayed launch task reads it.
     */
    private boolean stopped;

    /**
     * True when a launcher MAIN intent started this activity but it is not its task's root,
     * meaning the task already holds other activities. In that case onCreate finishes at once
     * instead of playing the splash.
     */
    private final boolean isLauncherRoot() {
        return !isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(getIntent().getAction());
    }

    private final void launchMainActivityWithDelay(int delay) {
        final Intent launchIntent = new Intent(SplashScreen.this,
                MainActivity.class);
        // The delay is given in seconds and converted to milliseconds. If the activity has stopped
        // by the time the task runs, MainActivity is not opened, but the splash finishes in both
        // cases.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (stopped) {
                    Log.d("splash_debug", "launchMainActivityWithDelay: finish");
                } else {
                    SplashScreen.this.startActivity(launchIntent);
                }
                SplashScreen.this.finish();
            }
        }, (long) (delay * 1000));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Pins fontScale to 1 so the system font size setting does not resize this screen's text.
        // The override is applied before the base context is attached, so the resources are built
        // with it.
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.fontScale = 1.0F;
        applyOverrideConfiguration(configuration);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashScreenBinding inflated = SplashScreenBinding.inflate(this.getLayoutInflater());
        this.setBinding(inflated);


        if (this.isLauncherRoot()) {
            this.finish();
        } else {
            this.setContentView(this.getBinding().getRoot());
            Window window = this.getWindow();
            if (window == null) {
                throw new IllegalArgumentException("Activity's window must be not null");
            } else {
                View contentView = this.findViewById(android.R.id.content);
                (new EdgeToEdgeHelper(contentView, window)).apply();
            }


            // The first-frame drawable sits as the view's background until rendering starts, so
            // the view is not blank while the video prepares.
            this.getBinding().splashVideo.setBackgroundResource(R.drawable.first_frame);
            final Uri uri = Uri.parse("android.resource://" + this.getPackageName() + '/' + R.raw.splash);
            this.getBinding().splashVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public final void onPrepared(final MediaPlayer mediaPlayer) {
                    // Compares the video's aspect ratio with the view's so the video fills the
                    // view. A 1080x1920 video (0.5625) in a 1080x2400 view (0.45) gives scaleX
                    // 1.25, so the view is stretched 1.25 times horizontally. A ratio under 1
                    // stretches it vertically by the inverse instead.
                    float video_ratio = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                    float screen_ratio = (float) getBinding().splashVideo.getWidth() / (float) getBinding().splashVideo.getHeight();
                    float scaleX = video_ratio / screen_ratio;
                    if (scaleX >= 1f) {
                        getBinding().splashVideo.setScaleX(scaleX);
                    } else {
                        getBinding().splashVideo.setScaleY(1f / scaleX);
                    }
                    mediaPlayer.start();
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public final boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // drop the first-frame placeholder once video rendering starts
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                getBinding().splashVideo.setBackgroundColor(Color.TRANSPARENT);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                }
            });
            this.getBinding().splashVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public final void onCompletion(MediaPlayer mp) {
                    try {
                        // Even with a delay of 0, the launch is posted to the handler, so it runs
                        // after this callback returns.
                        SplashScreen.this.launchMainActivityWithDelay(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            try {
                this.binding.splashVideo.setVideoURI(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Every splash that is shown adds one launch and sets the rated flag back to
                // false. A RuntimeException here is only printed, so it cannot stop the splash.
                AppLaunchPrefs.INSTANCE.incrementLaunchCount();
                AppLaunchPrefs.INSTANCE.setRated(false);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.stopped = true;
    }

    private boolean videoStopped;

    /**
     * Pauses and stops playback and sets videoStopped, so that onResume knows to reopen the video.
     */
    private static final void stopVideo(SplashScreen screen) {
        screen.getBinding().splashVideo.pause();
        screen.getBinding().splashVideo.stopPlayback();
        screen.videoStopped = true;
    }

    /**
     * A video that onPause stopped is opened again, in a task posted after that stop; its prepared
     * listener starts it, so its completion still opens MainActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (videoStopped) {
                    videoStopped = false;
                    getBinding().splashVideo.resume();
                }
            }
        }, 0L);
    }

    @Override
    protected void onPause() {
        // The stop is posted rather than done inline, so it runs after the current onPause work
        // has finished.
        super.onPause();
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                SplashScreen.stopVideo(SplashScreen.this);
            }
        }, 0L);
    }
}
