/*
 * Emits a purchase's product list through the data source's consumer.
 */
package com.cyvitix.billing.api.datasource

import com.android.billingclient.api.Purchase

internal suspend fun GooglePlayBillingDataSource.consumePurchaseProducts(purchase: Purchase) {
    consumer.emit(purchase.products)
}
