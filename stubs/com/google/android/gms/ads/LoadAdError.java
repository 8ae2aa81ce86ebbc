/*
 * Stand-in for the mobile ads SDK (the ad service is not rebuilt here): a failed load.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
