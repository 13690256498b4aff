/*
 * Replaces the car's Bluetooth device in tests. It keeps the socket the app opens so tests can
 * read what was written to it, records the UUID asked for, and can make the connection fail.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.UUID;

/**
 * The car's Bluetooth module under Robolectric: keeps the socket the app opens, so a test reads
 * what the app wrote, and refuses the link while refuse is set.
 */
@Implements(BluetoothDevice.class)
public class ShadowCarDevice extends ShadowBluetoothDevice {
    /**
     * These statics are shared by every test, so each new connection replaces them, and refuse has
     * to be reset by the test that sets it.
     */
    static BluetoothSocket socket;
    static UUID uuid;
    static boolean refuse;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        ShadowCarDevice.uuid = uuid;
        socket = Shadow.newInstanceOf(BluetoothSocket.class);
        // Closing the socket before returning it makes the app's connect() throw, so the service
        // takes the "Unable to connect" path.
        if (refuse) socket.close();
        return socket;
    }
}
