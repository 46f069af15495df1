/*
 * Broadcast receiver that gathers scan results into the activity's shared device list and picks
 * the next step when discovery ends. A found device is kept only when its name is exactly M66.
 * When discovery finishes, no match shows the no-device dialog, one match is connected directly
 * and several matches open the picker list.
 */
package com.velvarel.bluecom.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class DeviceDiscoveryReceiver extends BroadcastReceiver {

    final SplashActivity activity;

    DeviceDiscoveryReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // getName can be null for unnamed devices, and calling equals on the literal makes
            // such devices fail the match instead of throwing.
            if ("M66".equals(device.getName())) {
                Log.d("Scan", "found device: " + device.getAddress());
                activity.devices.add(device);
            }
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            Log.d("Scan", "discovery finished");
            if (activity.devices.isEmpty()) {
                activity.showNoDeviceDialog();
            } else if (activity.devices.size() == 1) {
                // With one match, connect is called only while the commander's state is neither 3
                // nor 2.
                if (activity.commander.getState() != 3 && activity.commander.getState() != 2) {
                    activity.commander.connect(activity.devices.get(0));
                }
            } else {
                activity.showDeviceList();
            }
        }
    }
}
