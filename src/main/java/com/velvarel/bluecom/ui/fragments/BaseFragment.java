/*
 * Common base for the chair pages. It gives each subclass the MainActivity, captured in
 * onActivityCreated, and a refresh hook for status frames. It also provides one lazily created
 * BaseTouchListener shared by every button and a helper that maps status bits to a button's
 * pressed look.
 */
package com.velvarel.bluecom.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.velvarel.bluecom.status.StatusFrame;
import com.velvarel.bluecom.ui.activities.MainActivity;

public abstract class BaseFragment extends Fragment {
    private View.OnTouchListener touchListener;

    protected MainActivity activity;

    public abstract void refresh(StatusFrame sf);

    /**
     * Shows the button as pressed if any of the given bits is set in the
     * status byte.
     */
    protected static void setButtonPressed(ImageButton button, byte status, int code) {
        // status is sign-extended before the mask, so code 0x80 on a negative byte still gives a
        // positive result; code 0 leaves the button unpressed.
        button.setPressed((status & code) > 0);
    }

    protected final View.OnTouchListener getTouchListener() {
        if (touchListener == null) {
            touchListener = new BaseTouchListener(this);
        }
        return touchListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a MainActivity; activity stays null until this runs.
        activity = (MainActivity) getActivity();
    }
}
