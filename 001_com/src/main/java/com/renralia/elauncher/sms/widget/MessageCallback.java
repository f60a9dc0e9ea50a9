/*
 * Base class with empty SMS event hooks for a message added, a batch loaded, a message updated and
 * a message removed, each also given the SmsManager2 it came from; subclasses override the ones
 * they need.
 */
package com.renralia.elauncher.sms.widget;

import com.renralia.elauncher.sms.SmsManager2;
import com.renralia.elauncher.sms.SmsMessage2;

import java.util.List;

public class MessageCallback {

	public void onMessageAdded(SmsManager2 connection, SmsMessage2 message) {
	}
	
	public void onMessagesLoaded(SmsManager2 connection, List<SmsMessage2> messages) {
	}
	
	public void onMessageUpdated(SmsManager2 connection, SmsMessage2 message) {
	}
	
	public void onMessageRemoved(SmsManager2 connection, SmsMessage2 message) {
	}
	
}
