/*
 * Stand-in for the mobile ads SDK (the ad service is not rebuilt here): an ad request with no
 * targeting.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
