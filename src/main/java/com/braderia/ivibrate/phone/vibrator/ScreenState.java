/*
 * Holds two process-wide static flags, active and screenOff, both false until set. ScreenReceiver
 * reads screenOff to decide whether a screen-off broadcast replays the vibration.
 */
package com.braderia.ivibrate.phone.vibrator;

public final class ScreenState {

    public static final ScreenState INSTANCE;

    private static boolean active;
    public static boolean getActive() {return active;}
    public static void setActive(boolean value) {active = value;}

    private static boolean screenOff;
    public static boolean getScreenOff() {return screenOff;}
    public static void setScreenOff(boolean value) {screenOff = value;}

    private ScreenState() {
    }

    static {
        INSTANCE = new ScreenState();
    }
}
