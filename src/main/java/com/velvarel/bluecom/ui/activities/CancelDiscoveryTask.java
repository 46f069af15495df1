/*
 * Runnable that logs and then stops any Bluetooth discovery on the activity's shared adapter,
 * ending a scan early when posted.
 */
package com.velvarel.bluecom.ui.activities;

import android.util.Log;

final class CancelDiscoveryTask implements Runnable {

    final SplashActivity activity;

    CancelDiscoveryTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Log.d("Scan", "cancel discovery");
        activity.adapter.cancelDiscovery();
    }
}
