/*
 * Handles taps in a conversation's message list. The extra row after the messages starts contact
 * creation for the thread's number and speaks a prompt. Any other row, once a TTS check passes,
 * opens SMSContentActivity with the message's sender, number, formatted time, body and date. The
 * tapped position is stored in the activity's selection field.
 */
package com.renralia.elauncher.sms;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.contacts.ContactCreateChooser;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

class SMSPersonItemClickListener implements AdapterView.OnItemClickListener {

    final SMSPersonActivity activity;

    SMSPersonItemClickListener(final SMSPersonActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // The row after the messages, shown while the number has no saved contact, is the
        // add-contact entry, not a message.
        if (position == activity.adapter.smsList.size()) {
            // add new contacts.
            activity.number = activity.adapter.getThreadNumber();
            ContactCreateChooser chooser = new ContactCreateChooser(activity);
            chooser.startCreateContact("", activity.number);
            String ttsText = activity.getResources().getString(R.string.sms_add_contacts);
            // The same prompt text is spoken in both branches; only the surrounding markers differ
            // by locale.
            if (activity.isTaiwanLocale()) {
                TtsManager.getInstance(activity.getBaseContext()).speak(
                        "[y1][n1]" + ttsText + "[n1][y1]");
            } else {
                TtsManager.getInstance(activity.getBaseContext()).speak("[n1]" + ttsText + "[n1]");
            }
            Log.d("sms", "create new contacts number:" + activity.number);
            return;
        }
        // If either settings flag is on and no TTS engine is installed, the download dialog is
        // offered and the message is not opened.
        boolean ttsEnabled = SettingsPrefs.SHOW_APP_NAMES || SettingsPrefs.SHOW_SEARCH_BAR;
        if (ttsEnabled && !LauncherUtilities.isTtsInstalled(activity)) {
            LauncherUtilities.showTtsDownloadDialog(activity);
            return;
        }
        activity.selection = position;
        SmsMessage2 item = (SmsMessage2) activity.adapter.getItem(activity.selection);
        String contactName = item.contactName;
        String contactNumber = item.address;
        Log.d("dev", "item.name ==" + item.contactName);
        // A null name, or a name equal to "0", falls back to the sender address for display.
        if (contactName == null || contactName.equals("0")) {
            contactName = item.address;
        }
        String timeStr = item.formatDateTime(activity);
        String body = item.body;
        Intent intent = new Intent(activity, SMSContentActivity.class);
        intent.putExtra("name", contactName);
        intent.putExtra("phoneNumber", contactNumber);
        intent.putExtra("date", timeStr);
        intent.putExtra("content", body);
        // The message's date in milliseconds is passed as its id.
        intent.putExtra("id", item.dateMillis);
        activity.startActivity(intent);
    }
}
