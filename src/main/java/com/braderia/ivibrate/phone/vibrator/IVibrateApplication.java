/*
 * Application subclass whose onCreate does three things in order: it stores itself as a
 * process-wide context, starts the Mobile Ads SDK, and builds an AppContainer holding the billing
 * objects. The static context and appContainer stay null until onCreate runs. Their accessors
 * throw UninitializedPropertyAccessException if read earlier, so classes such as AppLaunchPrefs
 * rely on onCreate having finished.
 */
package com.braderia.ivibrate.phone.vibrator;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource;
import com.braderia.ivibrate.phone.vibrator.utils.BillingProducts;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.GlobalScope;
import lib.billing.data.repository.BillingRepository;

public final class IVibrateApplication extends Application {
    private static Context APP_CONTEXT;
    public static final Companion Companion = new Companion(null);
    public AppContainer appContainer;

    public static final Context getAppContext() {
        return APP_CONTEXT;
    }

    public final AppContainer getAppContainer() {
        AppContainer container = this.appContainer;
        if (container == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appContainer");
        }
        return container;
    }

    public final void setAppContainer(AppContainer container) {
        this.appContainer = container;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("contextLog", "Application");

        // Stores the Application object itself, which lives as long as the process, so keeping it
        // in a static field does not hold on to any activity.
        APP_CONTEXT = this;
        MobileAds.initialize(this);

        // Initialize AppContainer
        setAppContainer(new AppContainer());
    }

    /**
     * This is an inner (non-static) class so that its constructor can pass the enclosing
     * application as the context for the billing data source.
     */
    public final class AppContainer {

        private final GlobalScope scope;

        private final GooglePlayBillingDataSource billingDataSource;

        private final BillingRepository billingRepository;

        public AppContainer() {
            scope = GlobalScope.INSTANCE;
            // Unlock ids and subscription ids come from BillingProducts, and an empty array is
            // passed as the third id list. The data source and the repository built on it share
            // GlobalScope, which is not tied to any lifecycle.
            billingDataSource = GooglePlayBillingDataSource.Factory.create(IVibrateApplication.this, scope,
                    BillingProducts.getUnlockIds(), BillingProducts.getSubscriptionIds(), new String[0],
                    BillingProducts.publicKey);
            billingRepository = new BillingRepository(billingDataSource, scope);
        }

        public final BillingRepository getBillingRepository() {
            return billingRepository;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Context getContext() {
            Log.d("contextLog", "get Context");
            Context context = IVibrateApplication.getAppContext();
            if (context == null) {
                Intrinsics.throwUninitializedPropertyAccessException("APP_CONTEXT");
            }
            return context;
        }
    }

}
