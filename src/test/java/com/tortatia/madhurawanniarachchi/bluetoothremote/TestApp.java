/*
 * Helpers that drive the app under Robolectric as a user would: starting it, touching views,
 * advancing the main looper, and connecting to a paired car. The service's Bluetooth threads are
 * real threads that post to the main looper, so waits combine real sleeps with looper idling.
 * Written bytes are read back from ShadowCarDevice's socket.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tortatia.madhurawanniarachchi.bluetoothremote.bluetooth.DeviceListActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;

/** Drives the app as a user does, with the car paired under Robolectric's Bluetooth shadows. */
final class TestApp {
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void touch(View view, int action, float x, float y) {
        // The event goes to the given point, and it is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void press(View view) {
        // A press is a down followed by an up at (0, 0), which also triggers click listeners.
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_UP, 0, 0);
    }

    static void idle(long millis) {
        // Advances the main looper's clock and runs whatever becomes due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the service's threads report until the toast shows. */
    static void waitForToast(String text) throws InterruptedException {
        // Sleeping lets the worker threads run, and idle(0) delivers the messages they posted. The
        // loop gives up after 500 rounds, about 5 seconds.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Taps connect, picks the paired car in the device list and hands the choice back. */
    static void connect(MainActivity app, int connectButton) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The car is a fixed address named "RC Car", and it is the only bonded device, so it is
        // row 0 in the list.
        BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(car).setName("RC Car");
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));

        app.findViewById(connectButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
        // The device list is built from the intent the app asked for, then its result is passed
        // back as though the activity had returned.
        Activity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
        shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
        shadowOf(app).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Starts the app and connects it to the car through the visible connect button. */
    static MainActivity startConnected(int connectButton) throws InterruptedException {
        MainActivity app = start();
        connect(app, connectButton);
        // The wait ends once the toast naming the car shows, which means the service has
        // connected.
        waitForToast("Connected to RC Car");
        return app;
    }

    /** What the app has written to the car since the last call. */
    static String sent() throws IOException {
        // The sink holds everything the app has written. Reading all available bytes uses them up,
        // so the next call returns only newer writes.
        InputStream sink = shadowOf(ShadowCarDevice.socket).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        // The default charset is used, so each single-letter command comes back as one character.
        return new String(bytes);
    }
}
