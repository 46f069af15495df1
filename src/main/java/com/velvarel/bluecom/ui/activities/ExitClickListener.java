/*
 * Dialog button listener that only finishes the SplashActivity it holds, without calling
 * disconnectAndFinish() as the two Disconnect listeners do.
 */
package com.velvarel.bluecom.ui.activities;

import android.content.DialogInterface;

/**
 * Closes the activity whichever button was pressed.
 */
final class ExitClickListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    ExitClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
