/*
 * Releasing a touch on the auto page's scroll view calls the activity's stopAll and re-enables
 * refresh. Other actions are ignored, and returning false leaves the event to the view.
 */
package com.velvarel.bluecom.ui.fragments;

import android.view.MotionEvent;
import android.view.View;

final class AutoModeTouchListener implements View.OnTouchListener {
    final AutoModeFragment fragment;

    AutoModeTouchListener(AutoModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                fragment.activity.stopAll();
                fragment.activity.setShouldRefresh(true);
                break;
        }
        return false;
    }
}
