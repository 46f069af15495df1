/*
 * Keeps one device row's address and name views for reuse.
 */
package com.velvarel.bluecom.ui.activities;

import android.widget.TextView;

final class DeviceViewHolder {

	TextView addressText;
	TextView nameText;
}
