/*
 * Decides when to show a rewarded ad and shows it as soon as it loads. maybeLoadAd checks the ad
 * setting and the action counter in AppDatabaseHelper. loadRewardedAd requests an ad, calls
 * showRewardedAd when it loads, and shows NativeAdDialog instead when loading fails.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdManager {
    private Context context;
    private RewardedAd rewardedAd;
    private AppDatabaseHelper database;

    public RewardedAdManager(Context context)
    {
        this.context = context;
        database = new AppDatabaseHelper(context);
    }


    /**
     * When ads are off, nothing happens and the counter does not advance. When ads are on, an ad
     * is loaded only on the call where incrementActionCount wraps and returns true.
     */
    public void maybeLoadAd()
    {
        if(database.getShowAds() == AppConstants.ADS_ENABLED)
            if(database.incrementActionCount())
                loadRewardedAd();
    }

    public void loadRewardedAd() {

        // Each call creates a fresh RewardedAd with the unit id from string resources, replacing
        // any earlier instance.
        rewardedAd = new RewardedAd(context, context.getString(R.string.REAWARD_AD_ID));
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                      showRewardedAd();
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                NativeAdDialog adDialog = new NativeAdDialog(context);
                adDialog.showNativeAd();
            }
        };
        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
        }
    }

    public void showRewardedAd() {
        if (rewardedAd.isLoaded()) {
            // The context must be an Activity here, because the ad is shown over it.
            Activity activityContext = (Activity) context;
               RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // User earned reward.
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display
                }
            };
            rewardedAd.show(activityContext, adCallback);
        }
    }
}
