/*
 * Retry button handler that raises the activity's shared retryCount and then rescans with the
 * progress view shown, or shows the scan-failed dialog once the count passes five.
 */
package com.velvarel.bluecom.ui.activities;

import android.content.DialogInterface;
import android.view.View;

final class RetryCountListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    RetryCountListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The count is raised before the check, so starting from 0, presses one to five rescan and
        // the sixth press fails.
        activity.retryCount += 1;

        if (activity.retryCount <= 5) {
            activity.progressLayout.setVisibility(View.VISIBLE);
            activity.startScan();
        } else {
            activity.showScanFailedDialog();
        }
    }
}
