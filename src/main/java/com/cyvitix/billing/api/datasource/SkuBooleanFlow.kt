/*
 * Turns an Int flow into a Boolean flow, passing each value through SkuBooleanFlowCollector on
 * every collection.
 */
package com.cyvitix.billing.api.datasource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SkuBooleanFlow(private val source: Flow<Int>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            SkuBooleanFlowCollector(collector)
        )
    }
}
