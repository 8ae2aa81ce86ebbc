package com.cyvitix.billing.api.datasource

import com.android.billingclient.api.m
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that maps product details to the trial period of the subscription offer at
 * [index], or to an empty string when there is none.
 */
class SkuTrialDayFlowCollector(
    private val downstream: FlowCollector<@ParameterName(name = "value") String>,
    private val index: Int
) : FlowCollector<m?> {
    override suspend fun emit(value: m?) {
        var trialDayValue: String? = ""
        if (value != null && value.e() == "subs") {
            // This throws if f() is null or index is out of range.
            val offerDetailsList = value.f()!!
            val billingPlanList = offerDetailsList[index].b().a()
            // A single-entry list yields the empty string; with two or more, the first entry's a()
            // is used.
            if (billingPlanList.size > 1) {
                val billingPlan = offerDetailsList[index].b().a().first()
                trialDayValue = billingPlan.a()
            }
        }
        if (trialDayValue != null) {
            downstream.emit(trialDayValue)
        }
    }

}
