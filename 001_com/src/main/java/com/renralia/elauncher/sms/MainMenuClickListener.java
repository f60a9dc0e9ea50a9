package com.renralia.elauncher.sms;

import android.view.View;
import android.widget.AdapterView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;

/**
 * Top-bar menu of the conversation list: select conversations (to restore them in the rubbish
 * folder, to delete them in the normal list) or delete all.
 */
class MainMenuClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

    final SMSMainActivity activity;

    MainMenuClickListener(final SMSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        MenuDialog dialog = new MenuDialog(activity);
        ArrayList<String> items = new ArrayList<String>();
        items.add(activity.getString(activity.folderType == 0x3e8 ? R.string.sms_restore : R.string.sms_delete));
        items.add(activity.getString(R.string.sms_delete_all));
        dialog.setItems(items);
        dialog.setItemClickListener(this);
        dialog.show();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (position == 0) {
            activity.editMode = true;
            if (activity.folderType == 0x3e8) {
                activity.refreshRubishBar();
            } else {
                activity.refreshNormalBar();
            }
        } else {
            activity.showSimpleDialog(R.string.sms_deleter, R.string.sms_sure_delete_all);
        }
    }
}
