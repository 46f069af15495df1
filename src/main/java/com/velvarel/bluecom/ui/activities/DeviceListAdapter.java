/*
 * List adapter that shows the activity's shared device list as two-line rows, name above address.
 * Count and item lookups treat a null list as empty. getView reads the list directly, which works
 * because a list view asks only for positions below the count. Rows are reused through a view
 * holder kept in each view's tag.
 */
package com.velvarel.bluecom.ui.activities;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class DeviceListAdapter extends BaseAdapter {

    final SplashActivity activity;

    DeviceListAdapter(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.devices != null ? activity.devices.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return activity.devices != null ? activity.devices.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;
        // A row is inflated only when no recycled view is offered, and its two text views are
        // looked up once and cached in the holder for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    android.R.layout.simple_list_item_2, null);
            holder = new DeviceViewHolder();
            holder.nameText = (TextView) convertView.findViewById(android.R.id.text1);
            holder.addressText = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }
        BluetoothDevice device = activity.devices.get(position);
        holder.nameText.setText(device.getName());
        holder.addressText.setText(device.getAddress());
        return convertView;
    }
}
