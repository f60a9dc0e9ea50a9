/*
 * Keeps an ordered list of SMS recipient contacts, shown as a comma-separated name summary in one
 * TextView beside an EditText for typing numbers. Typed text becomes contacts through addNumbers,
 * which ContactsToolBarFocusListener calls when the edit loses focus. ContactsToolBarKeyListener
 * removes the last contact when delete is released on an empty edit. Changes to the list are
 * followed by refreshDisplay, which rebuilds the hint and the summary, and getContactsWithInput
 * and getPhoneNumber also count text still in the edit.
 */
package com.renralia.elauncher.sms.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsToolBar extends RelativeLayout {
	
	private TextView listTextView = null;
	EditText inputEdit = null;
	
	/**
	 * Lets a key code other than the event's own count as delete in ContactsToolBarKeyListener,
	 * which resets it to 0 after removing a contact.
	 */
	public int pendingKeyCode = 0 ;
	
	/*按键监听事件，用来判断
	 * 是否按下删除键。
	 */
	private OnKeyListener keyListener = new ContactsToolBarKeyListener(this);
	
	
	
	public ContactsToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);	
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.contacts_tool_bar, this, true);
		listTextView = (TextView) findViewById(R.id.list_textview);
		inputEdit =  (EditText) findViewById(R.id.input_textview);
		inputEdit.setOnFocusChangeListener(new ContactsToolBarFocusListener(this));
		
		inputEdit.setOnKeyListener(keyListener);
		
		inputEdit.setKeyListener(new ContactsToolBarKeyFilter(this));
		
		contacts = new ArrayList<Contact>();
	}

	public void setContactsButtonListener(View.OnClickListener listener) {
		findViewById(R.id.contacts_btn).setOnClickListener(listener);
	}

	public void setListClickListener(View.OnClickListener listener) {
		listTextView.setOnClickListener(listener);
	}
	
	/**
	 * Created in the constructor and also edited directly by ContactsToolBarKeyListener.
	 */
	ArrayList<Contact> contacts ;
	public void setContacts(List<Contact> contacts) {
		this.contacts.clear();
		this.contacts.addAll(contacts);
		refreshDisplay();
	}
	
	public void addContact(Contact contact) {
		
		for( int i = 0 ; i < contacts.size() ; i++) {
			Contact existing = contacts.get(i);

			// Existing contacts without a number are skipped, so they never block an addition; a
			// duplicate gets a toast and is not added.
			if(existing.number != null && existing.number.equals(contact.number)) {
				ToastUtil.makeText(getContext(), R.string.the_contact_exist, Toast.LENGTH_SHORT).show();
				return ;
			}
		}
		contacts.add(contact);
		refreshDisplay();
	}

	public void setInputText(String mobiles, boolean replyCurrent) {
		if (replyCurrent) {
			 
			inputEdit.setText(mobiles);
			// The reply text goes into the edit as typed instead of through addNumbers.
			clearFocus();
		} else {
			addNumbers(mobiles);  
		}
	}
	
	public void addNumbers(String number ) {
		// Splits on ASCII or fullwidth commas, so "138,139,140" gives three numbers; empty pieces,
		// as in "1,,2", are skipped, and each piece goes through addContact, which rejects
		// duplicates.
		String[] nums = number.split(",|\uff0c");
		  
		Log.d("contacts" , "   number :"+ number + "   numbers:"+nums.length);
		
		for( String num :nums ) {
			
			Log.d("contacts" , " split :"+ num);
			if (num.length() == 0) {
				continue;
			}
			Contact contact = ContactsProvider.getInstance(getContext()).getContactByPhone(num);
			if(contact != null) {
			
				addContact(contact);
			}
			else {
				// No stored contact matches, so a bare contact holding only the typed number is
				// added.
				contact = new Contact();
				contact.number = num;
				addContact(contact);
			}
	}
	}
	
	public List<Contact> getContacts(){
		
		// Returns a copy, so callers cannot change the toolbar's list.
		List<Contact> contacts = new ArrayList<Contact>();
		contacts.addAll(this.contacts);
		return contacts ;
	}
	
	public List<Contact> getContactsWithInput(){
		List<Contact> contacts = new ArrayList<Contact>();
		contacts.addAll(this.contacts);
		String input = inputEdit.getText().toString();
		// Non-empty typed text is added whole as one number-only contact, without splitting on
		// commas.
		if( input.length() > 0 ) {
			
			Contact contact = new Contact();
			contact.number = inputEdit.getText().toString();
			contacts.add(contact);			
		}
		
		return contacts ;
		
	}

	/**
	 * The numbers of all recipients, typed input included, joined by ";".
	 */
	public String getPhoneNumber() {
		StringBuilder numbers = new StringBuilder();
		for (Contact contact : getContactsWithInput()) {
			if (numbers.length() > 0) {
				numbers.append(';');
			}
			numbers.append(contact.number);
		}
		return numbers.toString();
	}

	final void refreshDisplay() {
		
		if(contacts.size()  == 0 ) {
			listTextView.setText(null);	inputEdit

			.setHint(getContext().getString(R.string.sms_add_number));
			return ;
		}
		 
		inputEdit.setHint(null);

		if (contacts.size() > 1) {
			// For three contacts the hint reads "...3" followed by the count string.
			String countHint = String.format("...%d%s", contacts.size(), getContext().getString(R.string.sms_c_count));
			inputEdit.setHint(countHint);
		}
		
		StringBuilder stringBuilder = new StringBuilder();
		Paint paint = new Paint();
		paint.setTextSize(listTextView.getTextSize());
		
		int totalwidth = getMeasuredWidth();
		// Integer division: width 1003 gives 200 * 2 = 400. Before the first measure the width is
		// 0, which skips the trimming below.
		int maxWidth = totalwidth / 5 * 2;// 获取最大可显示的长度
		
		for( int i = 0 ; i < contacts.size() ; i++) {
			Contact contact = contacts.get(i);
			stringBuilder.append(contact.getDisplayName());
			// Every name, the last included, is followed by " , ".
			stringBuilder.append(" , ");
		}
		String text =stringBuilder.toString();			
		
		int len = text.length();
		
		// Scans suffixes from the end and keeps the first one wider than maxWidth, so the newest
		// names stay visible; if the whole text fits, it is kept unchanged.
		for ( int i = len -1  ; maxWidth > 0 && i >=0   ; i-- ) {
			if( paint.measureText(text,i,len) > maxWidth ) {
				text = text.substring(i,len) ;
				break ;
			}
		}
		
		listTextView.setText(text);
		
	}
	
	
	public boolean isEmpty() {
		
		return inputEdit.getText().toString().length() == 0  && contacts.size() == 0 ;
	}

	
	public boolean isInputView(View view) {
		return inputEdit.equals(view);
	}
	
	
	public void sendKeyDown(int keyCode) {
		
		// Goes straight to the EditText's onKeyDown rather than through dispatchKeyEvent, so the
		// OnKeyListener set on it is not invoked.
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN , keyCode);
		
		
		inputEdit.onKeyDown(keyCode, keyEvent) ;
		
	}
	

}
