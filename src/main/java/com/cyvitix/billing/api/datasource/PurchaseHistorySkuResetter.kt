package com.cyvitix.billing.api.datasource

import c.k.c.i.a
import c.k.c.i.f

/**
 * Stores `false` under the SKU's key.
 */
internal suspend fun a.resetHistorySku(
    sku: String
) {
    // Counterpart of acknowledgeHistorySku, which writes true through the same f.a call.
    i(f.a(sku), false)
}
