/*
 * Answers whether the device currently has an internet-capable network, picking the check by API
 * level.
 */
package com.braderia.ivibrate.phone.vibrator.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object NetworkUtils {

    /**
     * True when the active network offers internet access. Needs ACCESS_NETWORK_STATE.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23, a missing active network or missing capabilities gives false; the INTERNET
        // capability means the network claims access, not that access was validated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        // Older releases use the deprecated network info, where null counts as offline.
        @Suppress("DEPRECATION")
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
