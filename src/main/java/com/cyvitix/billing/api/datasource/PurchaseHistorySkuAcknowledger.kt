package com.cyvitix.billing.api.datasource

import c.k.c.i.a
import c.k.c.i.f

/** Stores `true` under the purchase SKU's key. */
internal suspend fun a.acknowledgeHistorySku(purchaseSku: String) {
    // Uses the same f.a keying as resetHistorySku and acknowledgeListSku.
    i(f.a(purchaseSku), true)
}
