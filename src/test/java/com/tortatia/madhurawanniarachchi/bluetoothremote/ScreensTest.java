/*
 * Checks the screens other than driving: the splash timing, which view is shown from the stored
 * setting, the missing-Bluetooth exit, the settings dialog, the help and rate links, and the two
 * ways back exits. The stored view and ad flag are set through a fresh AppDatabaseHelper before
 * the activity starts, since the activity reads them when it is created.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.webkit.WebView;

import com.tortatia.madhurawanniarachchi.bluetoothremote.bluetooth.DeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static AppDatabaseHelper database() {
        return new AppDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static Dialog openSettings(MainActivity app, int settingsButton) {
        app.findViewById(settingsButton).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void splashAnimatesThenOpensMainActivity() {
        // The animations start only once the window has focus, so focus is given here by hand.
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        controller.windowFocusChanged(true);
        SplashScreen splash = controller.get();
        for (int id : new int[] {R.id.anim, R.id.anim_car, R.id.anim_phone}) {
            assertTrue(((AnimationDrawable) splash.findViewById(id).getBackground()).isRunning());
        }
        // At 2900 ms nothing has happened yet, and by 3000 ms MainActivity has been started and
        // the splash is finishing. The delay is therefore longer than 2900 ms and no more than
        // 3000 ms.
        TestApp.idle(2900);
        assertFalse(splash.isFinishing());

        TestApp.idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsTheStoredView() {
        // Stored view 1 is the arrow layout, so its connect button is the one checked below.
        database().setAppView(1);
        MainActivity app = TestApp.start();

        assertEquals(View.VISIBLE, app.findViewById(R.id.arrow_view).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.steering_view).getVisibility());
        assertEquals(R.drawable.bluetooth_red,
                shadowOf(app.findViewById(R.id.btn_connect_arrow).getBackground()).getCreatedFromResId());
        // The first permission asked for at start is coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withoutBluetoothTheAppToastsAndFinishes() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // Only create() is run, because the activity finishes inside it.
        MainActivity app = Robolectric.buildActivity(MainActivity.class).create().get();

        assertEquals("Bluetooth is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(app.isFinishing());
    }

    @Test
    public void settingsSwitchesTheViewAndRebindsItsButtons() {
        MainActivity app = TestApp.start();
        Dialog settings = openSettings(app, R.id.btn_settings);

        // The arrow only changes the stored view and the preview image; the main screen switches
        // later, on btn_home.
        TestApp.press(settings.findViewById(R.id.settings_arrow_right));
        assertEquals(1, database().getAppView());
        assertEquals(R.drawable.view_arrow, shadowOf(((android.widget.ImageView) settings.findViewById(R.id.view_image))
                .getDrawable()).getCreatedFromResId());

        TestApp.press(settings.findViewById(R.id.btn_home));
        assertEquals(View.VISIBLE, app.findViewById(R.id.arrow_view).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.steering_view).getVisibility());
        // The settings dialog closes after a delay, and it is gone within 1000 ms.
        TestApp.idle(1000);
        assertFalse(settings.isShowing());

        // The arrow layout has its own settings button, and it opens a new dialog.
        assertNotSame(settings, openSettings(app, R.id.btn_settings_arrow));
        app.findViewById(R.id.btn_connect_arrow).performClick();
        // The arrow layout's connect button opens the device list for a result, just as the
        // steering layout's does.
        assertEquals(DeviceListActivity.class.getName(),
                shadowOf(app).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void helpLoadsTheHelpPage() {
        MainActivity app = TestApp.start();
        openSettings(app, R.id.btn_settings).findViewById(R.id.help).performClick();

        Dialog help = ShadowDialog.getLatestDialog();
        // Help opens a HelpDialog whose WebView loads the help page.
        assertTrue(help instanceof HelpDialog);
        assertEquals("https://blog.example/2020/11/arduino-bluetooth-rc-remote.html",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void rateUsOpensThePublishersStorePage() {
        MainActivity app = TestApp.start();
        openSettings(app, R.id.btn_settings).findViewById(R.id.rate_us).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Rate us opens a store search for the publisher, not this app's page.
        assertEquals("market://search?q=pub:Example+Publisher", intent.getDataString());
    }

    @Test
    public void backWithAdsAsksInTheExitDialog() throws InterruptedException {
        // The threads alive before the activity starts are recorded, so only threads it started
        // are checked at the end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity app = controller.get();
        app.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // With ads on, the first back press only opens the exit dialog.
        assertFalse(app.isFinishing());

        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(app.isFinishing());

        // Leaving ends the keep-alive timer's thread.
        controller.pause().stop().destroy();
        // A new "Timer-" thread (the default name for a java.util.Timer thread) must end within
        // one second of the activity being destroyed.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void backWithoutAdsMustBePressedTwice() {
        // With the app set to ad-free, back uses a press-twice exit instead of the dialog.
        database().setShowAds(AppConstants.AD_FREE);
        MainActivity app = TestApp.start();
        app.onBackPressed();
        assertEquals("Click again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(app.isFinishing());

        app.onBackPressed();
        assertTrue(app.isFinishing());
    }
}
