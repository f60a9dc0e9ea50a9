/*
 * A GridView whose onMeasure collapses its height to zero when the adapter is empty. It also has
 * helpers that inflate contact chips tagged with their Contact and remove the first child whose
 * tag equals a given contact. Touching a chip removes it through ContactsGridTouchListener.
 */
package com.renralia.elauncher.sms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.haolauncher.R;

public class ContactsSelectGrid extends GridView {


	public ContactsSelectGrid(Context context, AttributeSet attrs ) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
		// An adapter must be set before measuring; the width from super.onMeasure is kept, and
		// only the height is forced to 0 when the adapter is empty.
		int count = getAdapter().getCount();
		Log.d("sms" , " getcount :"+ count) ;
		if( count == 0) {
			setMeasuredDimension(getMeasuredWidth(), 0);
		}
		
		Log.d("sms" , "onMeasure :"+ getMeasuredWidth() + " ," + getMeasuredHeight());
		
	}
	
	public void removeContact(Contact contact) {
		 
		int count = getChildCount();
		 
		 int i = 0 ;
		 for(i = 0 ; i < count ; i++) {
			 View v = getChildAt(i);
			 Object  tag = v.getTag();
			 // contact must be non-null; only the first equal tag is removed, and later duplicates
			 // stay.
			 if(contact.equals(tag)) {
				 removeView(v);
				 break ;
			 }
		 }
		 	
	}
	
	public void addContact(Contact contact) {
		
		TextView view = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.contacts_textview,  null);
		view.setText(contact.getDisplayName());
	
		addView(view);
		
		requestLayout();
		view.setTag(contact);
		view.setOnTouchListener(new ContactsGridTouchListener(this));
	}
	
}
