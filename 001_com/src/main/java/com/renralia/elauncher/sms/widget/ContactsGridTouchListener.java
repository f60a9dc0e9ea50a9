/*
 * Removes whichever view is touched from the owning ContactsSelectGrid on any touch event, and
 * returns false so the event is not consumed.
 */
package com.renralia.elauncher.sms.widget;

import android.view.MotionEvent;
import android.view.View;

class ContactsGridTouchListener implements View.OnTouchListener  {
   final ContactsSelectGrid grid ;
   
   ContactsGridTouchListener(ContactsSelectGrid grid) {
	   this.grid = grid ;
   }

@Override
public boolean onTouch(View v, MotionEvent event) {
	
 grid.removeView(v);
   
	return false;
}
}
