/*
 * Dials a missed call's number through TelephonyUtils.dial, then stores the row position in
 * MissCallActivity.selectedIndex.
 */
package com.renralia.elauncher.phone;

import android.view.View;

class MissCallItemClickListener implements View.OnClickListener {

    final MissCallActivity.MissedCallAdapter adapter;
    final MissCallItem item;
    final int position;

    MissCallItemClickListener(MissCallActivity.MissedCallAdapter adapter, MissCallItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String number = item.getNumber();
        TelephonyUtils.dial(adapter.missCallActivity, number, true);
        // Set after dial returns. RemoveMissCallReceiver removes the row at this index when the
        // clear-number broadcast arrives.
        adapter.missCallActivity.selectedIndex = position;
    }
}
