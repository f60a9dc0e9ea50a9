/*
 * Looks up the caller for the shared incomingNumber and posts the outcome to a handler as a
 * message coded 0 to 4. It checks the phone contacts first and then queries the caller-ID SDK. The
 * contact, the split number and the query count are stored on the owner's receiver as it goes.
 */
package com.renralia.elauncher;

import android.os.Handler;
import android.os.Message;

import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;
import com.renralia.elauncher.contacts.ContactsProvider;

class CallerIdLookupTask implements Runnable {

	final HLLReceiveBackground.CallStateListener owner;
	final boolean resetIndex;
	final Handler handler;

	CallerIdLookupTask(HLLReceiveBackground.CallStateListener owner, boolean resetIndex,
			Handler handler) {
		this.owner = owner;
		this.resetIndex = resetIndex;
		this.handler = handler;

	}

	public void run() {

        owner.receiver.contactsHelper = ContactsProvider.getInstance(owner.receiver.context).getContactByPhone(
				HLLReceiveBackground.incomingNumber);
        // The number is split on spaces into the array passed to the SDK query; a null number
        // leaves the array null and skips the query.
        owner.receiver.blockedTypes = HLLReceiveBackground.incomingNumber == null ? null
                : HLLReceiveBackground.incomingNumber.split(" ");
		// With resetIndex set, the count sent to the SDK restarts at 1; otherwise the receiver's
		// previous callCount is reused.
		if (resetIndex) {
			owner.receiver.callCount = 1;
		}
        CallerIdDetail[] callerIdDetails = owner.receiver.blockedTypes == null ? null
                : SdkServiceHolder.getSdkService(owner.receiver.context)
                .queryCallerIdDetail(owner.receiver.blockedTypes, 0,
                        owner.receiver.callCount);
        // Codes: 0 carries the contact name, 1 means there is no number, 4 means the SDK gave no
        // name and classified the number as others, 3 carries the SDK details, and 2 is the
        // fallback for the strings -1, -2, -3 or an unrecognised number. A contact match wins even
        // if the SDK also answered.
        if (owner.receiver.contactsHelper != null
                && owner.receiver.contactsHelper.name != null) {
			// 电话号码在当前手机联系人中
			handler.sendMessage(Message.obtain(handler, 0,
                    owner.receiver.contactsHelper.name));
		} else if (HLLReceiveBackground.incomingNumber == null) {
			// 来电号码为空
			handler.sendMessage(Message.obtain(handler, 1, null));
		} else if (!"-1".equals(HLLReceiveBackground.incomingNumber)
                && !"-3".equals(HLLReceiveBackground.incomingNumber)
                && !"-2".equals(HLLReceiveBackground.incomingNumber)
                && (callerIdDetails[0].getName() != null || "others"
                .equals(callerIdDetails[0].getClassify()))) {
			// This branch is reached only when the first detail has a name or is classified
			// others, so a missing name here means the others case.
			if (callerIdDetails[0].getName() == null
                    && callerIdDetails[0].getClassify().equals("others")) {
				// SDK未返回名称
				handler.sendMessage(Message.obtain(handler, 4, null));
			} else {
				// 电话号码通过了SDK查询
				handler.sendMessage(Message.obtain(handler, 3, callerIdDetails));
			}
		} else {
			// 特殊号码或SDK未识别的号码
			handler.sendMessage(Message.obtain(handler, 2, callerIdDetails));
		}
	}

}
