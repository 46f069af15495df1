/*
 * Dialog button handler that shows the activity's no-device dialog and then calls reconnect, in
 * that order.
 */
package com.velvarel.bluecom.ui.activities;

import android.content.DialogInterface;

final class ReconnectClickListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    ReconnectClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showNoDeviceDialog();
        activity.reconnect();
    }
}
