/*
 * Dialog button handler that asks the activity's shared Bluetooth adapter to turn off and, only
 * when that request is accepted, to turn back on.
 */
package com.velvarel.bluecom.ui.activities;

import android.content.DialogInterface;

final class BluetoothToggleListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    BluetoothToggleListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.adapter.disable()) {
            activity.adapter.enable();
        }
    }
}
