/* Stand-in for Google mobile ads, which is not served here and is not rebuilt (see RewardedAd). */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
