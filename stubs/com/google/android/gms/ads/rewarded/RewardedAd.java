/*
 * Stand-in for Google mobile ads, which is not served here and is not rebuilt. There is no ad
 * server here: every load fails with "no fill", so no ad is ever loaded or shown.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    static final int ERROR_CODE_NO_FILL = 3;

    public RewardedAd(Context context, String adUnitId) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        // Calls back before returning; the real ad reports a failed load later, after its request.
        callback.onRewardedAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    public void show(Activity activity, RewardedAdCallback callback) {
    }
}
