/*
 * Holds the app's single Play Billing client, made by getInstance, which starts the connection at
 * once. When setup succeeds it sets BaseActivity.isConnected_to_store, loads the yearly
 * subscription's details into HelperClass.skusWithSkuDetails and asks for the subscriptions
 * already owned. Those owned purchases and each purchase update Play sends leave through
 * purchaseUpdateEvent, which screens observe. Acknowledging a purchase and launching the purchase
 * flow also go through this object, so they use the same connected client.
 */
package com.prirovio.securevpn.util.iap;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.prirovio.HelperClass;
import com.prirovio.securevpn.activities.BaseActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one Play Billing client of the app. It connects once, records whether the store answered,
 * loads the yearly plan's SKU details and passes on every purchase that Play reports.
 */
public class BillingClientLifecycle implements PurchasesUpdatedListener, BillingClientStateListener {

    private static final String TAG = "BillingLifecycle";

    private static BillingClientLifecycle instance;

    /** The purchases Play reports: new ones, and those already owned when the client connects. */
    public final MutableLiveData<List<Purchase>> purchaseUpdateEvent = new MutableLiveData<>();

    private final BillingClient billingClient;

    private BillingClientLifecycle(Application app) {
        // Registering this object as listener routes every purchase update to onPurchasesUpdated;
        // Play Billing's builder refuses to build unless pending purchases are enabled.
        billingClient = BillingClient.newBuilder(app).setListener(this).enablePendingPurchases().build();
        // Setup finishes asynchronously, so getInstance returns before the store has answered and
        // isConnected_to_store stays false until onBillingSetupFinished runs.
        billingClient.startConnection(this);
    }

    /**
     * Synchronized so concurrent first calls can't build two clients; after the first call the
     * Application passed in is not used.
     */
    public static synchronized BillingClientLifecycle getInstance(Application app) {
        if (instance == null) {
            instance = new BillingClientLifecycle(app);
        }
        return instance;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
        // Any response code other than OK leaves the flag false and skips both queries below.
        BaseActivity.isConnected_to_store = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        if (!BaseActivity.isConnected_to_store) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(Collections.singletonList(BaseActivity.YEARLY_SKU))
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // On an error or a null list the field is left as it was, which is null if the
                // details never loaded.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                    return;
                }
                Map<String, SkuDetails> skus = new HashMap<>();
                for (SkuDetails details : skuDetailsList) {
                    skus.put(details.getSku(), details);
                }
                // The field is replaced by a new LiveData holding the map, so readers have to
                // fetch HelperClass.skusWithSkuDetails again after this rather than keep an
                // earlier object.
                HelperClass.skusWithSkuDetails = new MutableLiveData<>(skus);
            }
        });
        // Subscriptions bought earlier are fed through the same path as new purchases, so each
        // successful connect posts them to purchaseUpdateEvent again.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                onPurchasesUpdated(result, purchases);
            }
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        BaseActivity.isConnected_to_store = false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed flows and null lists post nothing, so observers see only successful
        // results; postValue may be called from any thread.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            purchaseUpdateEvent.postValue(purchases);
        }
    }

    /**
     * Play refunds subscriptions that are not acknowledged in time; the result here is only
     * logged, so a failure is not retried.
     */
    public void acknowledgePurchase(String purchaseToken) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult result) {
                Log.d(TAG, "acknowledgePurchase: " + result.getResponseCode());
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Returns just the launch's response code; the purchase itself arrives later through
        // onPurchasesUpdated.
        return billingClient.launchBillingFlow(activity, params).getResponseCode();
    }
}
