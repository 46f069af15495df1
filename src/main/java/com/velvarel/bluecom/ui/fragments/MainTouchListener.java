/*
 * Releasing a touch on the home page's root view calls the activity's stopAll and re-enables
 * refresh. Other actions pass through, and returning false leaves the event unconsumed.
 */
package com.velvarel.bluecom.ui.fragments;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchListener implements View.OnTouchListener {
    final MainFragment fragment;

    MainTouchListener(MainFragment fragment) {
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
