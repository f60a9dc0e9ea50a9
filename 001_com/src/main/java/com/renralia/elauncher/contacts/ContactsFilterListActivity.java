package com.renralia.elauncher.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.renralia.haolauncher.R;

/**
 * The contacts whose initial is "filter_key". With a "shortcut_id" (groupId) a tap puts the
 * contact into that desktop slot, otherwise it opens the contact's card.
 */
public class ContactsFilterListActivity extends Activity {
	ContactLetterAdapter adapter;
	String groupId;
	int selection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_index);
		groupId = getIntent().getStringExtra("shortcut_id");
		adapter = new ContactLetterAdapter(this, getIntent().getStringExtra("filter_key"));
		adapter.filterByInitial();
		ListView listView = (ListView) findViewById(R.id.contacts_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new FilterListItemClickListener(this));
		listView.setOnItemSelectedListener(new FilterListSelectionListener(this));
		listView.setOnKeyListener(new FilterListKeyListener(this));
	}
}
