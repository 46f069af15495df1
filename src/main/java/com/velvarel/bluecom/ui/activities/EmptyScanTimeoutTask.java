/*
 * Delayed check that shows the no-device dialog only if the shared device list is still empty when
 * it runs.
 */
package com.velvarel.bluecom.ui.activities;

final class EmptyScanTimeoutTask implements Runnable {

    final SplashActivity activity;

    EmptyScanTimeoutTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.devices.isEmpty()) {
            activity.showNoDeviceDialog();
        }
    }
}
