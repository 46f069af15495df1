/*
 * Dialog button handler that finishes the splash activity without touching the dialog or any
 * connection state.
 */
package com.velvarel.bluecom.ui.activities;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    FinishOnClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
