/*
 * Holds one ad unit id string in a static field set once in the static initializer; it can be read
 * through the static getAdUnitId or through Companion.getAdUnitId, which forwards to it.
 */
package com.braderia.ivibrate.phone.vibrator;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AdUnitConfig {
    private static final String adUnitId;
    public static final Companion Companion;

    public static final String getAdUnitId() {
        return adUnitId;
    }

    static {
        adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        Companion = new Companion(null);
    }

    public static final class Companion {
        public final String getAdUnitId() {
            return AdUnitConfig.getAdUnitId();
        }

        private Companion() {
        }

        /**
         * This constructor only delegates to the private one; its marker argument is ignored and
         * is passed as null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
