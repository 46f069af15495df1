/*
 * Forwards button presses to the activity by view id. Finger down blocks status refreshes and
 * marks the button held; finger up or cancel lifts the block and releases it.
 */
package com.velvarel.bluecom.ui.fragments;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class BaseTouchListener implements View.OnTouchListener {
    final BaseFragment fragment;

    BaseTouchListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("DEMO", "set false");
                fragment.activity.setShouldRefresh(false);
                fragment.activity.setButtonState(id, true);
                break;

            case MotionEvent.ACTION_UP:
            // Cancel is handled like up, so a gesture taken over by a parent still releases the
            // button and re-enables refresh.
            case MotionEvent.ACTION_CANCEL:
                Log.d("DEMO", "set true");
                fragment.activity.setShouldRefresh(true);
                fragment.activity.setButtonState(id, false);
                break;
        }
        // Not consuming the event lets the button keep its own pressed-state handling.
        return false;
    }
}
