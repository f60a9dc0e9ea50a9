package com.renralia.elauncher.phone;

import android.os.Message;
import android.util.Log;

import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;
import com.renralia.elauncher.SdkServiceHolder;
import com.renralia.elauncher.contacts.ContactsProvider;

/**
 * Resolves a display name for the task's number. A local contact is tried first, then the
 * caller-id SDK (with the number's region when it has no name), and the result is posted to the
 * task's handler.
 */
class CallerIdRunnable implements Runnable {

    final DialActivity.CallerIdTask owner;

    CallerIdRunnable(DialActivity.CallerIdTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null or empty number skips the contact lookup, so owner.lookupContact keeps whatever it
        // already held.
        if ( owner.lookupNumber != null && !owner.lookupNumber.equals("") ) {
            owner.lookupContact = ContactsProvider.getInstance(owner.dialActivity).getContactByPhone(owner.lookupNumber);
        }
        if ( owner.lookupContact != null) {
            owner.lookupHandler.sendMessage(Message.obtain(owner.lookupHandler, 2, owner.lookupContact.name));
        } else if (owner.lookupNumber != null) {
            // Split on spaces, so each space-separated part is queried as its own number.
            String numbers[] = owner.lookupNumber.split(" ");
            DalteDexPhoneService service = SdkServiceHolder.getSdkService(owner.dialActivity.getApplicationContext());
            CallerIdDetail callerIdResults[] = service.queryCallerIdDetail(numbers, 0,
                    owner.dialActivity.callerIdQueryParam);
            boolean found = callerIdResults != null && callerIdResults.length > 0;
            Log.d("devlog", "callerIdResults=="+(found ? callerIdResults[0].getName() : null));
            Message done = Message.obtain(owner.lookupHandler, 3, found ? callerIdResults : null);
            // A number with no name shows where it is from.
            if (found && callerIdResults[0].getName() == null) done.getData().putString("region", service.getPhoneAttribute(numbers[0]));
            owner.lookupHandler.sendMessage(done);
        }
    }
}
