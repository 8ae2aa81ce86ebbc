package com.braderia.ivibrate.phone.vibrator;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts the navigation graph (start: LandingFragment) and, while it lives, the screen-off
 * receiver that replays the vibration during play.
 */
public final class MainActivity extends AppCompatActivity {

    private final ScreenReceiver screenReceiver = new ScreenReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    /** While the play screen is locked (ScreenState.active), back does not leave it. */
    @Override
    public void onBackPressed() {
        if (!ScreenState.getActive()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(screenReceiver);
        super.onDestroy();
    }
}
