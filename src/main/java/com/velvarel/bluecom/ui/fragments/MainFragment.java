/*
 * Builds the home page. onCreateView wires the four mode buttons to MainClickListener for page
 * changes, the five position buttons to the shared press listener and the root view to
 * MainTouchListener. It then keeps references to the position buttons. refresh lights those
 * buttons from byte 5 of each status frame once the activity allows refreshes.
 */
package com.velvarel.bluecom.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velvarel.bluecom.R;
import com.velvarel.bluecom.status.StatusFrame;

/**
 * The first fragment of program.
 */
public final class MainFragment extends BaseFragment {
    private ImageButton underLeftButton;
    private ImageButton underRightButton;
    private ImageButton upperLeftButton;
    private ImageButton upperRightButton;
    private ImageButton centerButton;

    /**
     * Created with the fragment, so one listener serves all four mode buttons for the fragment's
     * life.
     */
    private View.OnClickListener clickListener = new MainClickListener(this);

    /**
     * @see BaseFragment#refresh(StatusFrame)
     */
    @Override
    public void refresh(StatusFrame sf) {
        // Needs activity from onActivityCreated and the buttons found in onCreateView.
        if (!activity.isRefreshAllowed()) {
            Log.d("DEMO", "can not refresh");
            return;
        }

        byte status = sf.getPacket().getData()[5];
        Log.d("DEMO", String.format("refresh: %02X", status));

        // Each button tests one bit of byte 5: 0x01 upper left, 0x04 upper right, 0x02 under left,
        // 0x08 under right, 0x40 center. For example, 0x45 lights upper left, upper right and
        // center.
        upperLeftButton.setPressed((status & 1) > 0);
        upperRightButton.setPressed((status & 4) > 0);
        underLeftButton.setPressed((status & 2) > 0);
        underRightButton.setPressed((status & 8) > 0);
        centerButton.setPressed((status & 0x40) > 0);
    }


    /**
     * @see Fragment#onCreateView(LayoutInflater,ViewGroup,
     *  Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);

        // Releasing a touch on the root view calls stopAll and re-enables refresh without
        // consuming the event.
        view.setOnTouchListener(new MainTouchListener(this));

        // Bind listeners
        view.findViewById(R.id.auto_mode).setOnClickListener(clickListener);
        view.findViewById(R.id.manual_mode).setOnClickListener(clickListener);
        view.findViewById(R.id.air_massage).setOnClickListener(clickListener);
        view.findViewById(R.id.more).setOnClickListener(clickListener);

        view.findViewById(R.id.position_upper_left).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.position_upper_right).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.position_under_left).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.position_under_right).setOnTouchListener(
                getTouchListener());
        view.findViewById(R.id.position_center).setOnTouchListener(
                getTouchListener());

        // findViewById returns the same views bound above, so the order of binding and lookup does
        // not matter.
        underLeftButton = (ImageButton) view
                .findViewById(R.id.position_under_left);
        underRightButton = (ImageButton) view
                .findViewById(R.id.position_under_right);
        upperLeftButton = (ImageButton) view
                .findViewById(R.id.position_upper_left);
        upperRightButton = (ImageButton) view
                .findViewById(R.id.position_upper_right);
        centerButton = (ImageButton) view.findViewById(R.id.position_center);
        return view;
    }
}
