/*
 * Keeps one Bluetooth serial link and reports on it through the handler. start() runs an
 * AcceptThread that listens for an incoming link, and connect() runs a ConnectThread that dials
 * out. Whichever succeeds calls connected(), which replaces both with a ConnectedThread that posts
 * every read to the handler. If a connection is refused or lost, a toast message is posted and
 * start() listens again. The thread fields and state are guarded by the service's monitor, and
 * each thread checks that it is still the current one before acting, so a superseded thread's late
 * result is dropped.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial link to the car's Bluetooth module. It listens for an incoming link, connects to a
 * device over RFCOMM, and reports its state and what it reads to the handler.
 */
public class BluetoothConnectionService {
    // Standard Serial Port Profile UUID
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * This is the service record name under which the listening socket is registered.
     */
    private static final String SERVICE_NAME = "BluetoothRemote";

    // Message types sent to the handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Connection states
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    // Key names of the handler's message data
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * Changes only through setState, and always under the monitor.
     */
    private int state = STATE_NONE;

    public BluetoothConnectionService(Context context, Handler handler) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
    }

    /**
     * Every change posts the new state as arg1 (arg2 is -1), so the handler sees each transition
     * in order.
     */
    private synchronized void setState(int state) {
        this.state = state;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Drops any link and listens for an incoming one.
     */
    public synchronized void start() {
        // Only the outgoing and connected links are dropped. An AcceptThread that is already
        // running is kept rather than restarted, and a new one is made only after connected() or
        // stop() has cleared it.
        cancelLinks();
        if (acceptThread == null) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * Opens an RFCOMM link to the device, insecure unless secure is asked for.
     */
    public synchronized void connect(BluetoothDevice device, boolean secure) {
        // Does not cancel the listener, so an incoming link can still arrive while this one is
        // being dialled.
        cancelLinks();
        connectThread = new ConnectThread(device, secure);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Listening is stopped as well, so at most one link is ever open. The ConnectThread clears its
     * own field before calling here, so that cancelLinks does not close the socket that has just
     * connected.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        cancelLinks();
        cancelAccept();
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();

        // Posted before the state change, so the handler gets the device name first and then
        // STATE_CONNECTED.
        report(MESSAGE_DEVICE_NAME, DEVICE_NAME, device.getName());
        setState(STATE_CONNECTED);
    }

    public synchronized void stop() {
        cancelLinks();
        cancelAccept();
        setState(STATE_NONE);
    }

    /**
     * Sends the bytes over the link; without a link nothing is sent.
     */
    public void write(byte[] out) {
        // Reads the thread reference under the lock but writes outside it. A slow socket write
        // then does not block the worker threads, which need the monitor to report their results.
        ConnectedThread link;
        synchronized (this) {
            if (state != STATE_CONNECTED) return;
            link = connectedThread;
        }
        link.write(out);
    }

    /**
     * Callers hold the monitor. Cancelling closes the socket, which makes a blocked connect or
     * read throw and end that thread.
     */
    private void cancelLinks() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private void cancelAccept() {
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
    }

    /**
     * Sends a message with a one-string Bundle under the given key.
     */
    private void report(int what, String key, String value) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Called from a worker thread that holds the monitor. start() puts the service back into
     * listening.
     */
    private void connectionFailed() {
        report(MESSAGE_TOAST, TOAST, "Unable to connect device");
        start();
    }

    private void connectionLost() {
        report(MESSAGE_TOAST, TOAST, "Device connection was lost");
        start();
    }

    /**
     * Null is accepted because a cancel can come before the socket is created. Close errors are
     * swallowed because the link is being dropped anyway.
     */
    private static void close(java.io.Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException ignored) {
        }
    }

    private class AcceptThread extends Thread {
        private BluetoothServerSocket serverSocket;

        public void run() {
            BluetoothSocket socket;
            try {
                // accept() blocks until a device connects or cancel() closes the server socket.
                // That close throws, and the thread then ends without reporting anything.
                serverSocket = adapter.listenUsingInsecureRfcommWithServiceRecord(SERVICE_NAME, SERIAL_PORT_UUID);
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (BluetoothConnectionService.this) {
                // An incoming link is taken only if this listener is still current and no link is
                // up. Otherwise the extra socket is closed below.
                if (acceptThread == this && state != STATE_CONNECTED) {
                    connected(socket, socket.getRemoteDevice());
                    return;
                }
            }
            close(socket);
        }

        void cancel() {
            // Closing the server socket is what unblocks accept(); the interrupt alone does not.
            interrupt();
            close(serverSocket);
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private final boolean secure;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device, boolean secure) {
            this.device = device;
            this.secure = secure;
        }

        public void run() {
            try {
                // secure chooses the authenticated socket, and the default is the insecure one.
                socket = secure ? device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID)
                        : device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                socket.connect();
            } catch (IOException e) {
                close(socket);
                synchronized (BluetoothConnectionService.this) {
                    // A thread that was cancelled (its socket closed by cancelLinks) has been
                    // replaced, so it exits without a "Unable to connect" toast.
                    if (connectThread == this) connectionFailed();
                }
                return;
            }
            synchronized (BluetoothConnectionService.this) {
                if (connectThread == this) {
                    // The field must be cleared before connected() runs, because that method calls
                    // cancelLinks, which would otherwise close this new socket.
                    connectThread = null;
                    connected(socket, device);
                    return;
                }
            }
            close(socket);
        }

        void cancel() {
            // socket may still be null if run() has not created it yet; close() allows for that.
            close(socket);
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private InputStream in;
        private OutputStream out;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
        }

        public void run() {
            // One 1024-byte buffer is reused for every read. The clone sent with each message
            // keeps the next read from overwriting bytes the handler has not used yet. For
            // example, a 3-byte read posts arg1 = 3 with a 1024-byte copy, and only the first 3
            // bytes of that copy are new.
            byte[] buffer = new byte[1024];
            try {
                in = socket.getInputStream();
                int bytes;
                // read() returns -1 at end of stream and throws once the socket is closed; either
                // one ends the loop.
                while ((bytes = in.read(buffer)) >= 0) {
                    handler.obtainMessage(MESSAGE_READ, bytes, -1, buffer.clone()).sendToTarget();
                }
            } catch (IOException ignored) {
            }
            // The stream has ended or failed: the link is gone.
            synchronized (BluetoothConnectionService.this) {
                // After stop() or a new connect, this thread is no longer current, so no
                // "connection was lost" toast is shown and start() is not called.
                if (connectedThread == this) connectionLost();
            }
        }

        void write(byte[] bytes) {
            try {
                // The output stream is fetched only on the first write.
                if (out == null) out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                // A failed write closes the socket. That makes the read loop in run() fail, and
                // the loss is reported from there.
                cancel();
            }
        }

        void cancel() {
            close(socket);
        }
    }
}
