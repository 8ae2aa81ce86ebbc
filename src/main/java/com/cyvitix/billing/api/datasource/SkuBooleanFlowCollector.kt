/*
 * Maps each Int to value > 0, so zero and negatives emit false.
 */
package com.cyvitix.billing.api.datasource

import kotlinx.coroutines.flow.FlowCollector

class SkuBooleanFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        collector.emit(value > 0)
    }
}
