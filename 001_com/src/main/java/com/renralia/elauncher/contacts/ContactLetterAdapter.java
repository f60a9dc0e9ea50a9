/*
 * List adapter holding the contacts whose name initial equals one fixed letter. filterByInitial
 * rebuilds the list from ContactsProvider. Each initial is the first pinyin letter of the display
 * name's first character, or that character itself when the pinyin search finds nothing,
 * upper-cased before the comparison. Rows show only the display name.
 */
package com.renralia.elauncher.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class ContactLetterAdapter extends BaseAdapter {
	private Context context=null;
	/**
	 * Compared with equals against a single upper-cased character, so it must be one upper-case
	 * character for anything to match.
	 */
	private String letter=null;	
	private List<Contact> items=null;

	public ContactLetterAdapter(Context context, String letter) {
		super();
		this.context = context;
		this.items=new ArrayList<Contact>();
		this.letter =  new String(letter);
	}
	
	public void filterByInitial(){
		ContactsProvider contactsProvider = ContactsProvider.getInstance(context);
		this.items.clear();
		List<Contact> contacts=contactsProvider.getContacts();
		
		for(int i=0;i<contacts.size();i++){
			Contact contact=contacts.get(i);

			String initial = null;
			// Only the first character is looked up, and the first search result wins. An empty
			// display name makes substring(0, 1) throw.
			ArrayList<PinyinIndex.PinyinEntry> results = PinyinIndex.getInstance().search(
					contact.getDisplayName().substring(0, 1));
			if (results != null && results.size() > 0) {
				initial = results.get(0).pinyin.substring(0, 1);
			} else {
				initial = null;
			}

			// Example: a name starting with "a" that the index does not know gives the initial
			// "a", which becomes "A" below.
			if (initial == null) {
				initial = contact.getDisplayName().substring(0, 1);
			}
			
			initial = initial.toUpperCase();

			if (this.letter.equals(initial)) {
				this.items.add(contact);
			}
		}

		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift every time the list is filtered again.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			LayoutInflater inflater=LayoutInflater.from(context);
			convertView=inflater.inflate(R.layout.contacts_filter_item, null);
		}
		bindView(convertView,position);
		return convertView;
	}
	
    private void bindView(View view,int position){
    	Contact item=items.get(position);
    	TextView nameText=(TextView) view.findViewById(R.id.text_contact_name);
    	nameText.setText(item.getDisplayName());
		
	}

}
