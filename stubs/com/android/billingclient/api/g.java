/* Stand-in for Google Play billing, which is not served here and is not rebuilt (see BillingClient). */
package com.android.billingclient.api;

/** Hears the answer to an acknowledgement. */
public interface g {
    void a(BillingResult billingResult, String purchaseToken);
}
