/*
 * Wraps a BillingManager for one Activity and turns its callbacks into EventBus events. The
 * constructor stores the license key and SKU lists in static holders, then creates the manager
 * with a nested listener. Purchase requests arrive either by a direct call or as a
 * PurchaseRequestEvent; the event form only works while the controller is registered between
 * ON_START and ON_STOP. The listener saves incoming purchases through PurchaseHelper and reposts
 * what it reloads. It also sets billingReady, which refreshPurchases depends on.
 */
package com.cyvitix.billing.controllers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import app.billing.library.events.PurchaseHistoryEvent;
import app.billing.library.events.PurchaseRequestEvent;
import app.billing.library.events.PurchasesSuccessEvent;
import app.billing.library.events.PurchasesUpdatedEvent;
import app.billing.library.events.SkuDetailsEvent;
import app.billing.library.core.BillingManager;
import app.billing.library.core.PurchaseTracker;
import app.billing.library.core.Skus;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppPurchaseController implements LifecycleObserver {

    private final static String tag = AppPurchaseController.class.getName();

    /**
     * Held softly so the controller does not keep the Activity alive, which means get() can return
     * null once the Activity has been collected.
     */
    private SoftReference<Activity> activityRef;
    private BillingManager billingManager;

    /**
     * Only the listener's onBillingClientReady sets this to true, and refreshPurchases refuses to
     * run until it has.
     */
    private boolean billingReady = false;

    /**
     * Static so the static nested listener can reach it, and overwritten by every constructor
     * call, so the most recently created controller's application context is the one used.
     */
    static Context appContext;

    /**
     * The static license key and SKU lists are set before the BillingManager is built, so they are
     * in place when it is created.
     */
    public AppPurchaseController(String licenseKey, String[] inAppSkus, String[] subscriptionSkus, Activity activity) {
        BillingManager.setLicenseKey(licenseKey);
        Skus.setInAppSkus(inAppSkus);
        Skus.setSubscriptionSkus(subscriptionSkus);

        this.activityRef = new SoftReference<>(activity);

        appContext = activity.getApplicationContext();
        billingManager = new BillingManager(activity.getApplicationContext(), new BillingListener(this));
    }

    public static String toSkuKey(String sku) {
        return PurchaseHelper.encodeSku(sku);
    }

    public static String fromSkuKey(String sku) {
        return PurchaseHelper.decodeSku(sku);
    }

    public static boolean hasPurchase(String sku, Activity activity) {
        return PurchaseHelper.isOwned(sku, activity);
    }

    /**
     * Counts only the primary and in-app SKUs, while isPremium also accepts SUBSCRIPTION_SKU.
     */
    public static boolean hasPurchases(Activity activity) {
        return PurchaseHelper.isPrimaryOwned(Skus.PRIMARY_SKU, activity) || PurchaseHelper.isInAppOwned(Skus.IN_APP_SKU, activity);
    }

    public static boolean isPremium(Activity activity) {
        return AppPurchaseController.hasPurchases(activity) || AppPurchaseController.hasPurchase(Skus.SUBSCRIPTION_SKU, activity);
    }

    public void handlePurchaseRequest(String sku, String skuType) {
        Log.d("blur_purchase_debug", "handlePurchaseRequest: " + sku);
        // The SKU is marked pending before the purchase flow starts, and the request is tracked
        // only after the launch call returns.
        PurchaseHelper.markPending(sku, appContext);
        billingManager.launchPurchaseFlow(activityRef.get(), sku, skuType);
        // Track the event.
        PurchaseTracker.trackPurchaseRequest(appContext, sku);
    }

    /**
     * EventBus delivers this on the main thread, and only while onStart has registered the
     * controller and onStop has not yet unregistered it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseRequestEvent(PurchaseRequestEvent purchaseRequestEvent) {
        Log.d("blur_purchase_debug", "onPurchaseRequestEvent: " + purchaseRequestEvent.sku);
        handlePurchaseRequest(purchaseRequestEvent.sku, purchaseRequestEvent.type);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("blur_purchase_debug", "onStart: ");
        EventBus.getDefault().register(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        Log.d("blur_purchase_debug", "onStop: ");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Requires both a manager and a ready client: it reconnects, then queries purchases, and
     * otherwise only shows a toast.
     */
    public void refreshPurchases() {
        if (billingManager != null && billingReady) {
            billingManager.startConnection();
            billingManager.queryPurchases();
        } else {
            Toast.makeText(appContext, "Something is wrong!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static and holding only a weak reference, so a manager that keeps this listener does not
     * keep the controller alive.
     */
    private static class BillingListener implements BillingManager.Listener {

        private WeakReference<AppPurchaseController> controllerRef;

        BillingListener(AppPurchaseController controller) {
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void onExistingPurchasesLoaded(List<Purchase> purchaseList) {
            Log.d("blur_purchase_debug", "onBillingClientSetupFinished: " + purchaseList.size());
            // Save all the new Purchases.
            PurchaseHelper.savePurchases(appContext, purchaseList);
            // The event carries the purchases reloaded after saving, not the raw callback list.
            EventBus.getDefault().post(new PurchasesUpdatedEvent(PurchaseHelper.loadPurchases()));
        }

        @Override
        public void onPurchasesSuccessful(List<Purchase> purchases) {
            Log.d("blur_purchase_debug", "onPurchasesSuccessful: " + purchases.size());
            Log.d(tag, "onPurchasesSuccessful callback received");
            EventBus.getDefault().post(new PurchasesSuccessEvent(purchases));
        }

        @Override
        public void onBillingUnavailable() {
            Log.d("blur_purchase_debug", "onBillingUnavailable: ");
            // Posts a bare String, so only subscribers that take a String parameter receive it.
            EventBus.getDefault().post("Billing is unavailable");
        }

        @Override
        public void onBillingClientReady() {
            Log.d("blur_purchase_debug", "onBillingClientSetupFinished: ");
            // If the controller has already been collected, billingReady is not set and no SKU
            // details are loaded.
            if (controllerRef.get() != null) {
                controllerRef.get().billingReady = true;
                Log.d(tag, "billing manager will load skus");
                // Initial and later SKU detail results are both reposted as the same
                // SkuDetailsEvent type, so subscribers cannot tell them apart.
                PurchaseHelper.loadSkuDetails(controllerRef.get().billingManager, new PurchaseHelper.SkuDetailsCallback() {
                    @Override
                    public void onSkuDetailsLoaded(List<SkuDetails> skuDetails) {
                        EventBus.getDefault().post(new SkuDetailsEvent(skuDetails));
                    }

                    @Override
                    public void onSkuDetailsUpdated(List<SkuDetails> skuDetails) {
                        EventBus.getDefault().post(new SkuDetailsEvent(skuDetails));
                    }
                });
            }

        }

        @Override
        public void onBillingDisconnected() {
            PurchaseHelper.clearState(appContext);
        }

        @Override
        public void onSubscriptionPurchasesUpdated(List<Purchase> purchaseList) {
            // These are all the updated purchases from Subscription SKUs!
            Log.d("blur_purchase_debug", "onSubscriptionPurchasesUpdated: " + purchaseList.size());
            // Subscriptions go to their own save call, but the same PurchasesUpdatedEvent is
            // posted as for existing purchases.
            PurchaseHelper.saveSubscriptions(appContext, purchaseList);
            EventBus.getDefault().post(new PurchasesUpdatedEvent(PurchaseHelper.loadPurchases()));
        }

        @Override
        public void onPurchaseHistoryUpdated(List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
            Log.d("blur_purchase_debug", "onInAppPurchasesHistoryUpdated: " + purchaseHistoryRecordList.size());
            PurchaseHelper.saveInAppHistory(appContext, purchaseHistoryRecordList);
            // Although history records are what get saved, the posted event is built from
            // loadPurchases().
            EventBus.getDefault().post(new PurchaseHistoryEvent(PurchaseHelper.loadPurchases()));
        }
    }
}
