package com.braderia.ivibrate.phone.vibrator.utils

import android.app.Activity
import android.content.res.Resources

/**
 * Screen sizes and dp conversion in pixels.
 */
object DimensionUtils {

    fun getScreenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun getScreenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels

    /**
     * Uses the system display density, so it needs no context.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
