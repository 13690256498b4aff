/*
 * Drives the controls of a connected app (wheel, gears, speed bar, arrows). Each test checks the
 * letters written to the car through TestApp.sent() and the state each control shows on screen.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DrivingTest {
    private static String text(MainActivity app, int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    @Test
    public void steeringSendsTheBandAndReturnsToCentre() throws Exception {
        MainActivity app = TestApp.startConnected(R.id.btn_connect);
        View wheel = app.findViewById(R.id.circle_seekbar);
        // Places the touch a third of the width from the centre, 12.5° clockwise from the top. x
        // adds r·sin and y subtracts r·cos, because screen y grows downward.
        float r = wheel.getWidth() / 3f, a = (float) Math.toRadians(12.5);
        float x = wheel.getWidth() / 2f + r * (float) Math.sin(a), y = wheel.getHeight() / 2f - r * (float) Math.cos(a);

        TestApp.touch(wheel, MotionEvent.ACTION_DOWN, x, y);
        // An angle of 12.5° falls in the band for L.
        assertEquals("L", TestApp.sent());
        // Expecting 12 rather than 12.5 means the image turns by whole degrees.
        assertEquals(12f, app.findViewById(R.id.steering).getRotation(), 0f);

        TestApp.touch(wheel, MotionEvent.ACTION_UP, x, y);
        // The wheel takes time to return to centre. After 500 ms it has sent the centre letter K
        // and the image is back at 0.
        TestApp.idle(500);
        assertEquals("K", TestApp.sent());
        assertEquals(0f, app.findViewById(R.id.steering).getRotation(), 0f);
    }

    @Test
    public void gearSendsOnReleaseAndIsMarked() throws Exception {
        MainActivity app = TestApp.startConnected(R.id.btn_connect);
        View reverse = app.findViewById(R.id.auto_r);

        TestApp.touch(reverse, MotionEvent.ACTION_DOWN, 0, 0);
        // A gear sends nothing when pressed and sends its letter only on release.
        assertEquals("", TestApp.sent());
        TestApp.touch(reverse, MotionEvent.ACTION_UP, 0, 0);
        assertEquals("R", TestApp.sent());
        assertEquals("R", text(app, R.id.txt_cmd));
        assertEquals(R.drawable.auto_r_select, shadowOf(reverse.getBackground()).getCreatedFromResId());
        // The gear that is not chosen shows its plain drawable.
        assertEquals(R.drawable.auto_d, shadowOf(app.findViewById(R.id.auto_d).getBackground()).getCreatedFromResId());
    }

    @Test
    public void speedBarSendsTheDigitAndShowsTenTimesIt() throws Exception {
        MainActivity app = TestApp.startConnected(R.id.btn_connect);

        ((SeekBar) app.findViewById(R.id.seekBar)).setProgress(7);
        assertEquals("7", TestApp.sent());
        assertEquals("7", text(app, R.id.txt_cmd));
        // speed is read by reflection. A speed-bar value of 7 shows as 70.
        assertEquals(70, (int) ReflectionHelpers.getField(app.findViewById(R.id.speedometerview), "speed"));
    }

    @Test
    public void arrowsSendTheLetterOfTheButtonsHeld() throws Exception {
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).setAppView(1);
        MainActivity app = TestApp.startConnected(R.id.btn_connect_arrow);
        View forward = app.findViewById(R.id.btn_forword), right = app.findViewById(R.id.btn_right);

        TestApp.touch(forward, MotionEvent.ACTION_DOWN, 0, 0);
        TestApp.touch(right, MotionEvent.ACTION_DOWN, 0, 0);
        // Pressing right while forward is held sends the combined letter G, not the letter for
        // right alone.
        assertEquals("FG", TestApp.sent());
        TestApp.touch(forward, MotionEvent.ACTION_UP, 0, 0);
        TestApp.touch(right, MotionEvent.ACTION_UP, 0, 0);
        // Releasing forward leaves right alone (R), and releasing right then stops (S).
        assertEquals("RS", TestApp.sent());
        assertEquals("S", text(app, R.id.txt_arrow_cmd));
    }
}
