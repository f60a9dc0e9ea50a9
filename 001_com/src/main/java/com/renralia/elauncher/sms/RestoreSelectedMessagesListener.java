package com.renralia.elauncher.sms;

import android.view.View;

import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;

/**
 * Restore bar of the rubbish folder: marks the selected conversations' numbers normal again (the
 * mark RecentSmsAdapter reads), clears their unread spam counts and leaves edit mode.
 */
class RestoreSelectedMessagesListener implements View.OnClickListener {

    final SMSMainActivity activity;

    RestoreSelectedMessagesListener(final SMSMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        for (SmsMessage2 sms : activity.adapter.getSelectedItems()) {
            activity.clearUnreadRubish(sms.address);
            PrefsUtils.setInt(activity, activity.stripCountryCode(sms.address), 0);
        }
        activity.editMode = false;
        activity.refreshRubishBar();
        activity.adapter.reload();
    }
}
