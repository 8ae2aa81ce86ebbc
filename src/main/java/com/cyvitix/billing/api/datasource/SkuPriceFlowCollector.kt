package com.cyvitix.billing.api.datasource

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

/**
 * A [FlowCollector] that maps product details to the formatted price of the subscription offer
 * at [index], or of the one-time offer for other products.
 */
class SkuPriceFlowCollector(
    private val downstream: FlowCollector<String>,
    private val index: Int
) : FlowCollector<ProductDetails?> {
    override suspend fun emit(value: ProductDetails?) {
        var priceValue = ""
        if (value != null && value.productType == BillingClient.ProductType.SUBS) {
            // Precondition: subscriptionOfferDetails is non-null and index is within its range, otherwise this throws.
            val offerDetails = value.subscriptionOfferDetails!![index]
            Log.d("purchase_test", "getSkuPrice: ${offerDetails.pricingPhases.pricingPhaseList.last().priceAmountMicros}")
            // The last entry's amount is divided by 1,000,000 with ENGLISH formatting, so 4990000
            // gives "4.99" after the currency code.
            priceValue = offerDetails.pricingPhases.pricingPhaseList.last().priceCurrencyCode +
                    " ${
                        String.format(
                            Locale.ENGLISH,
                            "%.2f",
                            offerDetails.pricingPhases.pricingPhaseList.last().priceAmountMicros / 1000000f
                        )
                    }"
            Log.d("purchase_test", "getSkuPrice: $priceValue")
        } else {
            // A null value or null one-time offer details leave the empty string, which is emitted anyway.
            value?.oneTimePurchaseOfferDetails?.let { offerDetails ->
                Log.d("purchase_test", "getSkuPrice: ${offerDetails.priceAmountMicros}")
                priceValue = "${offerDetails.priceCurrencyCode} ${
                    String.format(
                        Locale.ENGLISH,
                        "%.2f",
                        (offerDetails.priceAmountMicros / 1000000f)
                    )
                }"
            }
            Log.d("purchase_test", "getSkuPrice: $priceValue")
        }
        if (priceValue != null) {
            downstream.emit(priceValue)
        }
    }

}
