/*
 * Removes whichever view is touched from the owning ContactsSelectEdit on any touch event, and
 * returns false so the event is not consumed.
 */
package com.renralia.elauncher.sms.widget;

import android.view.MotionEvent;
import android.view.View;

class ContactsEditTouchListener implements View.OnTouchListener  {
   final ContactsSelectEdit edit ;
   
   ContactsEditTouchListener(ContactsSelectEdit edit) {
	   this.edit = edit ;
   }

@Override
public boolean onTouch(View v, MotionEvent event) {
	
 edit.removeView(v);
   
	return false;
}
}
