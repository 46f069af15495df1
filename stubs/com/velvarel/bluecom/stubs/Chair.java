/*
 * Stand-in for the M66 massage chair, a Bluetooth device that is not rebuilt here. It shows up in
 * a discovery, sends status frames into the RFCOMM socket that Robolectric hands out, and reads
 * the command frames that the app writes.
 */
package com.velvarel.bluecom.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public final class Chair {

    /** Robolectric hands every device one static socket, so the chair's end of it is kept once. */
    private static BluetoothSocket socket;
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public final BluetoothDevice device;

    public Chair(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
    }

    /** The chairs show up in a discovery, which then finishes. */
    public static void discovery(Chair... chairs) {
        Context context = RuntimeEnvironment.getApplication();
        for (Chair chair : chairs) {
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, chair.device)
                    .putExtra(BluetoothDevice.EXTRA_NAME, chair.device.getName()));
        }
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Phone.idle();
    }

    /** Sends a status frame: the eight status bytes, the remaining time and the checksum. */
    public void sendStatus(byte[] status, int minutes, int seconds) {
        byte[] frame = new byte[16];
        frame[0] = 0x03;
        frame[1] = 0x02;
        System.arraycopy(status, 0, frame, 2, 8);
        frame[10] = (byte) minutes;
        frame[11] = (byte) seconds;
        for (int i = 0; i < 15; i++) {
            frame[15] += frame[i];
        }
        send(frame);
    }

    /** Sends bytes as they come, whole frames or not. */
    public void send(byte[] bytes) {
        try {
            end().getInputStreamFeeder().write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Refuses the next connection: the socket is closed before the app connects. */
    public void refuse() {
        try {
            end().setConnectException(new IOException("refused"));
            socket.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Goes out of reach: the app's reads end. */
    public void leave() {
        try {
            end().getInputStreamFeeder().close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the bytes the app has written since the last call. */
    public byte[] received() {
        synchronized (received) {
            drain(end());
            byte[] bytes = received.toByteArray();
            received.reset();
            return bytes;
        }
    }

    /**
     * The chair's end of the socket. Its pipe holds 1 KB and would block the app's writes, so a
     * thread keeps reading it.
     */
    private ShadowBluetoothSocket end() {
        synchronized (received) {
            try {
                BluetoothSocket current = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
                if (current != socket) {
                    socket = current;
                    received.reset();
                    Thread reader = new Thread(() -> {
                        while (socket == current) {
                            synchronized (received) {
                                drain(shadowOf(current));
                            }
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                return;
                            }
                        }
                    });
                    reader.setDaemon(true);
                    reader.start();
                }
                return shadowOf(socket);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void drain(ShadowBluetoothSocket end) {
        try {
            InputStream sink = end.getOutputStreamSink();
            byte[] bytes = new byte[sink.available()];
            received.write(bytes, 0, sink.read(bytes, 0, bytes.length));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
