package com.cyvitix.billing.api.datasource

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

/** Stores `true` under the SKU's key. */
internal suspend fun MutablePreferences.acknowledgeListSku(sku: String) {
    // Same write as acknowledgeHistorySku; the two differ only by name.
    set(booleanPreferencesKey(sku), true)
}
