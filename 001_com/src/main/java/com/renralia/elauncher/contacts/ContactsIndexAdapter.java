/*
 * Builds a letter index over all contacts. refresh() loads ContactsProvider's list, files each
 * contact under an uppercase key, writes that key onto the contact and then sorts the keys. Each
 * row shows one key together with the distinct first characters of the display names filed under
 * it, so getItem returns the key string, not a contact. The constructor starts empty, so refresh()
 * must run before any rows exist.
 */
package com.renralia.elauncher.contacts;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 按首字母分组的通讯录索引列表适配器
 */
public class ContactsIndexAdapter extends BaseAdapter {
	private Context context;
	private List<Contact> contacts;
	/**
	 * Sorted keys; a row position indexes into this list.
	 */
	private List<String> sectionKeys;
	/**
	 * Maps each key to its contacts, kept in the order the provider returned them.
	 */
	private HashMap<String, List<Contact>> sections;

	public ContactsIndexAdapter(Context context) {
		this.context = context;
		this.contacts = new ArrayList<Contact>();
		this.sectionKeys = new ArrayList<String>();
		this.sections = new HashMap<String, List<Contact>>();
	}

	/**
	 * Groups contacts by the uppercase first letter of their name. That letter comes from the
	 * first pinyin entry of the name's first character when PinyinIndex has one, otherwise from
	 * the character itself. A first character with pinyin "zhang" goes under "Z"; "alice" goes
	 * under "A"; a contact without a name goes under its number.
	 */
	public void refresh() {
		ContactsProvider provider = ContactsProvider.getInstance(context);
		contacts.clear();
		contacts.addAll(provider.getContacts());

		sectionKeys.clear();
		sections.clear();

		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = contacts.get(i);
			// Only the first character of the display name is looked up, and only the first letter
			// of the first pinyin entry is used.
			ArrayList<PinyinIndex.PinyinEntry> list = PinyinIndex.getInstance().getEntries(
					contact.getDisplayName().substring(0, 1));
			String firstChar = null;
			if (list != null && list.size() > 0) {
				firstChar = list.get(0).pinyin.substring(0, 1);
			}
			if (firstChar == null) {
				firstChar = contact.getDisplayName().substring(0, 1);
			}

			firstChar = firstChar.toUpperCase();
			// Stored on the shared Contact object so that other code can read its section without
			// recomputing it.
			contact.sectionKey = firstChar;
			List<Contact> value = sections.get(firstChar);
			if (value == null) {
				value = new ArrayList<Contact>();
				value.add(contact);
				sections.put(firstChar, value);
				Log.d("contacts", "new ArrayList for hashMap :"
						+ firstChar + " value :" + contact.getName());
			} else {
				value.add(contact);
				Log.d("contacts", "value for hashMap :" + firstChar
						+ "  value:" + contact.getName());
			}
		}

		// Keys sort by String natural order, so a digit key such as "1" comes before "A".
		sectionKeys.addAll(sections.keySet());
		Collections.sort(sectionKeys);
		Log.d("contacts", "mapvalue:" + sections);
		notifyDataSetChanged();

	}

	public Object getItem(int position) {
		return sectionKeys.get(position);
	}

	public int getCount() {
		return sectionKeys.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// There is only one row layout, so any recycled view can be refilled as it is.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contacts_search_item, null);
		}
		fillItem(convertView, position);

		return convertView;
	}

	private void fillItem(View v, int position) {
		TextView name = (TextView) v.findViewById(R.id.text_contact_name);
		TextView pinyin = (TextView) v.findViewById(R.id.pinyin_view);
		pinyin.setText(sectionKeys.get(position));
		name.setText(getSectionText(position));
		Log.d("contacts", "fillItem:" + position);
	}

	/**
	 * Builds the row text from the first character of each display name in the section, skipping
	 * repeats. If Alice, Adam and alex share a section the result is "A a ", because the repeat
	 * check is case-sensitive and every kept character is followed by a space.
	 */
	private String getSectionText(int position) {
		String key = sectionKeys.get(position);
		List<Contact> listValues = sections.get(key);
		StringBuilder sb = new StringBuilder();
		Log.d("contacts",
				"listSize :" + listValues.size() + " for key:" + key);
		for (int i = 0; i < listValues.size(); i++) {
			Log.d("contacts",
					"getItemText: " + position + " ,"
							+ listValues.get(i).getName());
			char ch = listValues.get(i).getDisplayName().charAt(0);
			if (sb.indexOf("" + ch) >= 0) {
				Log.d("contacts", "remove the same firstName :"
						+ ch);
				continue;
			}
			sb.append(ch);
			sb.append(" ");
		}
		return sb.toString();
	}
}
