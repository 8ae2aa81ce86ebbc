/*
 * Each collection subscribes to the product-details source and maps every item through
 * SkuTrialDayFlowCollector, which reads the trial period of the offer at index.
 */
package com.cyvitix.billing.api.datasource

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SkuTrialDayFlow(
    private val source: Flow<ProductDetails?>,
    private val index: Int
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(
            SkuTrialDayFlowCollector(
                collector,
                index
            )
        )
    }
}
