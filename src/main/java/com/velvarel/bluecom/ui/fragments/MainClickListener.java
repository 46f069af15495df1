/*
 * Switches the activity's page from the home screen: auto, manual, air massage and more select
 * pages 1 to 4 in that order. Any other view id is ignored.
 */
package com.velvarel.bluecom.ui.fragments;

import android.view.View;

import com.velvarel.bluecom.R;

final class MainClickListener implements View.OnClickListener {
    final MainFragment fragment;

    MainClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_mode:
                fragment.activity.setPage(1);
                break;
            case R.id.manual_mode:
                fragment.activity.setPage(2);
                break;
            case R.id.air_massage:
                fragment.activity.setPage(3);
                break;
            case R.id.more:
                fragment.activity.setPage(4);
                break;
        }
    }
}
