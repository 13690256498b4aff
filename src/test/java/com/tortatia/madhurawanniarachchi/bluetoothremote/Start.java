/*
 * Runs the app from its launcher entry as a device would: the launch intent comes from the package
 * manager, the splash delay is allowed to pass, and the activity the splash starts is brought up.
 * It then prints the visible views of that screen that have ids, with their text, so the screen a
 * user lands on can be read from the test output.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: launches the manifest's launcher activity as
 * the launcher does, lets the splash delay pass, and prints the screen it lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Going through the launch intent keeps this test working if the launcher activity
        // changes.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Waiting 4000 ms covers the splash delay, which ScreensTest puts at no more than 3000 ms.
        TestApp.idle(4000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The next activity is built from the intent the splash fired, so it gets the same extras.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), screen);
    }

    private static void print(View view, Activity screen) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views with no id, and ids at or below this bound, are not printed, but their children
        // are still walked.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            // Only TextViews and their subclasses have text to print.
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println("  " + screen.getResources().getResourceEntryName(view.getId())
                    + " (" + view.getClass().getSimpleName() + ")" + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}
