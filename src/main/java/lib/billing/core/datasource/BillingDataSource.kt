package lib.billing.core.datasource

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.flow.Flow
import lib.billing.core.model.PurchaseEvent

/**
 * A store's billing. As a lifecycle observer it is added to the lifecycle of the screen that
 * shows purchases, so that the implementation's lifecycle handlers (such as ON_RESUME) run.
 */
interface BillingDataSource : LifecycleObserver {
    fun isPurchased(sku: String): Flow<Boolean>

    fun getPurchasedSkus(): List<String>

    fun launchBillingFlow(activity: Activity?, sku: String, basePlanIndex: Int, vararg upgradeSkusVarargs: String)

    suspend fun refreshPurchases()

    fun getSkuTrialPeriod(sku: String, basePlanIndex: Int): Flow<String>

    fun getSkuPrice(sku: String, basePlanIndex: Int): Flow<String>

    fun getPurchaseEvents(): Flow<PurchaseEvent>

    /** The products of each newly verified purchase. */
    fun getSkuQueryRequests(): Flow<List<String>>

    fun isReady(): Boolean
}
