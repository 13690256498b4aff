/*
 * Checks the ad rules through the real screens. Buying ad removal changes the stored show_ads
 * value, and that value decides whether counted actions bring up a promo. The stored value is read
 * back through a new AppDatabaseHelper, so each check sees what was saved rather than anything
 * held in the activity.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static int showAds() {
        return new AppDatabaseHelper(RuntimeEnvironment.getApplication()).getShowAds();
    }

    private static Dialog openSettings(MainActivity app) {
        app.findViewById(R.id.btn_settings).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void removeAdsIsUnpaidUntilAPurchaseGoesThrough() throws Exception {
        MainActivity app = TestApp.start();
        openSettings(app).findViewById(R.id.remove_ads).performClick();
        // A click with no purchase approved leaves the flag at ADS_ENABLED.
        assertEquals(AppConstants.ADS_ENABLED, showAds());

        // Lets the next purchase go through, so the following click stores AD_FREE.
        BillingClient.approveNextPurchase();
        openSettings(app).findViewById(R.id.remove_ads).performClick();
        assertEquals(AppConstants.AD_FREE, showAds());
        // Once the app is ad-free, the settings dialog hides the remove-ads option.
        assertEquals(View.GONE, openSettings(app).findViewById(R.id.remove_ads).getVisibility());
        app.onBackPressed();
        // An ad-free back press shows the toast rather than the exit dialog.
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());

        // The app started again is ad-free: gears work and no ad shows.
        MainActivity again = TestApp.startConnected(R.id.btn_connect);
        ShadowDialog.reset();
        // There are ACTION_LIMIT + 1 = 6 presses, enough that an ad would be due with ads on. Yet
        // all six letters reach the car, and no dialog opens.
        for (int i = 0; i <= AppConstants.ACTION_LIMIT; i++) TestApp.press(again.findViewById(R.id.auto_d));
        assertEquals("DDDDDD", TestApp.sent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyLimitthActionShowsTheAppsOwnPromo() {
        MainActivity app = TestApp.start();
        // Five counted actions pass without a dialog, and the sixth opens the promo, matching the
        // count wrapping that RulesTest checks.
        for (int i = 0; i < AppConstants.ACTION_LIMIT; i++) TestApp.press(app.findViewById(R.id.auto_p));
        assertNull(ShadowDialog.getLatestDialog());

        TestApp.press(app.findViewById(R.id.auto_p));
        Dialog promo = ShadowDialog.getLatestDialog();
        assertNotNull(promo.findViewById(R.id.ad_headline));
        promo.findViewById(R.id.ad_call_to_action).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Passing the link as the message shows the actual link if it fails to match the pattern.
        assertTrue(intent.getDataString(), intent.getDataString().matches("(market://details\\?id=com\\.example\\.|vnd\\.youtube:).+"));

        // Each promo drawn is the one shown.
        Set<String> headlines = new HashSet<>();
        for (int i = 0; i < 40; i++) {
            new NativeAdDialog(app).showNativeAd();
            headlines.add(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ad_headline)).getText().toString());
        }
        // 40 draws must show all five headlines, so the headline shown follows the promo that was
        // drawn. If each is equally likely, the chance that one is missed is about 5 × 0.8^40 ≈
        // 0.07%.
        assertEquals(5, headlines.size());
    }
}
