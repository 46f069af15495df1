package com.velvarel.bluecom;

import android.os.Binder;

/**
 * local binder handing the service to clients in the same process
 */
public final class BluetoothBinder extends Binder {

	private final BluetoothService service;

	BluetoothBinder(BluetoothService service) {
		this.service = service;
	}

	public final BluetoothService getService() {
		return this.service;
	}
}
