/*
 * Adapts BillingRepository for the UI. Flow-based queries are turned into LiveData with
 * asLiveData, while plain queries and the purchase launch are passed straight through. The nested
 * factory builds the model around a single repository instance.
 */
package com.braderia.ivibrate.phone.vibrator.viewmodels

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.LifecycleObserver

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import lib.billing.core.model.PurchaseEvent
import lib.billing.data.repository.BillingRepository

class BillingViewModel(private val billingRepository: BillingRepository) : ViewModel() {

    val purchaseUpdates: LifecycleObserver get() = billingRepository.billingLifecycleObserver

    /**
     * Each of these custom getters runs on every read, so purchaseEvents, purchasedSkus and the
     * other LiveData getters return a new LiveData each time; a caller should keep the one it
     * observes.
     */
    val purchaseEvents: LiveData<PurchaseEvent> get() = billingRepository.getPurchaseEvents().asLiveData()

    fun isPurchased(vararg skus: String): Boolean = billingRepository.isPurchased(*skus)

    val purchasedSkus: LiveData<List<String>> get() = billingRepository.getNewPurchases().asLiveData()

    fun getSkuPrice(sku: String): LiveData<String> = billingRepository.getSkuPrice(sku, 0).asLiveData()

    val skus: List<String> get() = billingRepository.getPurchasedSkus()

    /**
     * Delegates to getSkuTrialPeriod, so the value observed is the repository's trial period for
     * the SKU.
     */
    fun getSkuDescription(sku: String): LiveData<String> = billingRepository.getSkuTrialPeriod(sku, 0).asLiveData()

    val isReady: Boolean get() = billingRepository.isReady()

    fun isOwned(sku: String): LiveData<Boolean> = billingRepository.isPurchasedFlow(sku).asLiveData()

    /**
     * Launches a purchase flow.
     *
     * @param activity The [Activity] that launches the flow.
     * @param sku The SKU to be purchased.
     * @param upgradeSkusVarargs The SKU(s) to upgrade or downgrade from.
     */
    fun launchPurchaseFlow(
        activity: Activity?,
        sku: String,
        vararg upgradeSkusVarargs: String
    ) {
        billingRepository.launchBillingFlow(activity, sku, 0, *upgradeSkusVarargs)
    }

    /**
     * Launches a restore purchase flow.
     */
    fun restorePurchase() {
        // GlobalScope is not cancelled by onCleared, so the refresh keeps running after this model
        // is cleared.
        GlobalScope.launch { billingRepository.refreshPurchases() }
    }

    class BillingViewModelFactory(
        private val billingRepository: BillingRepository
    ) : ViewModelProvider.Factory {

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts supertypes such as ViewModel itself; any other class
            // gets IllegalArgumentException.
            if (modelClass.isAssignableFrom(BillingViewModel::class.java)) {
                return BillingViewModel(billingRepository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
