/*
 * Keeps the air massage page in step with the chair. onCreateView inflates the layout, wires every
 * control to the shared touch listener and sets up a three-step intensity SeekBar. refresh decodes
 * status bytes into the SeekBar position and the pressed look of four body-area buttons.
 * AirMassageSeekListener writes intensityLevel and seekBarTouching, and refresh reads them to skip
 * redundant updates and to stay quiet during a drag.
 */
package com.velvarel.bluecom.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.velvarel.bluecom.R;
import com.velvarel.bluecom.status.StatusFrame;

/**
 * Fragment for the air massage controls.
 */
public final class AirMassageFragment extends BaseFragment {

    /**
     * Last progress seen on the SeekBar, written by AirMassageSeekListener on every change;
     * refresh compares against it, and the listener uses it to choose add or sub.
     */
    protected int intensityLevel;
    private SeekBar intensitySeekBar;
    /**
     * True between the listener's start and stop tracking calls, so status updates do not move the
     * bar under the user's finger.
     */
    boolean seekBarTouching;

    private SeekBar.OnSeekBarChangeListener seekListener;
    private ImageButton shoulderButton;
    private ImageButton armsButton;
    private ImageButton hipsButton;
    private ImageButton feetButton;

    /**
     * Refresh UI with given status code.
     */
    @Override
    public void refresh(StatusFrame sf) {
        // Needs onActivityCreated and onCreateView to have run, since activity and the view fields
        // are dereferenced below.
        if (seekBarTouching || !activity.isRefreshAllowed()) {
            return;
        }
        byte status = sf.getPacket().getData()[3];
        byte nextStatus = sf.getPacket().getData()[4];
        // Tests run in order and the first set bit wins, so byte 3 = 0x80 with byte 4 = 0x01 gives
        // level 2. Bit 0x80 of a negative byte stays set after sign extension, and the check is !=
        // 0. No bit set gives 0.
        int level = 0;
        if ((status & 0x40) != 0) {
            level = 1;
        } else if ((status & 0x80) != 0) {
            level = 2;
        } else if ((nextStatus & 1) != 0) {
            level = 3;
        }
        // setProgress calls back into the seek listener with fromUser false, which stores the new
        // level in intensityLevel without sending a press.
        if (intensityLevel != level) {
            intensitySeekBar.setProgress(level);
            Log.d("DEMO", "set intensity to " + level);
        }
        // Byte 6 carries the body-area bits: shoulder 0x10, arms 0x08, hips 0x02, feet 0x01.
        status = sf.getPacket().getData()[6];
        setButtonPressed(shoulderButton, status, 0x10);
        setButtonPressed(armsButton, status, 8);
        setButtonPressed(hipsButton, status, 2);
        setButtonPressed(feetButton, status, 1);
    }

    /**
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_air_massage, null);
        shoulderButton = (ImageButton) view.findViewById(R.id.shoulder);
        armsButton = (ImageButton) view.findViewById(R.id.arms);
        hipsButton = (ImageButton) view.findViewById(R.id.hips);
        feetButton = (ImageButton) view.findViewById(R.id.feet);

        // Bind event handlers
        view.findViewById(R.id.shoulder).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.arms).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.hips).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.feet).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.intensity_add).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.intensity_sub).setOnTouchListener(
                getTouchListener());

        // Set up SeekBar
        intensitySeekBar = (SeekBar) view.findViewById(R.id.mechanical_strength);
        intensitySeekBar.setMax(3);
        // The listener is created once and cached in seekListener, so a recreated view reuses the
        // same instance.
        intensitySeekBar.setOnSeekBarChangeListener(seekListener == null ? (seekListener = new AirMassageSeekListener(this)) : seekListener);

        return view;
    }
}
