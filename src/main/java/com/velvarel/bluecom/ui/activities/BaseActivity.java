package com.velvarel.bluecom.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velvarel.bluecom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * a base activity
 * <ul>
 * <li>all created activities are cached in a static list</li>
 * <li>a function to send back to all cached activities is provided</li>
 * <li>a dialog is shown when connection is lost</li>
 * </ul>
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * all activities created and not yet destroyed are put into this list
	 */
	private static List<BaseActivity> activities = new ArrayList<BaseActivity>();

	/**
	 * call onBackPressed on all cached activities
	 */
	protected static void finishAll() {
		// Each activity handles back in its own way; MainActivity asks for confirmation instead of
		// finishing at once.
		for (BaseActivity activity : activities) {
			activity.onBackPressed();
		}
	}

	protected final void showConnectionLostDialog() {
		// A dialog cannot attach to the window of a finishing activity, so none is shown then.
		if (!this.isFinishing()) {
			new AlertDialog.Builder(this).setTitle(R.string.connection_lost_title)
					.setMessage(R.string.connection_lost).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							BaseActivity.finishAll();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public final void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							BaseActivity.finishAll();
						}
					}).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static list holds a strong reference from onCreate until onDestroy removes it.
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
	}

}
