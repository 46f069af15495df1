/*
 * Converts user drags of the manual strength SeekBar into one strength_add or strength_sub press
 * per change, judged against the stored level, then stores the new progress. Tracking start and
 * stop set and clear strengthTouching so refresh leaves the bar alone.
 */
package com.velvarel.bluecom.ui.fragments;

import android.util.Log;
import android.widget.SeekBar;

import com.velvarel.bluecom.R;

final class ManualSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ManualModeFragment fragment;

    ManualSeekListener(ManualModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && seekBar.getId() == R.id.mechanical_strength) {
            if (progress > fragment.strengthLevel) {
                fragment.activity.pressButton(R.id.strength_add);
            } else if (progress < fragment.strengthLevel) {
                fragment.activity.pressButton(R.id.strength_sub);
            }
        }
        Log.d("DEMO", "update progress");
        // Stored for user and programmatic changes alike, after the comparison above, so the next
        // callback compares against this value.
        fragment.strengthLevel = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.strengthTouching = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.strengthTouching = false;
    }
}
