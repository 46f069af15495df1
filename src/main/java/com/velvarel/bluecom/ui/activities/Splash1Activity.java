package com.velvarel.bluecom.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarel.bluecom.R;

/**
 * splash activity with visuals to display the searching & connection progress
 */
public class Splash1Activity extends Activity {

	/**
	 * layout containing progress bar etc. for searching and connection
	 */
	LinearLayout progressLayout;

	/**
	 * text to show the progress
	 */
	TextView searchText;

	/**
	 * a handler
	 */
	Handler handler = new Splash1MessageHandler(this);

	/**
	 * open the main activity and finish this one
	 */
	final void proceedAfterConnect() {
		// CLEAR_TOP brings an existing MainActivity in the task forward and removes the activities
		// above it.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		this.startActivity(intent);
		// Finishing keeps back from MainActivity from returning to the splash.
		this.finish();
	}

	/**
	 * on create, start the delay task on a background thread
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);
		// The task starts before the views are looked up, so it should reach the UI through the
		// handler; progressLayout and searchText may still be null when it first runs.
		new Thread(new Splash1DelayTask(this)).start();
		this.progressLayout = (LinearLayout) this.findViewById(R.id.ll_progress_show);
		this.searchText = (TextView) this.findViewById(R.id.tv_search);
	}
}
