/*
 * Acts on the long-press menu for one message. Position 1 opens SMSWriteActivity2 prefilled with
 * the selected message's body, and position 0 asks the activity to confirm deleting it; both speak
 * the chosen item's label. The message is read through the activity's selection, which the
 * long-press listener sets before the menu opens.
 */
package com.renralia.elauncher.sms;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renralia.elauncher.speech.TtsManager;

import java.util.ArrayList;

class SMSPersonMenuClickListener implements AdapterView.OnItemClickListener {

    final ArrayList items;

    final SMSPersonItemLongClickListener outer;

    SMSPersonMenuClickListener(final SMSPersonItemLongClickListener itemLongClickListener,
            final ArrayList items) {
        this.items = items;
        this.outer = itemLongClickListener;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        // Positions follow the order in which SMSPersonItemLongClickListener added the items: 0 is
        // delete, 1 is forward, and any other position does nothing.
        if (position == 1) {
            Intent intent = new Intent(outer.activity, SMSWriteActivity2.class);
            SmsMessage2 selectMessage = (SmsMessage2) outer.activity.adapter
                    .getItem(outer.activity.selection);
            intent.putExtra("message", selectMessage.body);
            outer.activity.startActivity(intent);
            TtsManager.getInstance(outer.activity.getBaseContext()).speak(
                    ((String) items.get(position)).toString());
        } else if (position == 0) {
            SmsMessage2 selectMessage = (SmsMessage2) outer.activity.adapter
                    .getItem(outer.activity.selection);
            outer.activity.showDeleteDialog(selectMessage);
            TtsManager.getInstance(outer.activity.getBaseContext()).speak(
                    ((String) items.get(position)).toString());
        }
    }
}
