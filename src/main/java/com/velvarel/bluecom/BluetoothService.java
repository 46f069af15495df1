package com.velvarel.bluecom;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.velvarel.bluecom.command.CommandSender;

import java.util.ArrayList;
import java.util.List;

/**
 * keeps the one connection to the chair across the activities
 */
public class BluetoothService extends Service {

	private final CommandSender commander = new CommandSender();

	public static void start(Context context) {
		context.startService(new Intent(context, BluetoothService.class));
	}

	public static void bind(Context context, ServiceConnection connection) {
		context.bindService(new Intent(context, BluetoothService.class), connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * the devices paired with the adapter
	 */
	public final List<BluetoothDevice> getPairedDevices() {
		return new ArrayList<BluetoothDevice>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
	}

	/**
	 * make the given handler the one that gets the connection's messages
	 *
	 * @return the service's commander
	 */
	public final CommandSender registerHandler(Handler handler) {
		this.commander.setHandler(handler);
		return this.commander;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new BluetoothBinder(this);
	}

	@Override
	public void onDestroy() {
		this.commander.disconnect();
		super.onDestroy();
	}
}
