/*
 * Emits true only when the event equals SKU_STATE_PURCHASED_AND_ACKNOWLEDGED and false for every
 * other event, one output per input.
 */
package com.cyvitix.billing.api.datasource

import lib.billing.core.model.PurchaseEvent
import kotlinx.coroutines.flow.FlowCollector

class PurchasedFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<PurchaseEvent> {
    override suspend fun emit(value: PurchaseEvent) {
        collector.emit(
            value == PurchaseEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
        )
    }

}
