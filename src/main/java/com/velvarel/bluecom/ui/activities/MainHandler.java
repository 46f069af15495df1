/*
 * Handles the messages the service posts to MainActivity's registered handler. Message 0 shows the
 * connection-lost dialog. Message 2 parses a byte array into a status frame, stores it, and
 * refreshes the UI.
 */
package com.velvarel.bluecom.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.velvarel.bluecom.status.StatusFrame;

final class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// connection lost
            this.activity.showConnectionLostDialog();
			break;
		case 2:
			// status frame received
			if (msg.obj instanceof byte[]) {
				byte[] data = (byte[]) msg.obj;
				// When parse returns null, lastFrame becomes null and the UI is left as it was.
				this.activity.lastFrame = StatusFrame.parse(data);
				if (this.activity.lastFrame != null) {
					this.activity.updateUi(this.activity.lastFrame);
					// updateUi has already passed this frame to the current fragment, so that
					// fragment refreshes twice for each frame.
					if (this.activity.currentFragment != null) {
						this.activity.currentFragment.refresh(this.activity.lastFrame);
					}
				}
			}
			break;
		}
	}
}
