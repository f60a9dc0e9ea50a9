/*
 * A plain LinearLayout with only a Context constructor, for building in code.
 */
package com.renralia.elauncher.sms.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class ContactsLinearLayout extends LinearLayout {

	 
	public ContactsLinearLayout(Context context ) {
		super(context  );
	}
}
