package lib.billing.data.repository

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import lib.billing.core.datasource.BillingDataSource
import lib.billing.core.model.PurchaseEvent

/**
 * The app's access to billing: each member hands on to the data source.
 */
class BillingRepository(private val billingDataSource: BillingDataSource, private val defaultScope: CoroutineScope) {

    /** The data source, to be added to a screen's lifecycle. */
    val billingLifecycleObserver: LifecycleObserver get() = billingDataSource

    fun getPurchaseEvents(): Flow<PurchaseEvent> = billingDataSource.getPurchaseEvents()

    fun getPurchasedSkus(): List<String> = billingDataSource.getPurchasedSkus()

    /**
     * Whether any of skus is purchased; with no skus, whether any product is.
     */
    fun isPurchased(vararg skus: String): Boolean {
        val purchasedSkus = billingDataSource.getPurchasedSkus()
        return if (skus.isEmpty()) purchasedSkus.isNotEmpty() else skus.any { it in purchasedSkus }
    }

    /** The products of each newly verified purchase. */
    fun getNewPurchases(): Flow<List<String>> = billingDataSource.getSkuQueryRequests()

    fun getSkuPrice(sku: String, basePlanIndex: Int): Flow<String> = billingDataSource.getSkuPrice(sku, basePlanIndex)

    fun getSkuTrialPeriod(sku: String, basePlanIndex: Int): Flow<String> = billingDataSource.getSkuTrialPeriod(sku, basePlanIndex)

    fun isReady(): Boolean = billingDataSource.isReady()

    fun isPurchasedFlow(sku: String): Flow<Boolean> = billingDataSource.isPurchased(sku)

    fun launchBillingFlow(activity: Activity?, sku: String, basePlanIndex: Int, vararg upgradeSkusVarargs: String) {
        billingDataSource.launchBillingFlow(activity, sku, basePlanIndex, *upgradeSkusVarargs)
    }

    suspend fun refreshPurchases() = billingDataSource.refreshPurchases()
}
