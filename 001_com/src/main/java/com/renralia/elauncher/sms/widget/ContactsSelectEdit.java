/*
 * Shows chosen contacts as chip TextViews flowed in wrapping rows ahead of a single-line EditText.
 * addContact records the contact, inflates a chip tagged with it and inserts it before the last
 * child, so the input stays at the end. Touching a chip removes it through
 * ContactsEditTouchListener. onMeasure counts wrapped rows to grow the height, and onLayout places
 * the chips left to right, both using spacing as the gap.
 */
package com.renralia.elauncher.sms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.haolauncher.R;

import java.util.ArrayList;

public class ContactsSelectEdit extends FrameLayout{


	private EditText  inputEdit ;
	ArrayList<Contact> selectedContacts = new  ArrayList<Contact>() ;

	/**
	 * Gap in pixels between chips and between rows; onMeasure also adds it to each chip width and
	 * to the base height.
	 */
	int spacing = 10 ;
	
	public ContactsSelectEdit(Context context) {
		super(context);
	}
	
	public ContactsSelectEdit(Context context,AttributeSet attrs) {
		
		super(context,attrs);
		// Only the attribute constructor creates the input, and it is the last child that
		// addContact inserts before.
		inputEdit = new EditText(context);
		inputEdit.setMaxLines(1);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT , LayoutParams.WRAP_CONTENT) ;
		addView(inputEdit) ;
	}
	
	public void removeContact(Contact contact) {
		 int count = getChildCount();
		
		 
		 int i = 0 ;
		 for(i = 0 ; i < count ; i++) {
			 View v = getChildAt(i);
			 Object  tag = v.getTag();
			 // The tag is the Contact set in addContact; contact must be non-null, and only the
			 // first match is removed.
			 if(contact.equals(tag)) {
				 removeView(v);
				 break ;
			 }
		 }
		 
	}
	
	public void addContact(Contact contact) {
		
		selectedContacts.add(contact);
		TextView view = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.contacts_textview,  null);
		view.setText(contact.getDisplayName());
	
		addView(view,getChildCount() - 1 );	//在输入框之前
		
		requestLayout();
		view.setTag(contact);
		view.setOnTouchListener(new ContactsEditTouchListener(this));
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		int count = getChildCount();
		int row = 0 ;
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        
		 int maxHeight = spacing ;
        
        
        int rowLength = 0 ; 
        int width = getMeasuredWidth();
        int height = getMeasuredHeight() + spacing ;
        
        Log.d("contacts" , "onMeasure count: "+ count);
        int i = 0 ;
        for (i = 0; i < count; i++) {
            View v = getChildAt(i);
            
            // Zero parent specs are UNSPECIFIED with size 0, so each child first gets its natural
            // size.
            measureChildWithMargins(v, 0, 0, 0, 0);
            if( v instanceof TextView) {
            	int w = v.getMeasuredWidth();
            	// With width 300 and 90-pixel chips, each chip counts 100, so rowLength goes 100,
            	// 200; then 300 is not below 300, so row becomes 1 and rowLength restarts at 100.
            	w = w + spacing;
            	
            	maxHeight = v.getMeasuredHeight();
            	maxHeight = maxHeight + spacing ;
            	// 当前行放不下时换行
            	if( rowLength + w < width  ) {
            		rowLength += w ;
            		
            	}
            	else {
            		row ++ ;
            		rowLength = w ;
            	} 
            	
            	Log.d("contacts" , "onMeasure text :"+w + " , " + maxHeight);
            }
            else {
            	
            	// A lone input may use the full width; otherwise it first gets what is left of the
            	// current row.
            	if(count == 1)
            		measureChildWithMargins(v,MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),0,height,0);
            	else {
                    measureChildWithMargins(v, MeasureSpec.makeMeasureSpec(width - rowLength  - spacing, MeasureSpec.AT_MOST), 0, height, 0);
                
                    // If squeezing into the leftover width makes the input taller than the base
                    // height, it is remeasured at nearly full width and counts as one more row.
                    if( v.getMeasuredHeight() > height) {
                	    measureChildWithMargins(v,MeasureSpec.makeMeasureSpec(width - spacing, MeasureSpec.AT_MOST), 0, height, 0);
                	
                	    row++;
                    }
            	}
            	
            }
            
        }

        
        // Example: measured height 50 gives height 60; chips 40 high give maxHeight 50, so one
        // wrapped row yields 60 + 50 = 110.
        setMeasuredDimension(width,  height + maxHeight * row);
        Log.d("contacts" , "onMeasure :"+width + " , " + height + maxHeight * row + " index :" + row);
        
	}
	
	
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
    	int count = getChildCount();
    	
        int width = r - l ;
        int height = b - t ;
        
        Log.d("contacts" , "onLayout count: "+ count);
        Log.d("contacts" , "onLayout:"+ l +" ," + t + " ," + r + " ,"+ b);
        // Children are placed in this view's own coordinates, which start at 0.
        int top = 0;
        int i = 0 ;
        
        int left  = 0;
        for (i = 0; i < count; i++) {
            View v = getChildAt(i);
            
            int w = 0;
            int h = 0;
            if( v instanceof TextView) {
            	w = v.getMeasuredWidth();
            	h = v.getMeasuredHeight();
            	
            	// Uses the same strict wrap rule as onMeasure. A wrapped chip restarts at 0 and
            	// moves down by spacing plus its own height.
            	if( left + w < width ) {
              		 // With width 300 and 90-pixel chips, lefts are 0, 100 and 200 (200 + 90 <
              		 // 300); the fourth starts at 300 and wraps.
              		 v.layout(left, top, left + w, h + top);
              		 left += (spacing + w );
            	}
            	else {
            		// 换到下一行
            		 top = top + spacing + h;
            		
                  	 v.layout(0 , top , w, h + top);
                  	 left = spacing + w ;
            	}
            }
            else {
            	w = v.getMeasuredWidth();
            	h = v.getMeasuredHeight();
            }
        }
        
    }

	
}
