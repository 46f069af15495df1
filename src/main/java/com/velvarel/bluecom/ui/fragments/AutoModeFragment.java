/*
 * Drives the automatic program page. onCreateView inflates the layout, binds eight preset buttons,
 * the shoulder and air bag controls and two three-step SeekBars. refresh maps a status frame onto
 * them. Strength and intensity each have a stored level and a touching flag that
 * AutoModeSeekListener keeps current. refresh returns early while either bar is dragged or the
 * activity refuses refreshes. Button touches go through the shared BaseFragment listener, and a
 * release on the scroll view goes to AutoModeTouchListener.
 */
package com.velvarel.bluecom.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.velvarel.bluecom.R;
import com.velvarel.bluecom.status.StatusFrame;

/**
 * Fragment for the automatic massage programs.
 */
public final class AutoModeFragment extends BaseFragment {

    private SeekBar strengthSeekBar;
    private SeekBar intensitySeekBar;
    /**
     * Last progress of each SeekBar, written by AutoModeSeekListener on every change. It is used
     * both to skip redundant setProgress calls and to decide add versus sub.
     */
    int strengthLevel;
    int intensityLevel;
    private SeekBar.OnSeekBarChangeListener seekListener;
    /**
     * Set while the matching bar is dragged; either one being true blocks the whole refresh, not
     * just its own bar.
     */
    boolean strengthTouching;
    boolean intensityTouching;

    /**
     * One lazily created listener serves both SeekBars and tells them apart by view id.
     */
    private SeekBar.OnSeekBarChangeListener getSeekListener() {
        if (seekListener == null) {
            seekListener = new AutoModeSeekListener(this);
        }
        return seekListener;
    }

    private Button presetButton1;
    private Button presetButton2;
    private Button presetButton3;
    private Button presetButton4;
    private Button presetButton5;
    private Button presetButton6;
    private Button presetButton7;
    private Button presetButton8;
    private ImageButton shoulderPositionButton;
    private ImageButton airBagButton;
    private ScrollView scroller;

    /**
     * Refresh the UI to reflex the latest status of chair.
     */
    @Override
    public void refresh(StatusFrame sf) {
        // Needs onCreateView and onActivityCreated to have run, since the SeekBars, buttons and
        // activity are dereferenced below.
        if (strengthTouching || intensityTouching) {
            return;
        }
        Log.d("DEMO", "refresh auto mode ui");
        if (!activity.isRefreshAllowed()) {
            return;
        }

        // Update strength
        int status = sf.getPacket().getData()[3];
        // Strength comes from the low three bits of byte 3, and the first match wins: 0x05 gives
        // 1, 0x06 gives 2, 0x04 gives 3, none gives 0.
        int level = 0;
        if ((status & 1) != 0) {
            level = 1;
        } else if ((status & 2) != 0) {
            level = 2;
        } else if ((status & 4) != 0) {
            level = 3;
        }
        // setProgress calls AutoModeSeekListener with fromUser false, which records the level
        // without pressing a button.
        if (strengthLevel != level) {
            strengthSeekBar.setProgress(level);
            Log.d("DEMO", "set strength to " + level);
        }

        // Update intensity
        status = sf.getPacket().getData()[4];
        // Byte 3 bit 0x40 gives 1, otherwise bit 0x80 gives 2, otherwise byte 4 bit 0x01 gives 3.
        // Byte 3 is read again here because status now holds byte 4.
        level = 0;
        if ((sf.getPacket().getData()[3] & 0x40) != 0) {
            level = 1;
        } else if ((sf.getPacket().getData()[3] & 0x80) != 0) {
            level = 2;
        } else if ((status & 1) != 0) {
            level = 3;
        }
        if (intensityLevel != level) {
            intensitySeekBar.setProgress(level);
            Log.d("DEMO", "set intensity to " + level);
        }

        // Update presets
        status = sf.getPacket().getData()[1];

        // Byte 1 has one bit per preset, auto1 at 0x01 through auto8 at 0x80. status is a
        // sign-extended int, so the 0x80 test still gives a positive value.
        presetButton1.setPressed((status & 1) > 0);
        presetButton2.setPressed((status & 2) > 0);
        presetButton3.setPressed((status & 4) > 0);
        presetButton4.setPressed((status & 8) > 0);
        presetButton5.setPressed((status & 0x10) > 0);
        presetButton6.setPressed((status & 0x20) > 0);
        presetButton7.setPressed((status & 0x40) > 0);
        presetButton8.setPressed((status & 0x80) > 0);

        // Update other options
        status = sf.getPacket().getData()[0];

        // Byte 0 carries shoulder position 0x40 and air bag 0x80, tested the same way as the
        // presets.
        shoulderPositionButton.setPressed((status & 0x40) > 0);
        airBagButton.setPressed((status & 0x80) > 0);
    }

    /** @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle) */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auto_mode, null);

        scroller = (ScrollView) view.findViewById(R.id.scroller);
        // That listener acts only on ACTION_UP and returns false, so scrolling still works.
        scroller.setOnTouchListener(new AutoModeTouchListener(this));

        // Recognize top buttons
        presetButton1 = (Button) view.findViewById(R.id.auto1);
        presetButton2 = (Button) view.findViewById(R.id.auto2);
        presetButton3 = (Button) view.findViewById(R.id.auto3);
        presetButton4 = (Button) view.findViewById(R.id.auto4);
        presetButton5 = (Button) view.findViewById(R.id.auto5);
        presetButton6 = (Button) view.findViewById(R.id.auto6);
        presetButton7 = (Button) view.findViewById(R.id.auto7);
        presetButton8 = (Button) view.findViewById(R.id.auto8);
        shoulderPositionButton = (ImageButton) view
                .findViewById(R.id.shoulder_position);
        airBagButton = (ImageButton) view.findViewById(R.id.air_bag);
        airBagButton.setOnTouchListener(getTouchListener());

        // Bind event handlers
        view.findViewById(R.id.auto1).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.auto2).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.auto3).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.auto4).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.auto5).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.auto6).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.auto7).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.auto8).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.strength_sub).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.strength_add).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.shoulder_adjust_up).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.shoulder_adjust_down).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.intensity_sub).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.intensity_add).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.shoulder_position).setOnTouchListener(
                getTouchListener());

        // Set up SeekBars
        strengthSeekBar = (SeekBar) view.findViewById(R.id.mechanical_strength);
        // Range 0 to 3 matches the four levels refresh can decode.
        strengthSeekBar.setMax(3);
        strengthSeekBar.setOnSeekBarChangeListener(getSeekListener());

        intensitySeekBar = (SeekBar) view.findViewById(R.id.seek_bar_auto_mode_airbag_massage_intensity);
        intensitySeekBar.setMax(3);
        intensitySeekBar.setOnSeekBarChangeListener(getSeekListener());

        return view;
    }
}
