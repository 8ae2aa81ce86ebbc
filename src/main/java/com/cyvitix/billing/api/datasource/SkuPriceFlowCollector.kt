package com.cyvitix.billing.api.datasource

import android.util.Log
import com.android.billingclient.api.m
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

/**
 * A [FlowCollector] that maps product details to the formatted price of the subscription offer
 * at [index], or of the one-time offer for other products.
 */
class SkuPriceFlowCollector(
    private val downstream: FlowCollector<@ParameterName(name = "value") String>,
    private val index: Int
) : FlowCollector<m?> {
    override suspend fun emit(value: m?) {
        var priceValue = ""
        if (value != null && value.e() == "subs") {
            // Precondition: f() is non-null and index is within its range, otherwise this throws.
            val offerDetails = value.f()!![index]
            Log.d("purchase_test", "getSkuPrice: ${offerDetails.b().a().last().c()}")
            // The last entry's amount is divided by 1,000,000 with ENGLISH formatting, so 4990000
            // gives "4.99" after d().
            priceValue = offerDetails.b().a().last().d() +
                    " ${
                        String.format(
                            Locale.ENGLISH,
                            "%.2f",
                            offerDetails.b().a().last().c() / 1000000f
                        )
                    }"
            Log.d("purchase_test", "getSkuPrice: $priceValue")
        } else {
            // A null value or a null c() leaves the empty string, which is emitted anyway.
            value?.c()?.let { offerDetails ->
                Log.d("purchase_test", "getSkuPrice: ${offerDetails.b()}")
                priceValue = "${offerDetails.c()} ${
                    String.format(
                        Locale.ENGLISH,
                        "%.2f",
                        (offerDetails.b() / 1000000f)
                    )
                }"
            }
            Log.d("purchase_test", "getSkuPrice: $priceValue")
        }
        if (priceValue != null) {
            downstream.emit(priceValue!!)
        }
    }

}
