/*
 * Runs on RecentSmsAdapter's contact loader thread and answers message 0 by reloading all contacts
 * from ContactsProvider. The fresh list is sent to the adapter's UI handler only when it differs
 * from the static list the adapter last applied, so an unchanged address book causes no redraw.
 */
package com.renralia.elauncher.sms;

import android.os.Handler;
import android.os.Message;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactsProvider;

import java.util.List;

class ContactLoadHandler extends Handler {
    final RecentSmsAdapter.ContactLoadThread loadThread;

    ContactLoadHandler(RecentSmsAdapter.ContactLoadThread loadThread) {
        this.loadThread = loadThread;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            {
                List<Contact> list = ContactsProvider.getInstance(loadThread.adapter.context).getContacts();
                boolean hasUpdate = true;
                // Lists match only if sizes agree and each index holds the same number and name;
                // three unchanged contacts in a new order still count as an update.
                if (list.size() == RecentSmsAdapter.contactList.size()) {
                    boolean identical = true;
                    for (int i = 0, count = list.size(); i < count; i++) {
                        Contact loaded = list.get(i);
                        Contact shown = RecentSmsAdapter.contactList.get(i);
                        if (!loaded.number.equals(shown.number) || !loaded.name.equals(shown.name)) {
                            identical = false;
                            break;
                        }
                    }
                    if (identical)
                        hasUpdate = false;
                }
                // A null uiHandler, as after release() or with the one-argument adapter
                // constructor, drops the result; older queued lists are removed so only the newest
                // is applied.
                if (hasUpdate && loadThread.adapter.uiHandler != null) {
                    loadThread.adapter.uiHandler.removeMessages(0);
                    Message message = new Message();
                    message.what = 0; // for contact
                    message.obj = list;
                    loadThread.adapter.uiHandler.sendMessage(message);
                }
                break;
            }
        }
    }
}
