package lib.billing.core.model

/**
 * One queried product. billingPeriod is the first pricing phase's period for a subscription
 * (its trial period when it has one) and "" for an in-app product.
 */
data class SkuDetailsInfo(
    val type: String,
    val sku: String,
    val description: String,
    val title: String,
    val price: String,
    val priceCurrencyCode: String,
    val billingPeriod: String,
)
