/*
 * When the toolbar's input EditText loses focus, any text left in it is parsed into contacts
 * through addNumbers.
 */
package com.renralia.elauncher.sms.widget;

import android.view.View;

class ContactsToolBarFocusListener implements View.OnFocusChangeListener {

	final ContactsToolBar toolBar;

	ContactsToolBarFocusListener(ContactsToolBar toolBar) {
		this.toolBar = toolBar;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (!hasFocus) {
			// 失去焦点时执行添加操作
			String text = toolBar.inputEdit.getText().toString();
			if (text.length() > 0) {
				toolBar.addNumbers(text);
				// Clearing stops getContactsWithInput from counting the same numbers twice.
				toolBar.inputEdit.setText(null);
			}
		}
	}
	
}
