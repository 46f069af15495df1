/*
 * Handler for the second splash screen's timed messages. Code 16 sets the search text to a fixed
 * status string. Code 17 hides the progress layout and then calls proceedAfterConnect. Any other
 * code is ignored.
 */
package com.velvarel.bluecom.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class Splash1MessageHandler extends Handler {

    final Splash1Activity activity;

    Splash1MessageHandler(Splash1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 16:
                activity.searchText.setText("正在连接蓝牙设备");
                break;
            case 17:
                activity.progressLayout.setVisibility(View.GONE);
                activity.proceedAfterConnect();
                break;
            default:
                break;
        }
    }
}
