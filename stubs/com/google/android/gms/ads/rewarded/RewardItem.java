/* Stand-in for Google mobile ads, which is not served here and is not rebuilt (see RewardedAd). */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
