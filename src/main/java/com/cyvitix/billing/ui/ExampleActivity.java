/*
 * Shows how an Activity wires in the purchase controller: it is added as a lifecycle observer
 * during onCreate, and a click handler asks it to buy the primary SKU as a subscription.
 */
package com.cyvitix.billing.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.cyvitix.billing.controllers.AppPurchaseController;

import app.billing.library.R;
import app.billing.library.core.Skus;

public class ExampleActivity extends AppCompatActivity {

    private AppPurchaseController purchaseController;

    /**
     * Adding the observer is what routes this Activity's ON_START and ON_STOP to the controller's
     * EventBus registration.
     */
    void registerPurchaseObserver() {
        getLifecycle().addObserver(this.purchaseController);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        registerPurchaseObserver();
    }

    public void onFreeTrialCliked(View view) {
        // The primary SKU is requested with the SUBS type.
        purchaseController.handlePurchaseRequest(Skus.PRIMARY_SKU, BillingClient.SkuType.SUBS);
    }
}
