package com.velvarel.bluecom.command;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.velvarel.bluecom.protocol.FrameCodec;
import com.velvarel.bluecom.util.HexUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * the connection to the chair: connects, reads its status frames and writes button commands
 *
 * <ul>
 * <li>state 0 not connected, 2 connecting, 3 connected</li>
 * <li>the handler gets what=2 once connected and then what=2 with each frame's bytes as obj,
 * what=0 when connecting fails or the connection is lost</li>
 * </ul>
 */
public final class CommandSender {

	private static final String TAG = "CommandSender";

	/**
	 * the serial port profile
	 */
	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private volatile int state = 0;

	private volatile Handler handler;

	/**
	 * the connected socket, null while not connected
	 */
	private BluetoothSocket socket;

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final int getState() {
		return this.state;
	}

	/**
	 * connect to the device off the main thread, then read from it until the connection ends
	 */
	public final void connect(final BluetoothDevice device) {
		this.state = 2;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
					BluetoothSocket connected = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
					connected.connect();
					synchronized (CommandSender.this) {
						CommandSender.this.socket = connected;
						CommandSender.this.state = 3;
					}
					CommandSender.this.handler.sendEmptyMessage(2);
					CommandSender.this.read(connected.getInputStream());
				} catch (IOException e) {
					Log.d(TAG, "connection ended: " + e.getMessage());
					synchronized (CommandSender.this) {
						// A connection that disconnect() ended goes quietly.
						if (CommandSender.this.state == 0) {
							return;
						}
						CommandSender.this.socket = null;
						CommandSender.this.state = 0;
					}
					CommandSender.this.handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * cut the bytes read into frames and hand each to the handler; bytes that hold no frame are
	 * dropped, a partial frame is kept for the next read
	 */
	private void read(InputStream in) throws IOException {
		byte[] buf = new byte[1024];
		byte[] frame = new byte[16];
		int length = 0;
		while (true) {
			int count = in.read(buf, length, buf.length - length);
			if (count < 0) {
				throw new IOException("end of stream");
			}
			byte[] read = new byte[count];
			System.arraycopy(buf, length, read, 0, count);
			Log.d(TAG, "read " + HexUtil.toHexString(read, count));
			length += count;
			while (true) {
				frame[0] = 0;
				int index = FrameCodec.findFrame(buf, length, frame);
				// A frame never starts with 0, so a filled frame tells a found one from nothing
				// to drop.
				int cut = frame[0] != 0 ? index + 16 : -index;
				System.arraycopy(buf, cut, buf, 0, length - cut);
				length -= cut;
				if (frame[0] == 0) {
					break;
				}
				this.handler.obtainMessage(2, frame.clone()).sendToTarget();
			}
		}
	}

	/**
	 * close the connection without telling the handler
	 */
	public final void disconnect() {
		BluetoothSocket closing;
		synchronized (this) {
			closing = this.socket;
			this.socket = null;
			this.state = 0;
		}
		if (closing != null) {
			try {
				closing.close();
			} catch (IOException e) {
				Log.d(TAG, "close failed: " + e.getMessage());
			}
		}
	}

	/**
	 * a pressed button sends its code, a released one the content-0 frame
	 */
	public final void sendButton(byte code, boolean pressed) {
		this.write(pressed ? FrameCodec.buildFrame(code) : FrameCodec.startFrame);
	}

	public final void stop() {
		this.write(FrameCodec.stopFrame);
	}

	private synchronized void write(byte[] frame) {
		if (this.state != 3) {
			return;
		}
		try {
			Log.d(TAG, "write " + HexUtil.toHexString(frame, frame.length));
			this.socket.getOutputStream().write(frame);
		} catch (IOException e) {
			Log.d(TAG, "write failed: " + e.getMessage());
		}
	}
}
