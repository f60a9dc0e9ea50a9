/*
 * Removes the tapped entry from the delete activity's adapter by its list position whenever an
 * item in that list is clicked.
 */
package com.renralia.elauncher.sms;

import android.view.View;
import android.widget.AdapterView;

// 电话列表点击事件
class ContactDelClickListener implements AdapterView.OnItemClickListener {
    final SMSContactsDelActivity activity;

    ContactDelClickListener(SMSContactsDelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.adapter.removeItem(position);
    }
}
