/*
 * Runs the link end to end against ShadowCarDevice: a good connection, a letter sent, the link
 * lost, and a refused connection.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private static int icon(MainActivity app) {
        return shadowOf(app.findViewById(R.id.btn_connect).getBackground()).getCreatedFromResId();
    }

    @Test
    public void connectsDrivesAndLosesTheLink() throws Exception {
        MainActivity app = TestApp.startConnected(R.id.btn_connect);
        // The socket came from the insecure call with the serial port UUID.
        assertEquals(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"), ShadowCarDevice.uuid);
        assertEquals(R.drawable.bluetooth_green, icon(app));

        TestApp.press(app.findViewById(R.id.auto_d));
        assertEquals("D", TestApp.sent());

        // Closing the feeder ends the input stream. read() then returns -1 and the service takes
        // the lost-connection path.
        shadowOf(ShadowCarDevice.socket).getInputStreamFeeder().close();
        TestApp.waitForToast("Device connection was lost");
        assertEquals(R.drawable.bluetooth_red, icon(app));
    }

    @Test
    public void aRefusedLinkToastsAndSendsNothing() throws Exception {
        // refuse is a static flag, so it is reset in finally to keep later tests connecting.
        ShadowCarDevice.refuse = true;
        try {
            MainActivity app = TestApp.start();
            TestApp.connect(app, R.id.btn_connect);
            TestApp.waitForToast("Unable to connect device");

            TestApp.press(app.findViewById(R.id.auto_d));
            // After the failed connect the state is not CONNECTED, so write() sends nothing.
            assertEquals("", TestApp.sent());
        } finally {
            ShadowCarDevice.refuse = false;
        }
    }
}
