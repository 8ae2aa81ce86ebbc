package com.braderia.ivibrate.phone.vibrator;

/**
 * Contains constant values for the custom attributes.
 */
public final class StyleableAttrs {
    /**
     * Shared array: any write to its entries is seen by every reader.
     */
    public final static int[] attrs = new int[]{
            2130969378,
            2130969379,
            2130969380,
            2130969381,
            2130969382,
            2130969383,
            2130969384,
    };
}
