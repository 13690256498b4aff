/*
 * Shows a full-screen dialog laid out like a native ad that promotes one item, chosen at random on
 * each call. showNativeAd inflates the layout and binds its views into fields. One setup method
 * then fills the headline, body, image addresses, button text, click action and tint, and Glide
 * loads the icon and media. The setup methods only write shared fields, so showNativeAd must bind
 * the views before calling them and read iconUrl, mediaUrl and ctaText afterwards.
 * RewardedAdManager shows it when a rewarded ad fails to load.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.bumptech.glide.Glide;

public class NativeAdDialog {

    private Context context;
    private ImageView adMedia, adIcon;
    private TextView adHeadline, adAdvertiser, adBody;
    private Button callToAction;
    /**
     * ctaText, mediaUrl and iconUrl keep their values between calls on the same instance, because
     * each setup method overwrites only the fields it sets.
     */
    private String ctaText;
    private String mediaUrl, iconUrl;
    private int promoIndex;

    public NativeAdDialog(Context context)
    {
        this.context = context;
    }


    /**
     * Sets only the headline and hides the body. The image addresses, button text and click
     * handler keep whatever the fields already hold, which is null on a fresh instance.
     */
    private void setupHomeAirBlowerPromo()
    {
        adHeadline.setText("Home Air Blower");

        adBody.setVisibility(View.GONE);
    }

    /**
     * The click handler passes this object's context to AppConstants, which opens the promoted
     * item.
     */
    private void setupDedoFiPromo()
    {
        adHeadline.setText("DedoFi - Nodemcu(esp8266) \nArduino WiFi controller");
        adBody.setText("Control Nodemcu(ESP8266), Arduino with ESP8266, and any other device which can connect to the WIFI network. " +
                "Easy configuration and full tutorials are included.");

        iconUrl = "https://drive.google.com/uc?export=download&id=1yQrA9UAQdsKNUboMRhBS9po5NXlUYB4Z";
        mediaUrl = "https://drive.google.com/uc?export=download&id=1v9VFqvHwsk4S4CMK2bWOaoEzwjVzB2ei";

        ctaText = "Install";
        callToAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppConstants.openDedoFi(context);
            }
        });
        // View.setBackgroundTintList exists only from API 21, so older devices keep the button's
        // default background.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            callToAction.setBackgroundTintList(AppCompatResources.getColorStateList(context, R.color.play_store_open));
    }

    private void setupGsmRemotePromo()
    {
        adHeadline.setText("GSM Remote");
        adBody.setText("You can use this application for sending SMS to the GSM controller. " +
                "There are electric tools and can edit names \"on_code\" and \"off_code\". "+
                "Also, you can add one or more phone numbers.");

        iconUrl = "https://drive.google.com/uc?export=download&id=1jfZT86cqa-f2bCr0ZugWku7u7u6ZtC8D";
        mediaUrl = "https://drive.google.com/uc?export=download&id=1elk1MIDempQO-3FyTGvI02eztvdVpC6m";

        ctaText = "Install";
        callToAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.openGsmRemote(context);
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            callToAction.setBackgroundTintList(AppCompatResources.getColorStateList(context, R.color.play_store_open));
    }


    private void setupTractorPromo()
    {
        adHeadline.setText("Home made RC Tractor");

        adBody.setVisibility(View.GONE);

        // Here the media address is assigned before the icon address, the reverse of the other
        // setups. This has no effect, since both are only read later in showNativeAd.
        mediaUrl = "https://drive.google.com/uc?export=download&id=11q3cD2AAx5Bp4kjw-l9gf8RNeII6AyIk";
        iconUrl = "https://drive.google.com/uc?export=download&id=0B4ef_0hlXh2eSHhnREl0amZhTkU";

        ctaText = "Watch";
        callToAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {


                // Tries the app URI scheme first. If no activity handles it, the
                // ActivityNotFoundException switches to the web address, which a browser can open.
                Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:ACMQJYIGrcg"));
                Intent intent2 = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.youtube.com/watch?v=ACMQJYIGrcg"));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    context.startActivity(intent2);
                }
            }
        });
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            callToAction.setBackgroundTintList(AppCompatResources.getColorStateList(context, R.color.youtube_open));
    }

    private void setupStatusSaverPromo()
    {
        adHeadline.setText("Status Saver for Whatsapp");
        adBody.setText("Is there a way to download pictures and videos from Whatsapp status? \uD83D\uDE44 Already use an application? " +
                "Are you disappointed with its inefficiency or because of advertising? \uD83D\uDE1E\n" +
                "Then switch to this application immediately. " +
                "This is what you were looking for.\uD83D\uDE00\n");

        iconUrl = "https://drive.google.com/uc?export=download&id=1rsONrjUNiQTOFbKI0hr9q61UBjMq3NkF";
        mediaUrl ="https://drive.google.com/uc?export=download&id=1yCHfTGo-jLfsJFK4mokQNiCoBj0E89sl";

        ctaText = "Install";
        callToAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppConstants.openStatusSaver(context);
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            callToAction.setBackgroundTintList(AppCompatResources.getColorStateList(context, R.color.play_store_open));

    }

    private void setupVideoDownloaderPromo()
    {
        adHeadline.setText("Video Downloader for FB");
        adBody.setText("Is there a way to download videos from Facebook? \uD83D\uDE44 Already use an application? " +
                "Are you disappointed with its inefficiency or because of advertising? \uD83D\uDE1E\n" +
                "Then switch to this application immediately. " +
                "This is what you were looking for.\uD83D\uDE00\n");
        iconUrl = "https://drive.google.com/uc?export=download&id=1HDg9QPI45UQUd9vxKhhQbDEDmZ5Xtw5-";
        mediaUrl ="https://drive.google.com/uc?export=download&id=1cjQsN5WyvM9zP7u8Ru_JwkZg7UZaH2vU";

        ctaText = "Install";
        callToAction.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppConstants.openVideoDownloader(context);
            }
        });

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            callToAction.setBackgroundTintList(AppCompatResources.getColorStateList(context, R.color.play_store_open));
    }


    public void showNativeAd() {

        // A new Dialog is built on every call, so the view fields always point at the latest
        // dialog's views.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.my_native_ad);

        adMedia = dialog.findViewById(R.id.ad_media);
        adIcon = dialog.findViewById(R.id.ad_icon);
        adHeadline = dialog.findViewById(R.id.ad_headline);
        adAdvertiser = dialog.findViewById(R.id.ad_advertiser);
        adAdvertiser.setText("Demo Studio");
        adBody = dialog.findViewById(R.id.ad_body);
        callToAction = dialog.findViewById(R.id.ad_call_to_action);

        // Values 1 through 6 each select one setup method. Any other value runs none, and the
        // fields keep their previous contents.
        promoIndex = AppConstants.randomBetween(1,5);

        if(promoIndex == 1)
            setupVideoDownloaderPromo();
        else if(promoIndex == 2)
            setupStatusSaverPromo();
        else if(promoIndex == 3)
            setupDedoFiPromo();
        else if(promoIndex == 4)
            setupGsmRemotePromo();
        else if(promoIndex == 5)
            setupTractorPromo();
        else if(promoIndex == 6)
            setupHomeAirBlowerPromo();


        // Glide loads the images in the background into the views, so the dialog may appear before
        // they arrive.
        Glide.with(context).load(iconUrl).into(adIcon);
        Glide.with(context).load(mediaUrl).into(adMedia);

        // Set here rather than in the setup methods, so the text comes from whichever setup ran on
        // this call.
        callToAction.setText(ctaText);

        dialog.show();


    }
}
