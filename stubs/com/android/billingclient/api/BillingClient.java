/*
 * Stand-in for Google Play billing, which is not served here and is not rebuilt. It answers
 * unpaid: the client connects, knows the products asked for and finds no past purchase, and a
 * purchase flow ends with no purchase, because nobody can pay here. Only a test's own call to
 * approveNextPurchase lets the next flow go through; that purchase is then kept in the history
 * of the app's store account.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class BillingClient {
    static final int OK = 0;
    static final int USER_CANCELED = 1;
    static final int ITEM_NOT_OWNED = 8;

    // The store account's purchases, one account for each running app.
    private static final Map<Context, List<Purchase>> accounts = new WeakHashMap<>();
    private static boolean nextPurchaseApproved;

    private final List<Purchase> purchases;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        synchronized (accounts) {
            List<Purchase> account = accounts.get(context.getApplicationContext());
            if (account == null) {
                account = new ArrayList<>();
                accounts.put(context.getApplicationContext(), account);
            }
            purchases = account;
        }
        this.listener = listener;
    }

    /**
     * For tests only: the next purchase flow is paid.
     */
    public static void approveNextPurchase() {
        nextPurchaseApproved = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only returns the builder; the real builder needs this call, and its build() throws
         * without it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers at once, before returning; the real client answers later, once bound to the Play
        // Store service.
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        // Every requested SKU gets a detail, known or not; the real query leaves out SKUs the
        // store does not know.
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku));
        responseListener.onSkuDetailsResponse(new BillingResult(OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The listener hears the result before this returns; the real flow reports it later, after
        // the purchase screen closes.
        if (!nextPurchaseApproved) {
            listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
        } else {
            nextPurchaseApproved = false;
            Purchase purchase = new Purchase(params.skuDetails.sku + ":" + UUID.randomUUID());
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase));
        }
        return new BillingResult(OK);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> history = new ArrayList<>();
        for (Purchase purchase : purchases) history.add(new PurchaseHistoryRecord(purchase.c()));
        responseListener.onPurchaseHistoryResponse(new BillingResult(OK), history);
    }

    /**
     * Acknowledges the purchase that the params name.
     */
    public void a(f params, g acknowledgeListener) {
        for (Purchase purchase : purchases) {
            if (purchase.c().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                acknowledgeListener.a(new BillingResult(OK), params.purchaseToken);
                return;
            }
        }
        acknowledgeListener.a(new BillingResult(ITEM_NOT_OWNED), params.purchaseToken);
    }
}
