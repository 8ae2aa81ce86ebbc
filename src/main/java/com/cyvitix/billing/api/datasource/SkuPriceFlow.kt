/*
 * Each collection subscribes to the product-details source and maps every item to a price string
 * through SkuPriceFlowCollector.
 */
package com.cyvitix.billing.api.datasource

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * index picks the subscription offer, and an out-of-range value throws during collection.
 */
class SkuPriceFlow(
    private val source: Flow<ProductDetails?>,
    private val index: Int
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(
            SkuPriceFlowCollector(
                collector,
                index
            )
        )
    }
}
