/*
 * Keeps app-wide values (the stored ad flag, the number of actions before an ad, the wheel's
 * range) and two helpers: a random number in a closed range, and opening another app's store page.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Random;

public class AppConstants {

    // Values of add_ctrl.show_ads: the column defaults to '0', so ads are on until a purchase.
    public static final int ADS_ENABLED = 0;
    /**
     * SHOW_AD is the same value as ADS_ENABLED, so a check against either name asks whether ads
     * are on.
     */
    public static final int SHOW_AD = ADS_ENABLED;
    public static final int AD_FREE = 1;

    // Actions counted before a rewarded ad is asked for.
    public static final int ACTION_LIMIT = 5;

    // The wheel reports degrees from -180 to 180, and the image turns with it.
    public static final int MAX_STEERING_ANGLE = 180;
    public static final float ROTATION_SCALE = 1f;

    /**
     * One Random is shared by every call, so it is not reseeded on each draw.
     */
    private static final Random random = new Random();

    /**
     * A random whole number from min to max, both included.
     */
    public static int randomBetween(int min, int max)
    {
        // nextInt excludes its bound, so the +1 brings max into range. For example,
        // randomBetween(1, 5) draws nextInt(5), which gives 0..4, and then adds 1 to give 1..5;
        // max must not be below min.
        return min + random.nextInt(max - min + 1);
    }

    public static void openDedoFi(Context context)
    {
        openStorePage(context, "com.example.nodemcuwificontroller");
    }

    public static void openGsmRemote(Context context)
    {
        openStorePage(context, "com.example.arduinogsmcontroller");
    }

    public static void openVideoDownloader(Context context)
    {
        openStorePage(context, "com.example.video_downloader_for_facebook");
    }

    public static void openStatusSaver(Context context)
    {
        openStorePage(context, "com.example.whatsapp_status_server");
    }

    /**
     * Tries the market: scheme first, which a store app handles. If no activity takes it,
     * ActivityNotFoundException falls back to the web page for the same package. A failure of the
     * second start is not caught.
     */
    private static void openStorePage(Context context, String packageName)
    {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
