/*
 * BroadcastReceiver that replays the current vibration effect through VibratorController when the
 * screen turns off, but only while ScreenState's screenOff flag is true. Any other broadcast
 * action is only logged.
 */
package com.braderia.ivibrate.phone.vibrator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.braderia.ivibrate.phone.vibrator.pattern.VibratorController;

public final class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            Log.d("screen_state", "onReceive: 0");
            if (ScreenState.INSTANCE.getScreenOff()) {
                VibratorController.INSTANCE.replayEffect();

            }
        } else {
            Log.d("screen_off", "onReceive: 1");
        }
    }
}
