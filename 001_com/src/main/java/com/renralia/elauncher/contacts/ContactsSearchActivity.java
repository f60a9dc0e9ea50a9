package com.renralia.elauncher.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.renralia.haolauncher.R;

/**
 * The A-Z index of the contacts; a letter opens the contacts filed under it. "shortcut_id", the
 * desktop slot being filled, is handed on.
 */
public class ContactsSearchActivity extends Activity {
	ContactsIndexAdapter adapter;
	String shortcutId;
	private BroadcastReceiver finishReceiver = new FinishReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_index);
		shortcutId = getIntent().getStringExtra("shortcut_id");
		adapter = new ContactsIndexAdapter(this);
		adapter.refresh();
		ListView listView = (ListView) findViewById(R.id.contacts_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchResultClickListener(this));
		registerReceiver(finishReceiver, new IntentFilter("finish_add_contact"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}
