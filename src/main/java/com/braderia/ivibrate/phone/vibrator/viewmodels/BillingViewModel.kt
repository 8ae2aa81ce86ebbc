package com.braderia.ivibrate.phone.vibrator.viewmodels

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.r

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BillingViewModel(private val billingRepository: d.e.a.c.a) : ViewModel() {

    val purchaseUpdates: r get() = billingRepository.b()

    /**
     * Each read builds a new LiveData from the flow, so observers should hold on to one instance
     * rather than reading the property repeatedly.
     */
    val productDetails: LiveData<d.e.a.b.a> get() = billingRepository.c().asLiveData()

    fun isPurchased(vararg skus: String): Boolean = billingRepository.e(*skus)

    val purchasedSkus: LiveData<List<String>> get() = billingRepository.f().asLiveData()

    fun getSkuPrice(sku: String): LiveData<String> = billingRepository.g(sku, 0).asLiveData()

    val skus: List<String> get() = billingRepository.d()

    fun getSkuDescription(sku: String): LiveData<String> = billingRepository.h(sku, 0).asLiveData()

    val isReady: Boolean get() = billingRepository.i()

    fun isOwned(sku: String): LiveData<Boolean> = billingRepository.j(sku).asLiveData()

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
        billingRepository.k(activity, sku, 0, *upgradeSkusVarargs)
    }

    /**
     * Launches a restore purchase flow.
     */
    fun restorePurchase() {
        // The work runs in GlobalScope, so the restore keeps going after this ViewModel is
        // cleared.
        GlobalScope.launch { billingRepository.m() }
    }

    class BillingViewModelFactory(
        private val billingRepository: d.e.a.c.a
    ) : ViewModelProvider.Factory {

        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only BillingViewModel or one of its supertypes is accepted. Any other class throws
            // IllegalArgumentException.
            if (modelClass.isAssignableFrom(BillingViewModel::class.java)) {
                return BillingViewModel(billingRepository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
