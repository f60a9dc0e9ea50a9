/*
 * Removes the toolbar's last contact and refreshes the display when delete is released while the
 * input is empty; delete is recognised from the event or from pendingKeyCode.
 */
package com.renralia.elauncher.sms.widget;

import android.view.KeyEvent;
import android.view.View;

class ContactsToolBarKeyListener implements View.OnKeyListener{

	
	final ContactsToolBar	toolBar;
	
	
	ContactsToolBarKeyListener( ContactsToolBar toolBar) {
		this.toolBar = toolBar;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		boolean ret = false;
		//判断按键是否是删除键

		String text = toolBar.inputEdit.getText().toString();
			if (text.length() == 0 && toolBar.contacts .size()> 0) {
				if( toolBar.pendingKeyCode == KeyEvent.KEYCODE_DEL
						||event.getKeyCode() == KeyEvent.KEYCODE_DEL ) {
	
					// Only ACTION_UP removes, so one press removes one contact; onKey returns
					// false in every case, so the edit still handles the key.
					if (event.getAction() == KeyEvent.ACTION_UP ) {
						// 如果是按键抬起，那么删除最后一个联系人
						toolBar.pendingKeyCode = 0;
						toolBar.contacts.remove(toolBar.contacts.size() - 1);
						toolBar.refreshDisplay();
					}
				}
			}
		
		return ret;
	}

}
