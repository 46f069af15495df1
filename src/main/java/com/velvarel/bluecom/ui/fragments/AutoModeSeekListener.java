/*
 * Routes changes from the auto page's strength and air bag intensity SeekBars by view id. A user
 * drag sends one add or sub press, depending on whether progress rose or fell against the stored
 * level. Every change then stores the new progress in the matching field, and tracking start and
 * stop set and clear that bar's touching flag.
 */
package com.velvarel.bluecom.ui.fragments;

import android.util.Log;
import android.widget.SeekBar;

import com.velvarel.bluecom.R;

final class AutoModeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final AutoModeFragment fragment;

    AutoModeSeekListener(AutoModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by refresh arrive with fromUser false and only update the stored level, so
        // a status update never echoes back as a press.
        if (fromUser) {
            if (seekBar.getId() == R.id.mechanical_strength) {
                // Example: with stored level 1, a drag to 2 sends strength_add, and a jump to 3 in
                // one callback still sends a single add.
                if (progress > fragment.strengthLevel) {
                    Log.d("AutoModeFragment", "send add");
                    fragment.activity.pressButton(R.id.strength_add);
                } else if (progress < fragment.strengthLevel) {
                    Log.d("AutoModeFragment", "send sub");
                    fragment.activity.pressButton(R.id.strength_sub);
                }
            } else if (seekBar.getId() == R.id.seek_bar_auto_mode_airbag_massage_intensity) {
                if (progress > fragment.intensityLevel) {
                    Log.d("AutoModeFragment", "send int add");
                    fragment.activity.pressButton(R.id.intensity_add);
                } else if (progress < fragment.intensityLevel) {
                    Log.d("AutoModeFragment", "send int sub");
                    fragment.activity.pressButton(R.id.intensity_sub);
                }
            }
        }
        // Runs after the comparison above, so the comparison sees the previous level.
        if (seekBar.getId() == R.id.mechanical_strength) {
            fragment.strengthLevel = progress;
        } else if (seekBar.getId() == R.id.seek_bar_auto_mode_airbag_massage_intensity) {
            fragment.intensityLevel = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A bar with any other id leaves both flags unchanged.
        if (seekBar.getId() == R.id.seek_bar_auto_mode_airbag_massage_intensity) {
            fragment.intensityTouching = true;
        } else if (seekBar.getId() == R.id.mechanical_strength) {
            fragment.strengthTouching = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.seek_bar_auto_mode_airbag_massage_intensity) {
            fragment.intensityTouching = false;
        } else if (seekBar.getId() == R.id.mechanical_strength) {
            fragment.strengthTouching = false;
        }
    }
}
