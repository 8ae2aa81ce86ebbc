/*
 * Connects the Play Billing client and turns its callbacks and query results into per-SKU flows: a
 * purchase-state flow and a product-details flow for each in-app and subscription SKU given at
 * construction, plus a shared stream of purchase events. Construction starts the connection. A
 * successful setup loads product details and then refreshes purchases, while other setup failures
 * retry with a doubling delay. Purchases pass a signature check, are remembered in a preferences
 * DataStore, and any purchase of an obsolete SKU is consumed. When the service reports
 * SERVICE_UNAVAILABLE, the stored flags stand in for the live query.
 */
package com.cyvitix.billing.api.datasource

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import lib.billing.core.datasource.BillingDataSource
import lib.billing.core.datasource.Security
import lib.billing.core.model.PurchaseEvent
import lib.billing.core.model.SkuDetailsInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.channels.BufferOverflow
import java.util.LinkedList
import kotlin.math.min

/**
 * Instances come only from Factory.create, since the constructor is private. Each of the three SKU
 * arrays may be null, which is read as empty. base64Key is handed to Security.verifyPurchase for
 * each signature check. The object registers itself as both the purchases listener and the
 * connection-state listener of its own client.
 */
class GooglePlayBillingDataSource private constructor(val application: Application, private val defaultScope: CoroutineScope, inAppSKUs: Array<String>?, subscribeSKUS: Array<String>?, obsoleteSkUs: Array<String>?, private val base64Key: String) : BillingDataSource, PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Set after a successful launchBillingFlow and cleared in onPurchasesUpdated's coroutine.
     * While it is true, resume does nothing, so coming back from the purchase dialog does not
     * start a refresh in the middle of the flow.
     */
    private var isLaunchingBillingFlow = false

    /**
     * Boolean flags keyed by product ID. A flag becomes true when a verified PURCHASED purchase is
     * seen and false when a refresh no longer lists that SKU. The flags are read back only when a
     * live query reports SERVICE_UNAVAILABLE.
     */
    private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "purchase_datastore")

    /**
     * The same kind of keyed flags, for the in-app purchase history. A flag is true for a SKU
     * found in a verified history record and false for one missing from a successful history
     * query.
     */
    private val Context.historyDatastore: DataStore<Preferences> by preferencesDataStore(name = "purchase_history_datastore")

    /**
     * Holds one state flow per SKU and is filled only in the constructor. The update paths log an
     * error and skip a SKU that is not a key here, while isPurchased throws on one.
     */
    private val skuStateFlows = HashMap<String, MutableStateFlow<PurchaseEvent>>()

    /**
     * Holds the latest ProductDetails per SKU, null until a successful details response names that
     * product. launchBillingFlow reads it, and getSkuPrice and getSkuTrialPeriod throw for a SKU
     * that is not a key.
     */
    private val skuDetailsMap = HashMap<String, MutableStateFlow<ProductDetails?>>()

    /**
     * Delay before the next reconnect attempt. scheduleReconnect doubles it after each use, up to
     * ReconnectDelayMax, and a successful setup resets it to ReconnectCoolTimeInMillis.
     */
    private var reconnectMilliseconds = ReconnectCoolTimeInMillis

    /**
     * Purchases with a consume call in flight. A second processing of the same purchase during
     * that call returns early.
     */
    private val consumingPurchases = HashSet<Purchase>()

    /**
     * Starts one expiry period in the past so the first details observer finds the data stale. For
     * example, at elapsedRealtime 5,000 ms the check is 5,000 + 14,400,000 > 14,400,000, so a
     * query runs.
     */
    private var lastSkuDetailsResponseTime = -ProductDetailsExpiryTime

    /**
     * Carries the product IDs of each verified purchase. With no replay and one extra buffer slot,
     * subscribers see only requests made after they subscribe, and an emit with no subscriber is
     * dropped.
     */
    private val skuQueryRequests = MutableSharedFlow<List<String>>(replay = 0, extraBufferCapacity = 1)

    /**
     * Carries product IDs after a successful consume. With no buffer, an emit waits until each
     * current subscriber takes the value, so consumePurchase emits from a separate coroutine.
     */
    private val purchaseHistoryRequests = MutableSharedFlow<List<String>>(replay = 0, extraBufferCapacity = 0)

    /**
     * Replays the latest event to each new subscriber. Dropping the oldest value on overflow lets
     * tryEmit succeed without suspending, which refreshPurchases relies on.
     */
    private val purchaseEvents = MutableSharedFlow<PurchaseEvent>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Summary rows for display. querySkuDetailsAsync clears the list and onSkuDetailsResponse
     * appends to it, both through a cast to ArrayList, so the value must stay an ArrayList.
     */
    val skuDetailsList = MutableStateFlow<List<SkuDetailsInfo>>(ArrayList())

    /**
     * Serializes querySkuDetailsAsync, so that one run's clear cannot interleave with another
     * run's appends to skuDetailsList.
     */
    val mutex = Mutex()

    private val inAppSKUs: MutableList<String>
    private val subscribeSKUS: MutableList<String>
    private val obsoleteSkUs: MutableSet<String>
    private val billingClient: BillingClient

    /**
     * Copies the arrays so that later code sees no null lists; duplicate obsolete IDs collapse
     * into one entry of the set.
     */
    init {
        this.inAppSKUs = if (inAppSKUs != null) inAppSKUs.toMutableList() else ArrayList()
        this.subscribeSKUS = if (subscribeSKUS != null) subscribeSKUS.toMutableList() else ArrayList()
        this.obsoleteSkUs = HashSet()
        if (obsoleteSkUs != null) obsoleteSkUs.toMutableList().let { this.obsoleteSkUs.addAll(it) }

        // The per-SKU flows exist before the client is built and connected, so each configured SKU
        // has a state flow and a details flow before any billing callback looks one up.
        initializeFlows()

        val builder = BillingClient.newBuilder(application).setListener(this)
        // The Play Billing builder requires pending purchases to be enabled before build; this is
        // what lets PENDING purchases reach updatePurchaseState.
        builder.enablePendingPurchases()
        billingClient = builder.build()

        // Setup completes asynchronously in onBillingSetupFinished or
        // onBillingServiceDisconnected; nothing is queried here.
        billingClient.startConnection(this)

        // emit suspends, so the setup-started event goes out from a coroutine. Because of replay
        // 1, a collector that subscribes later still receives it until a newer event replaces it.
        defaultScope.launch {
            purchaseEvents.emit(PurchaseEvent.BILLING_SETUP_STARTED)
        }
    }

    private fun initializeFlows() {
        addSkuFlows(inAppSKUs)
        addSkuFlows(subscribeSKUS)
    }

    /**
     * Callers pass non-null lists, as the !! requires. A SKU that appears in both the in-app and
     * subscription lists gets its map entries replaced by the second call.
     */
    private fun addSkuFlows(skuList: List<String>?) {
        for (sku in skuList!!) {
            // Each SKU starts unpurchased; its real state arrives from refreshPurchases,
            // onPurchasesUpdated or the local cache.
            val skuState = MutableStateFlow(PurchaseEvent.SKU_STATE_UNPURCHASED)
            val details = MutableStateFlow<ProductDetails?>(null)
            // Requery the details whenever someone starts observing them and they are stale.
            details.subscriptionCount.map { count -> count > 0 }
                .distinctUntilChanged()
                .onEach { isActive ->
                    if (isActive && SystemClock.elapsedRealtime() - lastSkuDetailsResponseTime > ProductDetailsExpiryTime) {//expired
                        // The timestamp is set before the query starts, so another details flow
                        // gaining an observer while this query runs does not start a second one.
                        // onSkuDetailsResponse later overwrites it with the actual response time.
                        lastSkuDetailsResponseTime = SystemClock.elapsedRealtime()
                        Log.v(TAG, "Skus not fresh, requerying")
                        querySkuDetailsAsync()
                    }
                }
                .launchIn(defaultScope)
            skuStateFlows[sku] = skuState
            skuDetailsMap[sku] = details
        }
    }

    /**
     * Only the acknowledged state counts as purchased, so unacknowledged PURCHASED and PENDING map
     * to false. Throws NullPointerException for a SKU not given at construction.
     */
    override fun isPurchased(sku: String): Flow<Boolean> {
        return skuStateFlows[sku]!!.map { skuState -> skuState == PurchaseEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED }
    }

    /**
     * Returns a snapshot of the current state values, not a flow; the result reflects whatever the
     * last refresh or callback set.
     */
    override fun getPurchasedSkus(): List<String> {
        val purchasedSkus = ArrayList<String>()
        for ((sku, skuState) in skuStateFlows) {
            if (skuState.value == PurchaseEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED) {
                purchasedSkus.add(sku)
            }
        }
        return purchasedSkus
    }

    /**
     * If details for the SKU have not loaded, this only emits BILLING_UNAVAILABLE and no flow
     * starts. For a subscription, basePlanIndex picks the entry of subscriptionOfferDetails whose
     * offer token is sent; an index out of range throws before anything is launched.
     */
    override fun launchBillingFlow(activity: Activity?, sku: String, basePlanIndex: Int, vararg upgradeSkusVarargs: String) {
        val skuDetails = skuDetailsMap[sku]?.value
        if (skuDetails != null) {
            var productDetailsParamsList: List<BillingFlowParams.ProductDetailsParams> = ArrayList()
            val productParams: BillingFlowParams.ProductDetailsParams
            val flowParams = BillingFlowParams.newBuilder()
            if (skuDetails.productType == BillingClient.ProductType.SUBS) {
                // Subscription products need an offer token; in-app products take none, hence the
                // second branch.
                val offer = skuDetails.subscriptionOfferDetails!![basePlanIndex].offerToken
                productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .setOfferToken(offer)
                    .build()
            } else {
                productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(skuDetails)
                    .build()
            }
            productDetailsParamsList = listOf(productParams)
            flowParams.setProductDetailsParamsList(productDetailsParamsList)
            val upgradeSkus = arrayOf(*upgradeSkusVarargs)

            // Querying current subscriptions is a suspend call, so the flow is launched from a
            // coroutine and this function returns before it opens. activity must be non-null by
            // then.
            defaultScope.launch {
                // Specify a list of skus that need to be replaced
                val oldSkusList: List<Purchase> = getPurchases(upgradeSkus, BillingClient.ProductType.SUBS)

                // Exactly one current subscription matching the upgrade SKUs becomes the replaced
                // purchase through its token. With two or more, the flow still launches, only
                // without replacement parameters; with none, it is a plain purchase.
                if (oldSkusList.size == 1) {
                    val oldSkuPurchase = oldSkusList[0]

                    flowParams.setSubscriptionUpdateParams(
                        BillingFlowParams.SubscriptionUpdateParams
                            .newBuilder()
                            .setOldPurchaseToken(oldSkuPurchase.purchaseToken)
                            .build()
                    )
                } else if (oldSkusList.size != 1 && oldSkusList.isNotEmpty()) {
                    Log.e(TAG, "${oldSkusList.size} subscriptions subscribed to. Upgrade not possible.")
                }

                val launchBillingResult: BillingResult = billingClient.launchBillingFlow(activity!!, flowParams.build())

                if (launchBillingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "Billing failed: + " + launchBillingResult.debugMessage)
                } else {
                    purchaseEvents.emit(PurchaseEvent.PURCHASE_FLOW_STARTED)
                    // The flag is raised only after a successful launch, so resume keeps
                    // refreshing when a launch fails.
                    isLaunchingBillingFlow = true
                }
            }
        } else {
            Log.e(TAG, "SkuDetails not found for: $sku")
            defaultScope.launch {
                purchaseEvents.emit(PurchaseEvent.BILLING_UNAVAILABLE)
            }
        }
    }

    /**
     * Bound to ON_RESUME. A ready client re-queries details and then purchases. A client that is
     * not ready only gets a new connection attempt, and its setup callback runs the queries.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        Log.d(TAG, "ON_RESUME")
        //To skip onResume call for skipping the purchase dialog
        if (!isLaunchingBillingFlow) {
            if (billingClient.isReady) {
                defaultScope.launch {
                    querySkuDetailsAsync()
                    refreshPurchases()
                }
            } else {
                //billing hasn't finished starting, so we can't do anything useful here
                //when finishes, it'll update purchases, so we'll be good.
                startBillingConnection()
            }
        }
    }

    /**
     * Connects again immediately, unlike scheduleReconnect. It is used when resume finds the
     * client not ready and after a refresh in which all three queries failed.
     */
    private fun startBillingConnection() {
        billingClient.startConnection(this)
    }

    /**
     * Posts the attempt to the main thread after the current delay, then doubles the delay for
     * next time. The delays run 1,000, 2,000, 4,000 ms and so on up to 512,000 ms; the next
     * doubling, 1,024,000, is capped to 900,000 ms.
     */
    private fun scheduleReconnect() {
        handler.postDelayed({ billingClient.startConnection(this) }, reconnectMilliseconds)
        reconnectMilliseconds = min(reconnectMilliseconds * 2, ReconnectDelayMax)
    }

    /**
     * Fallback for SERVICE_UNAVAILABLE. Each SKU is read from the purchase DataStore in its own
     * coroutine, and a missing key counts as not purchased. These coroutines finish after this
     * function returns, so the states change later than the caller's next steps.
     */
    private fun queryFromLocalCache(localSkuIDList: List<String>?) {
        if (localSkuIDList != null) {
            for (id in localSkuIDList) {
                defaultScope.launch {
                    val exists = application.dataStore.data.first()[booleanPreferencesKey(id)] ?: false

                    Log.d(TAG, "queryFromLocalCache: $exists $id")

                    if (exists == true)
                        changeSkuState(id, PurchaseEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                    else {
                        changeSkuState(id, PurchaseEvent.SKU_STATE_UNPURCHASED)
                    }
                }
            }
        }
    }

    /**
     * Same fallback as queryFromLocalCache but reading the history DataStore. Both log lines run
     * before the launched reads complete.
     */
    private fun queryHistoryFromLocalCache(skus: List<String>?) {
        Log.d(TAG, "queryHistoryFromLocalCache: fetching")
        if (skus != null) {
            for (id in skus) {
                defaultScope.launch {
                    val exists = application.historyDatastore.data.first()[booleanPreferencesKey(id)] ?: false
                    Log.d(TAG, "queryHistoryFromLocalCache: $exists $id")
                    if (exists == true)
                        changeSkuState(id, PurchaseEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
                    else {
                        changeSkuState(id, PurchaseEvent.SKU_STATE_UNPURCHASED)
                    }
                }
            }
        }
        Log.d(TAG, "queryHistoryFromLocalCache: function end")
    }

    /**
     * Holds the mutex across both requests, so a concurrent call cannot clear the list between
     * them. The in-app request runs before the subscription request and each response appends its
     * rows, so in-app rows come first.
     */
    private suspend fun querySkuDetailsAsync() {
        mutex.withLock {
            (skuDetailsList.value as ArrayList).clear()
            // An empty SKU list skips its request, because the query is built from that list.
            if (inAppSKUs.isNotEmpty()) {
                val skuDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                        .setProductList(
                            inAppSKUs.map { product ->
                                QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(product)
                                    .setProductType(BillingClient.ProductType.INAPP)
                                    .build()
                            }
                        ).build()
                //One request per type.
                val skuDetailsResult = billingClient.queryProductDetails(skuDetailsParams)
                onSkuDetailsResponse(skuDetailsResult.billingResult, skuDetailsResult.productDetailsList)
            }
            if (subscribeSKUS.isNotEmpty()) {
                val skuDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                        .setProductList(
                            subscribeSKUS.map { product ->
                                QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(product)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build()
                            }
                        )
                        .build()
                //One request per type.
                val skuDetailsResult = billingClient.queryProductDetails(skuDetailsParams)
                onSkuDetailsResponse(skuDetailsResult.billingResult, skuDetailsResult.productDetailsList)
            }
        }
    }

    /**
     * Only an OK response with at least one product changes data: it appends one summary row per
     * product and pushes each ProductDetails into its SKU's flow. Every other code is only logged.
     * The time recorded at the end decides whether the next observer triggers a requery.
     */
    private fun onSkuDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>?) {
        Log.d("PurchaseDebug", "onSkuDetailsResponse: ")
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        when (responseCode) {

            BillingClient.BillingResponseCode.OK -> {
                Log.i("PurchaseDebug", "onSkuDetailsResponse: $responseCode $debugMessage")
                if (productDetailsList.isNullOrEmpty()) {
                    Log.e("PurchaseDebug", "onSkuDetailsResponse: " +
                        "Found null or empty SkuDetails. Check to see if the SKUs you requested" +
                        " are correctly published in the Google Play Console.")
                } else {
                    // Appends to the same list object that querySkuDetailsAsync cleared, so rows
                    // from the in-app response earlier in the same run stay in place.
                    val currentList = skuDetailsList.value as ArrayList
                    productDetailsList.forEach {
                        Log.d(TAG, "onSkuDetailsResponse: ${it.name}")
                        if (it.productType == BillingClient.ProductType.SUBS) {
                            // Summary rows use only the first offer of a subscription, whatever
                            // basePlanIndex a caller passes later. The price comes from the last
                            // pricing phase and the period from the first phase. An offer with a
                            // free trial phase followed by a monthly phase gives the monthly price
                            // and the trial's period; a single-phase offer uses that one phase for
                            // both.
                            val firstSubscriptionOffer = it.subscriptionOfferDetails?.get(0)!!
                            val pricingPhases = firstSubscriptionOffer.pricingPhases.pricingPhaseList
                            currentList.add(SkuDetailsInfo(
                                it.productType,
                                it.productId,
                                it.description,
                                it.name,
                                pricingPhases.last().formattedPrice,
                                pricingPhases.last().priceCurrencyCode,
                                pricingPhases.first().billingPeriod,
                            ))
                        } else if (it.productType == BillingClient.ProductType.INAPP) {
                            // In-app rows have no billing period, so an empty string is stored.
                            val singleOneTime = it.oneTimePurchaseOfferDetails!!

                            currentList.add(SkuDetailsInfo(
                                it.productType,
                                it.productId,
                                it.description,
                                it.name,
                                singleOneTime.formattedPrice,
                                singleOneTime.priceCurrencyCode,
                                "",
                            ))
                        }
                        val sku = it.productId
                        // tryEmit on a state flow returns true, so the error is logged only when
                        // the product is not a configured SKU.
                        skuDetailsMap[sku]?.tryEmit(it) ?: Log.e(TAG, "Unknown sku: $sku")
                    }
                    Log.d("purchase_list_debug", "onSkuDetailsResponse: ${currentList.size}")
                    skuDetailsList.value = currentList
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.i(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
            }
            // These response codes are not expected.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED,
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            BillingClient.BillingResponseCode.ERROR -> Log.e(
                TAG,
                "onSkuDetailsResponse: $responseCode $debugMessage"
            )
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> Log.wtf(
                TAG,
                "onSkuDetailsResponse: $responseCode $debugMessage"
            )
            else -> Log.wtf(TAG, "onSkuDetailsResponse: $responseCode $debugMessage")
        }

        // A failed response moves the time one expiry period back, so the next new observer
        // requeries. 4 hours is 14,400,000 ms.
        lastSkuDetailsResponseTime = if (responseCode == BillingClient.BillingResponseCode.OK) {
            SystemClock.elapsedRealtime()
        } else {
            Log.d("PurchaseDebug", "onSkuDetailsResponse: Not Ok")
            -ProductDetailsExpiryTime
        }
    }

    /**
     * Queries the active in-app purchases, subscriptions and the in-app purchase history
     * and updates the SKU states from them.
     */
    override suspend fun refreshPurchases() {
        // Three queries run one after another: active in-app purchases, active subscriptions, then
        // in-app purchase history. Any OK result marks the refresh successful, and
        // SERVICE_UNAVAILABLE falls back to the stored flags for that part. Only when all three
        // fail does it emit BILLING_UNAVAILABLE and reconnect.
        purchaseEvents.tryEmit(PurchaseEvent.PURCHASE_RESTORE_STARTED)

        Log.d(TAG, "Refreshing purchases.")

        var isSuccessful = false

        val inAppPurchasesResult = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )
        val inAppBillingResult = inAppPurchasesResult.billingResult
        Log.d(TAG, "refreshPurchases: ${inAppPurchasesResult.purchasesList}")
        if (inAppBillingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            if (inAppBillingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                queryFromLocalCache(inAppSKUs)
            }
            Log.e(TAG, "Problem getting purchases: " + inAppBillingResult.debugMessage)
        } else {
            // Passing inAppSKUs resets each configured in-app SKU that is absent from the result
            // to unpurchased.
            processPurchaseList(inAppPurchasesResult.purchasesList, inAppSKUs)
            isSuccessful = true
        }

        val subscribePurchasesResult = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        val subscribeBillingResult = subscribePurchasesResult.billingResult
        Log.d(TAG, "refreshPurchases: ${subscribeBillingResult.responseCode}")
        Log.d(TAG, "refreshPurchases: ${subscribePurchasesResult.purchasesList}")
        if (subscribeBillingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            if (subscribeBillingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                queryFromLocalCache(subscribeSKUS)
            }
            Log.e(TAG, "Problem getting subscriptions: " + subscribeBillingResult.responseCode + " " + subscribeBillingResult.debugMessage)
        } else {
            processPurchaseList(subscribePurchasesResult.purchasesList, subscribeSKUS)
            isSuccessful = true
        }

        val purchaseHistoryResult = billingClient.queryPurchaseHistory(
            QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        )
        val historyBillingResult = purchaseHistoryResult.billingResult
        if (historyBillingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            if (historyBillingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                queryHistoryFromLocalCache(inAppSKUs)
            }
            Log.e(TAG, "Problem getting purchases: " + purchaseHistoryResult.purchaseHistoryRecordList + " " + historyBillingResult.debugMessage)
        } else {
            // The history pass runs last, so an in-app SKU found in a verified history record ends
            // in the acknowledged state even if the active query just reset it.
            processPurchaseHistoryList(purchaseHistoryResult.purchaseHistoryRecordList, inAppSKUs)
            isSuccessful = true
        }

        Log.d(TAG, "refreshPurchases: ${purchaseHistoryResult.purchaseHistoryRecordList}")
        Log.d(TAG, "Refreshing purchases finished.")

        if (isSuccessful) {
            purchaseEvents.tryEmit(PurchaseEvent.PURCHASE_RESTORED)
        } else {
            purchaseEvents.tryEmit(PurchaseEvent.BILLING_UNAVAILABLE)
            startBillingConnection()
        }
    }

    /**
     * Returns the current purchases of one product type whose products include any of skus; a
     * failed query yields an empty list. A purchase is added once per matching SKU and product
     * pair, so a SKU repeated in skus adds it twice.
     */
    private suspend fun getPurchases(skus: Array<out String>, skuType: String): List<Purchase> {
        val purchasesResult = billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build())

        val result: MutableList<Purchase> = LinkedList()
        val billingResult = purchasesResult.billingResult
        val purchasesList = purchasesResult.purchasesList
        val responseCode = billingResult.responseCode

        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "Problem getting purchases: " + billingResult.debugMessage)
        } else {
            if (purchasesList.isNotEmpty()) {
                for (purchase in purchasesList) {
                    for (sku in skus) {
                        purchase.products.forEach { product ->
                            if (product == sku) {
                                result.add(purchase)
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Billing period of the chosen offer's trial phase, the first of two or more. The flow gives ""
     * until details load, for an offer with a single phase, and for in-app products.
     */
    override fun getSkuTrialPeriod(sku: String, basePlanIndex: Int): Flow<String> {
        // Throws NullPointerException for a SKU not given at construction.
        return SkuTrialDayFlow(skuDetailsMap[sku]!!, basePlanIndex)
    }

    override fun getSkuPrice(sku: String, basePlanIndex: Int): Flow<String> {
        // A subscription shows the last pricing phase of the offer at basePlanIndex. If that offer
        // or its phases are missing, the one-time price is used; with neither, or before details
        // load, the flow gives an empty string. For example, index 1 on a subscription with one
        // offer finds no offer and no one-time price, so it gives an empty string.
        return skuDetailsMap[sku]!!.map { productDetails ->
            productDetails?.subscriptionOfferDetails?.getOrNull(basePlanIndex)
                ?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
                ?: productDetails?.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
        }
    }

    override fun getPurchaseEvents(): Flow<PurchaseEvent> {
        return purchaseEvents.asSharedFlow()
    }

    override fun getSkuQueryRequests(): Flow<List<String>> {
        return skuQueryRequests.asSharedFlow()
    }

    override fun isReady(): Boolean = billingClient.isReady

    /**
     * OK resets the backoff, announces setup, then loads details before refreshing purchases, all
     * in one coroutine. BILLING_UNAVAILABLE only emits an event and schedules no retry; any other
     * code schedules a delayed reconnect.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onBillingSetupFinished: $responseCode $debugMessage")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                reconnectMilliseconds = ReconnectCoolTimeInMillis
                // The billing client is ready. You can query purchases here.
                defaultScope.launch {
                    purchaseEvents.emit(PurchaseEvent.BILLING_SETUP_FINISHED)
                    querySkuDetailsAsync()
                    refreshPurchases()
                }
            }
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> {
                defaultScope.launch {
                    purchaseEvents.emit(PurchaseEvent.BILLING_UNAVAILABLE)
                }
            }
            else -> scheduleReconnect()
        }
    }

    /**
     * Each disconnect schedules a retry with the current backoff delay rather than reconnecting at
     * once.
     */
    override fun onBillingServiceDisconnected() {
        scheduleReconnect()
    }


    /**
     * Passes null as the SKU list, so a purchase update only sets states for the SKUs it contains
     * and resets none. An OK result with a list returns before the final block, so
     * PURCHASE_FLOW_FINISHED is emitted and isLaunchingBillingFlow is cleared only for the other
     * outcomes, including an OK with a null list.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        val responseCode = billingResult.responseCode
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> if (list != null) {
                processPurchaseList(list, null)
                return
            } else Log.d(TAG, "Null Purchase List Returned from OK response!")
            BillingClient.BillingResponseCode.USER_CANCELED -> Log.i(TAG, "onPurchasesUpdated: User canceled the purchase")
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> Log.i(TAG, "onPurchasesUpdated: The user already owns this item")
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> Log.e(
                TAG,
                "onPurchasesUpdated: Developer error means that Google Play " +
                    "does not recognize the configuration. If you are just getting started, " +
                    "make sure you have configured the application correctly in the " +
                    "Google Play Console. The SKU product ID must match and the APK you " +
                    "are using must be signed with release keys."
            )
            else -> Log.d(TAG, "BillingResult [" + billingResult.responseCode + "]: " + billingResult.debugMessage)
        }
        // The flag is cleared inside the coroutine, after the event has been emitted.
        defaultScope.launch {
            purchaseEvents.emit(PurchaseEvent.PURCHASE_FLOW_FINISHED)
            isLaunchingBillingFlow = false
        }
    }

    /**
     * For each purchase, known product IDs are collected first. A PURCHASED purchase must then
     * pass the signature check before its state is updated, stored and possibly consumed, while
     * other states update directly. When skusToUpdate is given, its SKUs missing from the
     * collected set are set unpurchased and stored false. Collection happens before the signature
     * check, so a purchase that fails the check still keeps its SKUs out of that reset.
     */
    private fun processPurchaseList(purchases: List<Purchase>?, skusToUpdate: List<String>?) {
        val updatedSkus = HashSet<String>()
        if (null != purchases) {
            for (purchase in purchases) {
                //Log associated purchases.
                Log.d(TAG, "processPurchaseList: checking " + purchase.products + " + " + purchase.purchaseState + " + " + purchase.accountIdentifiers?.obfuscatedAccountId)
                purchase.products.forEach { product ->
                    val skuStateFlow = skuStateFlows[product]
                    if (null == skuStateFlow) {
                        Log.e(TAG, "Unknown SKU " + product + ". Check to make sure SKU matches SKUS in the Play developer console.")
                    } else {
                        updatedSkus.add(product)
                    }
                }


                // Global check to make sure all purchases are signed correctly.
                // This check is best performed on your server.
                val purchaseState = purchase.purchaseState
                Log.d(TAG, "processPurchaseList: ${purchase.purchaseState}")
                if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                    if (!verifyPurchase(purchase)) {
                        Log.e(TAG, "Invalid signature. Check to make sure your public key is correct.")
                        continue
                    }
                    updatePurchaseState(purchase)
                    // Remember the purchase locally and consume it if it is auto-consumable.
                    var isConsumable = false
                    // The state update above happens at once. Storing, consuming and the query
                    // request run later in this coroutine, in that order. A purchase with any
                    // obsolete product is consumed, which then sets all its products back to
                    // unpurchased.
                    defaultScope.launch {
                        for (product in purchase.products) {
                            if (obsoleteSkUs.contains(product)) {
                                isConsumable = true
                            }
                            application.dataStore.edit { preferences ->
                                preferences[booleanPreferencesKey(product)] = true
                            }
                        }
                        if (isConsumable) {
                            consumePurchase(purchase)
                        }
                        // The request goes out after consumption finishes, for consumed and kept
                        // purchases alike.
                        skuQueryRequests.emit(purchase.products)
                    }
                } else {
                    // PENDING and unspecified purchases update their flows but are not written to
                    // the DataStore.
                    updatePurchaseState(purchase)
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.")
        }
        // Clear purchase states of anything that didn't come with this purchase list if this is for real purchases.
        if (null != skusToUpdate) {
            for (sku in skusToUpdate) {
                if (!updatedSkus.contains(sku)) {
                    changeSkuState(sku, PurchaseEvent.SKU_STATE_UNPURCHASED)
                    defaultScope.launch {
                        application.dataStore.edit { preferences ->
                            preferences[booleanPreferencesKey(sku)] = false
                        }
                    }
                }
            }
        }
    }

    /**
     * History records carry no purchase state, so each verified record marks its known SKUs
     * acknowledged and stores true in the history DataStore. SKUs in skusToUpdate that are absent
     * from the records get false stored, but their state flows are left as they are.
     */
    private fun processPurchaseHistoryList(purchaseRecords: List<PurchaseHistoryRecord>?, skusToUpdate: List<String>?) {
        val updatedSkus = HashSet<String>()
        if (null != purchaseRecords) {
            for (purchase in purchaseRecords) {
                //Log associated purchases.
                Log.d(TAG, "processPurchaseList: checking " + purchase.products + " + " + purchase.purchaseTime + " ")
                purchase.products.forEach { product ->
                    val skuStateFlow = skuStateFlows[product]
                    if (null == skuStateFlow) {
                        Log.e(TAG, "Unknown SKU " + product + ". Check to make sure SKU matches SKUS in the Play developer console.")
                    } else {
                        updatedSkus.add(product)
                    }
                }

                // Global check to make sure all purchases are signed correctly.
                // This check is best performed on your server.
                if (!verifyValidSignatureOnPurchaseHistory(purchase)) {
                    Log.e(TAG, "Invalid signature. Check to make sure your public key is correct.")
                    continue
                }

                purchase.products.forEach { product ->
                    val skuStateFlow = skuStateFlows[product]
                    if (null == skuStateFlow) {
                        Log.e(TAG, "Unknown SKU " + product + ". Check to make sure SKU matches SKUS in the Play developer console.")
                    } else {
                        skuStateFlow.value = PurchaseEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                        defaultScope.launch {
                            application.historyDatastore.edit { preferences ->
                                preferences[booleanPreferencesKey(product)] = true
                            }
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "Empty purchase list.")
        }
        // Clear the stored history of anything that didn't come with this purchase history list.
        if (null != skusToUpdate) {
            for (sku in skusToUpdate) {
                if (!updatedSkus.contains(sku)) {
                    Log.d(TAG, "processPurchaseHistoryList: $sku")
                    defaultScope.launch {
                        application.historyDatastore.edit { preferences ->
                            preferences[booleanPreferencesKey(sku)] = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Unknown SKUs are logged and ignored, so the cache fallbacks can run over any configured
     * list.
     */
    private fun changeSkuState(sku: String, purchaseState: PurchaseEvent) {
        val skuStateFlow = skuStateFlows[sku]
        if (null == skuStateFlow) {
            Log.e(TAG, "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.")
            return
        }
        skuStateFlow.value = purchaseState
    }

    /**
     * Maps the purchase state onto each known product: PENDING to pending, UNSPECIFIED_STATE to
     * unpurchased, and PURCHASED to acknowledged or unacknowledged by isAcknowledged. An
     * unrecognized state skips only that product; return@forEach moves on to the next one.
     */
    private fun updatePurchaseState(purchase: Purchase) {
        purchase.products.forEach { product ->
            val skuStateFlow = skuStateFlows[product]
            if (null == skuStateFlow) {
                Log.e(TAG, "Unknown SKU " + product + ". Check to make sure SKU matches SKUS in the Play developer console.")
            } else {
                val purchaseState: PurchaseEvent = when (purchase.purchaseState) {
                    Purchase.PurchaseState.PENDING -> PurchaseEvent.SKU_STATE_PENDING
                    Purchase.PurchaseState.UNSPECIFIED_STATE -> PurchaseEvent.SKU_STATE_UNPURCHASED
                    Purchase.PurchaseState.PURCHASED -> if (purchase.isAcknowledged) {
                        PurchaseEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
                    } else {
                        PurchaseEvent.SKU_STATE_PURCHASED
                    }
                    else -> {
                        Log.e(TAG, "Purchase in unknown state: " + purchase.purchaseState)
                        return@forEach
                    }
                }
                skuStateFlow.value = purchaseState
            }
        }
    }

    /**
     * The entry in the guard set is removed once the call returns, whether or not it succeeded. On
     * OK the products are sent on purchaseHistoryRequests and their states reset to unpurchased.
     * On failure only the error is logged, and the states stay as they were set.
     */
    private suspend fun consumePurchase(purchase: Purchase) {
        // Weak check to make sure we're not already consuming the purchaseData
        // Weak because it's just in memory - it doesn't persist from one invocation to the next.
        if (consumingPurchases.contains(purchase)) {
            return
        }
        consumingPurchases.add(purchase)
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        val consumePurchaseResult = billingClient.consumePurchase(consumeParams)
        consumingPurchases.remove(purchase)
        if (consumePurchaseResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "Consumption successful. Emitting sku.")
            defaultScope.launch {
                purchaseHistoryRequests.emit(purchase.products)
            }
            purchase.products.forEach { product -> changeSkuState(product, PurchaseEvent.SKU_STATE_UNPURCHASED) }
        } else {
            Log.e(TAG, "Error while consuming: ${consumePurchaseResult.billingResult.debugMessage}")
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private fun verifyPurchase(purchase: Purchase): Boolean {
        return Security.verifyPurchase(purchase.originalJson, purchase.signature, base64Key)
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private fun verifyValidSignatureOnPurchaseHistory(purchaseRecord: PurchaseHistoryRecord): Boolean {
        return Security.verifyPurchase(purchaseRecord.originalJson, purchaseRecord.signature, base64Key)
    }

    /**
     * Holds the shared main-thread handler, the log tag and the timing constants, all in
     * milliseconds.
     */
    companion object Factory {
        private val TAG = "PurchaseModule: " + GooglePlayBillingDataSource::class.java.simpleName

        /**
         * One handler on the main looper, shared by all instances, runs the delayed reconnect
         * attempts.
         */
        private val handler = Handler(Looper.getMainLooper())

        //ms
        const val ReconnectCoolTimeInMillis: Long = 1000
        /**
         * 15 minutes, or 900,000 ms: the ceiling for the doubling reconnect delay.
         */
        const val ReconnectDelayMax = (15 * 60 * 1000).toLong()

        //ms
        private val ProductDetailsExpiryTime = (4 * 60 * 60 * 1000).toLong()

        /**
         * Construction through this function immediately creates the per-SKU flows and starts the
         * billing connection.
         */
        fun create(application: Application, defaultScope: CoroutineScope, inAppSKUs: Array<String>?, subscribeSKUS: Array<String>?, obsoleteSkUs: Array<String>?, base64: String): GooglePlayBillingDataSource {
            return GooglePlayBillingDataSource(application, defaultScope, inAppSKUs, subscribeSKUS, obsoleteSkUs, base64)
        }
    }
}
