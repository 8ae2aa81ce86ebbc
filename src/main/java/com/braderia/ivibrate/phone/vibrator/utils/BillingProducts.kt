package com.braderia.ivibrate.phone.vibrator.utils

/**
 * The store's product ids and the app's licence key.
 */
object BillingProducts {
    const val SKU_SUBSCRIPTION_MONTHLY = "subscription_monthly"
    const val SKU_SUBSCRIPTION_YEARLY = "subscription_yearly"
    const val SKU_UNLOCK_ALL = "unlock_all"

    /** One-time products. */
    @JvmStatic
    val unlockIds: Array<String> get() = arrayOf(SKU_UNLOCK_ALL)

    @JvmStatic
    val subscriptionIds: Array<String> get() = arrayOf(SKU_SUBSCRIPTION_MONTHLY, SKU_SUBSCRIPTION_YEARLY)

    /**
     * No real licence key ships: this placeholder is no RSA key, so every purchase's signature
     * check fails and nothing counts as purchased.
     */
    const val publicKey = "NO-LICENCE-KEY"
}
