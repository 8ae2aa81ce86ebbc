package com.cyvitix.billing.api.datasource

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

/** Stores `true` under the purchase SKU's key. */
internal suspend fun MutablePreferences.acknowledgeHistorySku(purchaseSku: String) {
    // Uses the same booleanPreferencesKey keying as resetHistorySku and acknowledgeListSku.
    set(booleanPreferencesKey(purchaseSku), true)
}
