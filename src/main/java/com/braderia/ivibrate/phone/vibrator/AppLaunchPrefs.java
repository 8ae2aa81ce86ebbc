/*
 * Keeps a launch counter and a rated flag in the app's default SharedPreferences. Every method
 * gets the preferences through IVibrateApplication.Companion.getContext, so calling any of them
 * before the application's onCreate has stored that context throws
 * UninitializedPropertyAccessException.
 */
package com.braderia.ivibrate.phone.vibrator;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public final class AppLaunchPrefs {
    private static final String launchCounterKey = "APP_LAUNCH_COUNTER";

    public static final AppLaunchPrefs INSTANCE;
    public final int getLaunchCount() {
        return PreferenceManager.getDefaultSharedPreferences(IVibrateApplication.Companion.getContext()).getInt(launchCounterKey, 0);
    }
    public final boolean isRated() {
        return PreferenceManager.getDefaultSharedPreferences(IVibrateApplication.Companion.getContext()).getBoolean("appRated", false);
    }

    /**
     * Reads the counter and then writes it back plus one. A missing key reads as 0, so the first
     * call stores 1. apply() updates the in-memory value at once and writes it to disk in the
     * background.
     */
    public final void incrementLaunchCount() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IVibrateApplication.Companion.getContext());
        int count = preferences.getInt(launchCounterKey, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(launchCounterKey, count + 1);
        editor.apply();
    }

    public final void setRated(boolean newVal) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IVibrateApplication.Companion.getContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("appRated", newVal);
        editor.apply();
    }

    private AppLaunchPrefs() {
    }

    static {
        INSTANCE = new AppLaunchPrefs();
    }
}
