package com.velvarel.bluecom.ui.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * touch listener for the more time button
 * the background button shows the pressed state, the touch is passed on to the fragment's listener
 */
final class MoreTouchListener implements View.OnTouchListener {
	/**
	 * Read once when the listener is built, so the fragment's touch listener must already be
	 * available when the view is created.
	 */
	private View.OnTouchListener delegate;
    final MoreFragment fragment;

	MoreTouchListener(MoreFragment fragment) {
        this.fragment = fragment;
        this.delegate = fragment.getTouchListener();
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only DOWN, UP and CANCEL change the pressed state; other actions leave it as it is.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
            this.fragment.timeBackgroundButton.setPressed(true);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
            this.fragment.timeBackgroundButton.setPressed(false);
			break;
		}
		}
		// Every event still reaches the delegate, which sends the button command.
		return delegate.onTouch(v, event);
	}
}
