package com.cyvitix.billing.api.datasource

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

/**
 * Stores `false` under the SKU's key.
 */
internal suspend fun MutablePreferences.resetHistorySku(
    sku: String
) {
    // Counterpart of acknowledgeHistorySku, which writes true through the same booleanPreferencesKey call.
    set(booleanPreferencesKey(sku), false)
}
