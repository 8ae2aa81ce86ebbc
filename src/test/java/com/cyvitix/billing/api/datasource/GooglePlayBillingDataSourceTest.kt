/*
 * Builds the billing data source the way the app does and puts BillingRepository and
 * BillingViewModel on top of it. Store answers are then fed straight into the data source's
 * handlers, and the tests read the results back through the view model. All parts share one
 * main-dispatcher scope, so the tests idle the main looper to let pending emissions run before
 * they assert. Purchases are checked against the key passed to create: a signature made with a
 * freshly generated key pair counts as owned, and the shipped key rejects the test's signature.
 * Subscription details are built from JSON through the private ProductDetails constructor to test
 * how trial periods are described.
 */
package com.cyvitix.billing.api.datasource

import android.os.Looper
import android.util.Base64
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.braderia.ivibrate.phone.vibrator.utils.BillingProducts
import com.braderia.ivibrate.phone.vibrator.viewmodels.BillingViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import lib.billing.core.model.PurchaseEvent
import lib.billing.data.repository.BillingRepository
import androidx.lifecycle.LiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.KeyPairGenerator
import java.security.Signature

/** The billing data source as the app wires it: behind BillingRepository and BillingViewModel. */
@RunWith(RobolectricTestRunner::class)
class GooglePlayBillingDataSourceTest {

    /**
     * Signature checks run over these exact bytes, which is why the second test signs
     * purchaseJson.toByteArray() and not some other encoding of the same purchase.
     */
    private val purchaseJson = "{\"orderId\":\"GPA.0\",\"productId\":\"${BillingProducts.SKU_UNLOCK_ALL}\"," +
        "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}"

    /**
     * Wired as IVibrateApplication does, but on a main-looper scope instead of GlobalScope, so
     * that the launched emissions run in the order of their launches.
     */
    private fun build(key: String): Pair<GooglePlayBillingDataSource, BillingViewModel> {
        val scope = CoroutineScope(Dispatchers.Main)
        val dataSource = GooglePlayBillingDataSource.create(RuntimeEnvironment.getApplication(), scope,
            BillingProducts.unlockIds, BillingProducts.subscriptionIds, arrayOf(), key)
        // The data source and the repository share the one scope, so their launched emissions
        // queue on the same main looper.
        return dataSource to BillingViewModel(BillingRepository(dataSource, scope))
    }

    private fun purchased(dataSource: GooglePlayBillingDataSource, signature: String) {
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // The purchase reaches the data source through the same listener path a real store update
        // would take, with an OK result.
        dataSource.onPurchasesUpdated(ok, listOf(Purchase(purchaseJson, signature)))
    }

    @Test
    fun purchaseTheShippedKeyCannotVerifyStaysUnpurchased() {
        val (dataSource, viewModel) = build(BillingProducts.publicKey)
        // The purchase carries a 256-byte signature that the test expects the shipped key to
        // reject, so neither the unlock SKU nor purchases in general count as owned.
        purchased(dataSource, Base64.encodeToString(ByteArray(256), Base64.NO_WRAP))
        assertFalse(viewModel.isPurchased(BillingProducts.SKU_UNLOCK_ALL))
        assertFalse(viewModel.isPurchased())
    }

    @Test
    fun purchaseSignedForTheGivenKeyIsOwned() {
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        // SHA1withRSA over the purchase JSON with a 2048-bit key; the public key's encoded form,
        // Base64 without line wraps, becomes the key the data source verifies against.
        val signer = Signature.getInstance("SHA1withRSA").apply { initSign(keys.private); update(purchaseJson.toByteArray()) }
        val (dataSource, viewModel) = build(Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP))
        purchased(dataSource, Base64.encodeToString(signer.sign(), Base64.NO_WRAP))
        assertTrue(viewModel.isPurchased(BillingProducts.SKU_UNLOCK_ALL))
        // Only the unlock-all purchase arrived, so the monthly subscription must still read as not
        // owned.
        assertFalse(viewModel.isPurchased(BillingProducts.SKU_SUBSCRIPTION_MONTHLY))
    }

    @Test
    fun billingUnavailableSetupEmitsBillingUnavailable() {
        val (_, viewModel) = build(BillingProducts.publicKey)
        val seen = ArrayList<PurchaseEvent>()
        viewModel.purchaseEvents.observeForever { seen.add(it) }
        // Draining the looper runs the emissions queued during setup before the screen exists.
        shadowOf(Looper.getMainLooper()).idle()
        // A screen's lifecycle observes purchaseUpdates: on resume, with the client not ready, the
        // data source connects again, and with no store here the setup reports BILLING_UNAVAILABLE.
        val screen = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        screen.lifecycle.addObserver(viewModel.purchaseUpdates)
        // Clearing drops those setup events, so the assertion counts only what the resume
        // triggers.
        seen.clear()
        // Moving the registry straight to RESUMED delivers the create, start and resume events to
        // the observer in order.
        screen.registry.currentState = Lifecycle.State.RESUMED
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one event is expected, with no duplicate from the earlier lifecycle steps.
        assertEquals(listOf(PurchaseEvent.BILLING_UNAVAILABLE), seen)
    }

    /** A subscription's details as the billing library parses them from the store's JSON. */
    private fun subscription(sku: String, vararg periods: String): ProductDetails {
        // Each period becomes one pricing phase with the same price, so the phases differ only in
        // billing period and order.
        val phases = periods.joinToString(",") { "{\"billingPeriod\":\"$it\",\"formattedPrice\":\"\$4.99\"," +
            "\"priceCurrencyCode\":\"USD\",\"priceAmountMicros\":4990000,\"recurrenceMode\":1}" }
        val json = "{\"productId\":\"$sku\",\"type\":\"subs\",\"title\":\"Pro\",\"name\":\"Pro\"," +
            "\"description\":\"\",\"subscriptionOfferDetails\":[{\"basePlanId\":\"base\"," +
            "\"offerIdToken\":\"offer\",\"offerTags\":[],\"pricingPhases\":[$phases]}]}"
        // ProductDetails is built through its private one-string constructor, which parses the
        // JSON the way the billing library would.
        return ProductDetails::class.java.getDeclaredConstructor(String::class.java)
            .apply { isAccessible = true }.newInstance(json)
    }

    @Test
    fun trialPeriodOnlyForAnOfferWithATrialPhaseBeforeThePrice() {
        val (dataSource, viewModel) = build(BillingProducts.publicKey)
        val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()
        // The store's answer to the product query, handed to the data source's response handler.
        GooglePlayBillingDataSource::class.java
            .getDeclaredMethod("onSkuDetailsResponse", BillingResult::class.java, List::class.java)
            .apply { isAccessible = true }
            .invoke(dataSource, ok, listOf(subscription(BillingProducts.SKU_SUBSCRIPTION_MONTHLY, "P1M"),
                subscription(BillingProducts.SKU_SUBSCRIPTION_YEARLY, "P1W", "P1Y")))
        val monthly: LiveData<String> = viewModel.getSkuDescription(BillingProducts.SKU_SUBSCRIPTION_MONTHLY)
        val yearly: LiveData<String> = viewModel.getSkuDescription(BillingProducts.SKU_SUBSCRIPTION_YEARLY)
        // The empty observers make both LiveData values active; without them, value could stay
        // unset after idling.
        monthly.observeForever {}
        yearly.observeForever {}
        shadowOf(Looper.getMainLooper()).idle()
        // The monthly offer has only its P1M phase and so gets an empty description; the yearly
        // offer has P1W before P1Y, and the first phase's period becomes its description.
        assertEquals("", monthly.value)
        assertEquals("P1W", yearly.value)
    }
}
