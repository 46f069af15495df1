/*
 * Cancel handler, for a back press or an outside touch, that dismisses the dialog and then has the
 * activity disconnect and finish, the same as the disconnect button.
 */
package com.velvarel.bluecom.ui.activities;

import android.content.DialogInterface;

final class DisconnectOnCancelListener implements DialogInterface.OnCancelListener {

    final SplashActivity activity;

    DisconnectOnCancelListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.disconnectAndFinish();
    }
}
