/* Stand-in for Google Play billing, which is not served here and is not rebuilt (see BillingClient). */
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** The purchase state: 1, purchased. */
    public int b() {
        // Always 1 here; the real library can also report a pending purchase.
        return 1;
    }

    /** The purchase token. */
    public String c() {
        return purchaseToken;
    }

    /** Whether the purchase is acknowledged. */
    public boolean e() {
        return acknowledged;
    }
}
