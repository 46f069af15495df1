/*
 * Runs the manual massage page. onCreateView binds technique, width, area, spot, leg, area change
 * and strength controls to the shared touch listener. It also sets up a three-step strength
 * SeekBar handled by ManualSeekListener. refresh turns a status frame into the bar position and
 * the pressed look of thirteen buttons, reading bytes 0, 2, 3, 4 and 7. The listener keeps
 * strengthLevel and strengthTouching current, and refresh reads both.
 */
package com.velvarel.bluecom.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.velvarel.bluecom.R;
import com.velvarel.bluecom.status.StatusFrame;

/**
 * Fragment for the manual massage controls.
 */
public final class ManualModeFragment extends BaseFragment {

    private SeekBar strengthSeekBar;
    /**
     * Last progress of the bar, written by ManualSeekListener on every change and compared by
     * refresh before calling setProgress.
     */
    int strengthLevel;
    /**
     * True during a drag; refresh then returns without touching any control.
     */
    boolean strengthTouching;

    private SeekBar.OnSeekBarChangeListener seekListener;
    private ImageButton dualButton;
    private ImageButton kneadingButton;
    private ImageButton tappingButton;
    private ImageButton shiatsuButton;
    private ImageButton narrowButton;
    private ImageButton middleButton;
    private ImageButton wideButton;
    private ImageButton shoulderButton;
    private ImageButton backButton;
    private ImageButton hipButton;
    private ImageButton spotMassageButton;
    private ImageButton kneadingLegButton;
    private ImageButton rollingFeetButton;


    @Override
    public void refresh(StatusFrame sf) {

        // Needs onActivityCreated and onCreateView to have run, since activity and all button
        // fields are dereferenced below.
        if (strengthTouching || !activity.isRefreshAllowed()) {
            return;
        }
        byte status = sf.getPacket().getData()[3];
        // The first set bit among 0x01, 0x02 and 0x04 of byte 3 wins: 0x03 gives 1, 0x06 gives 2,
        // 0x00 gives 0.
        int level = 0;
        if ((status & 1) != 0) {
            level = 1;
        } else if ((status & 2) != 0) {
            level = 2;
        } else if ((status & 4) != 0) {
            level = 3;
        }
        // setProgress runs the listener with fromUser false, which stores the level without
        // sending a press.
        if (strengthLevel != level) {
            strengthSeekBar.setProgress(level);
            Log.d("DEMO", "set strength to " + level);
        }
        // Byte 2 holds the technique bits: kneading 0x01, tapping 0x02, dual 0x04, shiatsu 0x08.
        status = sf.getPacket().getData()[2];
        setButtonPressed(kneadingButton, status, 1);
        setButtonPressed(tappingButton, status, 2);
        setButtonPressed(shiatsuButton, status, 8);
        setButtonPressed(dualButton, status, 4);
        // Byte 3 also carries the width bits 0x08, 0x10 and 0x20, above the strength bits decoded
        // earlier.
        status = sf.getPacket().getData()[3];
        setButtonPressed(narrowButton, status, 8);
        setButtonPressed(middleButton, status, 0x10);
        setButtonPressed(wideButton, status, 0x20);
        // Byte 4 holds shoulder 0x10, back 0x20 and hip 0x40. Byte 0 then gives spot massage and
        // byte 7 the two leg modes.
        status = sf.getPacket().getData()[4];
        setButtonPressed(shoulderButton, status, 0x10);
        setButtonPressed(backButton, status, 0x20);
        setButtonPressed(hipButton, status, 0x40);
        status = sf.getPacket().getData()[0];
        setButtonPressed(spotMassageButton, status, 0x10);
        status = sf.getPacket().getData()[7];
        setButtonPressed(rollingFeetButton, status, 4);
        setButtonPressed(kneadingLegButton, status, 8);
    }

    /**
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup,
     * Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manual_mode, null);

        ScrollView scroller = (ScrollView) view.findViewById(R.id.scroller);
        // That listener acts only on ACTION_UP, calling stopAll and re-enabling refresh, and
        // leaves scrolling to the view.
        scroller.setOnTouchListener(new ManualTouchListener(this));

        // Bind top buttons
        dualButton = (ImageButton) view.findViewById(R.id.dual);
        kneadingButton = (ImageButton) view.findViewById(R.id.kneading);
        tappingButton = (ImageButton) view.findViewById(R.id.tapping);
        shiatsuButton = (ImageButton) view.findViewById(R.id.shiatsu);

        narrowButton = (ImageButton) view.findViewById(R.id.narrow);
        middleButton = (ImageButton) view.findViewById(R.id.middle);
        wideButton = (ImageButton) view.findViewById(R.id.wide);
        shoulderButton = (ImageButton) view
                .findViewById(R.id.manual_mode_shoulder);
        backButton = (ImageButton) view.findViewById(R.id.manual_mode_back);
        hipButton = (ImageButton) view.findViewById(R.id.manual_mode_hip);
        spotMassageButton = (ImageButton) view.findViewById(R.id.spot_massage);
        kneadingLegButton = (ImageButton) view
                .findViewById(R.id.kneading_leg);
        rollingFeetButton = (ImageButton) view
                .findViewById(R.id.rolling_feet);

        // Bind touch listeners
        shoulderButton.setOnTouchListener(getTouchListener());
        backButton.setOnTouchListener(getTouchListener());
        hipButton.setOnTouchListener(getTouchListener());
        view.findViewById(R.id.dual).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.kneading).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.tapping).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.shiatsu).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.strength_add).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.strength_sub).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.area_change_under).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.area_change_upper).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.kneading_leg).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.rolling_feet).setOnTouchListener(getTouchListener());

        view.findViewById(R.id.narrow).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.middle).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.wide).setOnTouchListener(getTouchListener());
        view.findViewById(R.id.spot_massage)
                .setOnTouchListener(getTouchListener());

        strengthSeekBar = (SeekBar) view.findViewById(R.id.mechanical_strength);
        // Range 0 to 3 matches the levels refresh decodes.
        strengthSeekBar.setMax(3);
        // Created once and cached in seekListener, so a recreated view reuses it.
        strengthSeekBar.setOnSeekBarChangeListener(seekListener == null ? (seekListener = new ManualSeekListener(this)) : seekListener);

        return view;
    }
}
