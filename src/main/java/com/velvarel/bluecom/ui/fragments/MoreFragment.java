/*
 * Shows the remaining time from each status frame and the distemper button's pressed state.
 * Touches on the time and distemper buttons go to the fragment's shared touch listener.
 * onCreateView must run before refresh, since refresh reads the views it looks up.
 */
package com.velvarel.bluecom.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvarel.bluecom.R;
import com.velvarel.bluecom.status.StatusData;
import com.velvarel.bluecom.status.StatusFrame;

/**
 * more fragment, shows the remaining time and hosts the time and distemper buttons
 * @see BaseFragment
 */
public final class MoreFragment extends BaseFragment {

	private TextView timeText;
	private ImageButton distemperButton;
	//used to host touch listener
	ImageButton timeBackgroundButton;

	@Override
	public final void refresh(StatusFrame frame) {
		final StatusData currentStatus = frame.getStatus();
		// Minutes and seconds are zero-padded, so 5 and 7 give 05'07".
		String timeString = String.format("%02d'%02d\"", currentStatus.getMinutes(), currentStatus.getSeconds());
		CharSequence currentText = timeText.getText();
		// The text is set only when it differs from what is shown; a null current text skips the
		// update.
		if (currentText != null && !timeString.equals(currentText.toString())) {
			timeText.setText(timeString);
		}
		// While the activity disallows refresh, pressed states are left alone, so an incoming
		// frame does not override a button the user is holding.
		if (this.activity.isRefreshAllowed()) {
			byte buttonFlag = currentStatus.getFlags()[7];
			setButtonPressed(this.distemperButton, buttonFlag, 2);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.fragment_more, null);
		this.distemperButton = (ImageButton) layout.findViewById(R.id.more_distemper);
		this.timeBackgroundButton = (ImageButton) layout.findViewById(R.id.more_time_background);
		this.timeBackgroundButton.setOnTouchListener(this.getTouchListener());
		// The time text and its background both map to command code 37, and this listener also
		// shows the background as pressed while the text is touched.
		layout.findViewById(R.id.more_time).setOnTouchListener(new MoreTouchListener(this));
		layout.findViewById(R.id.more_distemper).setOnTouchListener(this.getTouchListener());
		this.timeText = (TextView) layout.findViewById(R.id.text_more_time);
		return layout;
	}

}
