/*
 * Checks the rules behind the controls: when the action count wraps, how steering angles map to
 * letters, and how arrow presses that conflict resolve.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void actionCountWrapsAtTheLimit() {
        AppDatabaseHelper database = new AppDatabaseHelper(RuntimeEnvironment.getApplication());
        for (int round = 0; round < 2; round++) {
            // Five calls return false and the sixth returns true. The second round shows the count
            // starts over after that.
            for (int i = 0; i < AppConstants.ACTION_LIMIT; i++) assertFalse(database.incrementActionCount());
            assertTrue(database.incrementActionCount());
        }
    }

    @Test
    public void steeringBandEdgesAndNoRepeat() throws Exception {
        MainActivity app = TestApp.startConnected(R.id.btn_connect);
        // The angles sit on both sides of band edges and at the ends of the range. 181 lies past
        // MAX_STEERING_ANGLE.
        for (int angle : new int[] {-180, -171, -170, -11, -10, 9, 10, 29, 30, 169, 170, 180, 181, 180}) {
            ReflectionHelpers.callInstanceMethod(app, "sendSteering", ClassParameter.from(int.class, angle));
        }
        // 14 angles give only 10 letters, because an angle in the same band as the previous one
        // sends nothing.
        assertEquals("ABJKLMUVKV", TestApp.sent());
    }

    @Test
    public void arrowsFallBackToStop() throws Exception {
        new AppDatabaseHelper(RuntimeEnvironment.getApplication()).setAppView(1);
        MainActivity app = TestApp.startConnected(R.id.btn_connect_arrow);
        for (int id : new int[] {R.id.btn_forword, R.id.btn_backword, R.id.btn_left}) {
            TestApp.touch(app.findViewById(id), MotionEvent.ACTION_DOWN, 0, 0);
        }
        // A second or third arrow held with forward sends S each time. S appears twice, so the
        // arrows do not skip a repeated letter the way the wheel does.
        assertEquals("FSS", TestApp.sent());
    }
}
