package com.renralia.elauncher.sms.widget;

import com.renralia.elauncher.sms.SmsConnection;
import com.renralia.elauncher.sms.SmsMessageItem;

import java.util.List;

/**
 * Every callback is empty, so subclasses override only the events they need.
 */
public class MessageCallback {

	public void onMessageAdded(SmsConnection connection, SmsMessageItem message) {
	}
	
	public void onMessagesLoaded(SmsConnection connection, List<SmsMessageItem> messages) {
	}
	
	public void onMessageUpdated(SmsConnection connection, SmsMessageItem message) {
	}
	
	public void onMessageRemoved(SmsConnection connection, SmsMessageItem message) {
	}
	
}
