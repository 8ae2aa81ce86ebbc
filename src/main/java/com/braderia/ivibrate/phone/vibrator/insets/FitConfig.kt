package com.braderia.ivibrate.phone.vibrator.insets

/**
 * Which edges of the system-window insets a view takes. value holds edge flags: 1 = left,
 * 2 = top, 4 = right, 8 = bottom.
 */
sealed class FitConfig(val value: Int) {
    /** A whole screen that takes every edge. */
    object Default : FitConfig(1 or 2 or 4 or 8)

    /** A screen root whose header takes the top edge. */
    object Root : FitConfig(1 or 4 or 8)

    object Top : FitConfig(2)

    object Bottom : FitConfig(8)

    /** A root whose scrolling container takes the bottom edge. */
    object RootLayout : FitConfig(1 or 2 or 4)

    object ScrollContainer : FitConfig(8)
}
