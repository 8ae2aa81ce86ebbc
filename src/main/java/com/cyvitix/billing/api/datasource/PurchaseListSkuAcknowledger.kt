package com.cyvitix.billing.api.datasource

import c.k.c.i.a
import c.k.c.i.f

/** Stores `true` under the SKU's key. */
internal suspend fun a.acknowledgeListSku(sku: String) {
    // Same write as acknowledgeHistorySku; the two differ only by name.
    i(f.a(sku), true)
}
