/*
 * Adapts a PurchaseEvent flow into a Boolean flow by wrapping each downstream collector in
 * PurchasedFlowCollector, which does the mapping.
 */
package com.cyvitix.billing.api.datasource

import lib.billing.core.model.PurchaseEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PurchasedFlow(
    private val source: Flow<PurchaseEvent>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PurchasedFlowCollector(collector))
    }
}
