/*
 * Turns user drags of the air massage intensity SeekBar into intensity_add or intensity_sub
 * presses on the activity, using the fragment's stored level to tell direction. Start and stop
 * tracking raise and clear the fragment's touching flag.
 */
package com.velvarel.bluecom.ui.fragments;

import android.util.Log;
import android.widget.SeekBar;

import com.velvarel.bluecom.R;

final class AirMassageSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AirMassageFragment fragment;

    AirMassageSeekListener(AirMassageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar.getId() == R.id.mechanical_strength) {
                // Sends one press per callback whatever the step size; progress equal to the
                // stored level sends nothing.
                if (progress > fragment.intensityLevel) {
                    fragment.activity.pressButton(R.id.intensity_add);
                } else if (progress < fragment.intensityLevel) {
                    fragment.activity.pressButton(R.id.intensity_sub);
                }
            }
        }
        Log.d("DEMO", "update progress");
        // Stored on every callback, user or programmatic, and after the comparison above, so the
        // comparison sees the previous level.
        fragment.intensityLevel = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.seekBarTouching = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.seekBarTouching = false;
    }
}
