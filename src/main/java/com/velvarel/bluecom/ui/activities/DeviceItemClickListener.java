/*
 * Picker row click handler: the row position indexes the same shared list the adapter draws from,
 * so the clicked device is connected and the picker dialog is then dismissed.
 */
package com.velvarel.bluecom.ui.activities;

import android.view.View;
import android.widget.AdapterView;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    final SplashActivity activity;

    DeviceItemClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.commander.connect(activity.devices.get(position));
        activity.deviceDialog.dismiss();
    }
}
