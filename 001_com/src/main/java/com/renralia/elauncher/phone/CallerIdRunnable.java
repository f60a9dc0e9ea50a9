package com.renralia.elauncher.phone;

import android.os.Message;
import android.util.Log;

import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;
import com.renralia.elauncher.SdkServiceHolder;
import com.renralia.elauncher.contacts.ContactsProvider;

/**
 * Resolves a display name for the task's number. A local contact is tried first, then the
 * caller-id SDK, and the result is posted to the task's handler.
 */
class CallerIdRunnable implements Runnable {

    final DialActivity.CallerIdTask owner;

    CallerIdRunnable(DialActivity.CallerIdTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null or empty number skips the contact lookup, so owner.contact keeps whatever it
        // already held.
        if ( owner.phoneNumber != null && !owner.phoneNumber.equals("") ) {
            owner.contact = ContactsProvider.getInstance(owner.dialActivity).getContactByPhone(owner.phoneNumber);
        }
        if ( owner.contact != null) {
            owner.handler.sendMessage(Message.obtain(owner.handler, 2, owner.contact.name));
        } else {
            // Split on spaces, so each space-separated part is queried as its own number.
            String numbers[] = owner.phoneNumber.split(" ");
            CallerIdDetail callerIdResults[] = SdkServiceHolder.getSdkService(owner.dialActivity.getApplicationContext()).queryCallerIdDetail(numbers, 0,
                    owner.dialActivity.callerIdQueryParam);
            Log.d("devlog", "callerIdResults=="+callerIdResults[0].getName());
            owner.handler.sendMessage(Message.obtain(owner.handler, 3, callerIdResults));
        }
    }
}
