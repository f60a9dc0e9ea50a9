/*
 * Handles long presses in a conversation's message list. When the activity has no contact, or its
 * contact has no photo, a long press on the last row opens ContactsEditActivity with the thread's
 * number. Any other row stores its position in the activity's selection and shows a menu of delete
 * and forward, which SMSPersonMenuClickListener handles.
 */
package com.renralia.elauncher.sms;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.contacts.ContactsEditActivity;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.haolauncher.R;

import java.util.ArrayList;

class SMSPersonItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final SMSPersonActivity activity;

    SMSPersonItemLongClickListener(final SMSPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        if ((activity.contact == null || activity.contact.photo == null)
                && position == activity.adapter.getCount() - 1) {
            // add new contacts
            Intent intent = new Intent(activity, ContactsEditActivity.class);
            activity.number = activity.adapter.getThreadNumber();
            intent.putExtra("number", activity.number);
            activity.startActivity(intent);
            TtsManager.getInstance(activity.getBaseContext()).speak(
                    activity.getString(R.string.sms_add_contacts));
            Log.d("sms", "create new contacts number:" + activity.number);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

        activity.selection = position;
        MenuDialog dialog = new MenuDialog(activity);
        ArrayList<String> items = new ArrayList<String>();
        // The order matters: the menu listener acts by position, with 0 for delete and 1 for
        // forward.
        items.add(activity.getString(R.string.sms_delete));
        items.add(activity.getString(R.string.sms_forward));
        dialog.setItems(items);
        dialog.setItemClickListener(new SMSPersonMenuClickListener(this, items));
        dialog.show();
        return true;
    }
}
