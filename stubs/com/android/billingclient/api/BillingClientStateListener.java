/* Stand-in for Google Play billing, which is not served here and is not rebuilt (see BillingClient). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    /**
     * This stub never calls this method.
     */
    void onBillingServiceDisconnected();
}
