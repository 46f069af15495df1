/*
 * Handler that turns message codes into splash activity callbacks: 0 runs onConnectionFailed, 2
 * runs onConnected, and every other code is dropped. Each callback runs on the thread whose looper
 * the handler was created with.
 */
package com.velvarel.bluecom.ui.activities;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.onConnectionFailed();
                break;
            case 2:
                activity.onConnected();
                break;
            default:
                break;
        }
    }
}
