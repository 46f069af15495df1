/*
 * Dialog button handler that dismisses its dialog before the activity disconnects and finishes, in
 * the same order as the cancel path, so both exits end alike.
 */
package com.velvarel.bluecom.ui.activities;

import android.content.DialogInterface;

final class DisconnectOnClickListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    DisconnectOnClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.disconnectAndFinish();
    }
}
