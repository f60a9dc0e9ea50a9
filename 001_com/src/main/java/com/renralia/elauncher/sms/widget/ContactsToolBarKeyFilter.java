package com.renralia.elauncher.sms.widget;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Lets only phone-number characters and the "," that separates numbers into the recipient field.
 */
class ContactsToolBarKeyFilter extends NumberKeyListener {

	private static final char[] ACCEPTED = "0123456789+*#,".toCharArray();

	final ContactsToolBar toolBar;

	ContactsToolBarKeyFilter(ContactsToolBar toolBar) {
		this.toolBar = toolBar;
	}

	@Override
	protected char[] getAcceptedChars() {
		return ACCEPTED;
	}

	@Override
	public int getInputType() {
		return InputType.TYPE_CLASS_PHONE;
	}
}
