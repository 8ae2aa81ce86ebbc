package com.cyvitix.billing.api.datasource

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [FlowCollector] that maps product details to the trial period of the subscription offer at
 * [index], or to an empty string when there is none.
 */
class SkuTrialDayFlowCollector(
    private val downstream: FlowCollector<String>,
    private val index: Int
) : FlowCollector<ProductDetails?> {
    override suspend fun emit(value: ProductDetails?) {
        var trialDayValue: String? = ""
        if (value != null && value.productType == BillingClient.ProductType.SUBS) {
            // This throws if subscriptionOfferDetails is null or index is out of range.
            val offerDetailsList = value.subscriptionOfferDetails!!
            val billingPlanList = offerDetailsList[index].pricingPhases.pricingPhaseList
            // A single-entry list yields the empty string; with two or more, the first entry's billingPeriod
            // is used.
            if (billingPlanList.size > 1) {
                val billingPlan = offerDetailsList[index].pricingPhases.pricingPhaseList.first()
                trialDayValue = billingPlan.billingPeriod
            }
        }
        if (trialDayValue != null) {
            downstream.emit(trialDayValue)
        }
    }

}
