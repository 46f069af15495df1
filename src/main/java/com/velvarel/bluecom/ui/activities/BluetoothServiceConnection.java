/*
 * Hands the bound Bluetooth service to MainActivity: it casts the binder, stores the service, and
 * registers the activity's handler with it, keeping the returned sender for commands.
 */
package com.velvarel.bluecom.ui.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.velvarel.bluecom.BluetoothBinder;

final class BluetoothServiceConnection implements ServiceConnection {

    final MainActivity activity;

    BluetoothServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
		BluetoothBinder binder = (BluetoothBinder) service;
        this.activity.service = binder.getService();
        // Until this runs, commander stays null, so setButtonState and stopAll send nothing.
        this.activity.commander = this.activity.service.registerHandler(this.activity.handler);
	}

	public final void onServiceDisconnected(ComponentName name) {
	}
}
