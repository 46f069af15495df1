/*
 * Dialog button handler that shows a long toast using the activity as its context and then
 * finishes the splash activity, so the toast is raised while the context is still live.
 */
package com.velvarel.bluecom.ui.activities;

import android.content.DialogInterface;
import android.widget.Toast;

final class CloseConnectionListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    CloseConnectionListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Toast.makeText(activity, "should close connection", Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
