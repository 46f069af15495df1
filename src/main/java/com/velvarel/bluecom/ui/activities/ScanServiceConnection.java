/*
 * Service connection that ties the splash activity to the bound Bluetooth service. On connect it
 * stores the service and checks the paired devices. It then registers the activity's handler to
 * get the commander. If the commander is not in state 3 it starts a scan, and otherwise it goes
 * straight to the connected path. A disconnect is ignored.
 */
package com.velvarel.bluecom.ui.activities;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.velvarel.bluecom.BluetoothBinder;

import java.util.List;

final class ScanServiceConnection implements ServiceConnection {

    final SplashActivity activity;

    ScanServiceConnection(SplashActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        activity.service = ((BluetoothBinder) binder).getService();

        List<BluetoothDevice> list = activity.service.getPairedDevices();
        // any paired device that is not an M66 triggers the dialog once
        for (BluetoothDevice device : list) {
            if (!"M66".equals(device.getName())) {
                activity.showDisconnectDialog();
                break;
            }
        }

        // The commander has to be set before startScan or onConnected runs, because the discovery
        // receiver and the click listeners read it.
        activity.commander = activity.service.registerHandler(activity.handler);
        if (activity.commander.getState() != 3) {
            activity.startScan();
        } else {
            activity.onConnected();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {

    }
}
