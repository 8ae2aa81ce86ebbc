package com.braderia.ivibrate.phone.vibrator.utils

/**
 * The purchase line of the device info sent to support.
 */
object PurchaseText {

    /**
     * The owned product ids, one a line; empty when nothing is owned.
     */
    fun join(products: List<String>): String = products.joinToString("\n")
}
