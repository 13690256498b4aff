/* Stand-in for Google Play billing, which is not served here and is not rebuilt (see BillingClient). */
package com.android.billingclient.api;

/** The parameters of an acknowledgement, with their builder a_2. */
public class f {
    final String purchaseToken;

    private f(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a_2 b() {
        return new a_2();
    }

    public static class a_2 {
        private String purchaseToken;

        public a_2 a(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public f a() {
            return new f(purchaseToken);
        }
    }
}
