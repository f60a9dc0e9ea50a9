package com.renralia.elauncher.contacts;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renralia.haolauncher.R;

/**
 * The contact list. Row 0 is the search header, which opens the A-Z index; a long press opens the
 * edit/delete menu and the create button the storage menu. Started from a desktop slot, the slot's
 * "contacts_id" is handed on to the search so that a picked contact fills that slot.
 */
public class ContactsListActivity extends Activity implements AdapterView.OnItemClickListener {
	ContactsAdapter adapter;
	int selectedPosition;
	int selection;
	/** The long-press menu: 0 edit, 1 delete. */
	AdapterView.OnItemClickListener itemClickListener = new ContactsClickListener(this);
	/** The create menu: SIM1 / SIM2 / phone. */
	AdapterView.OnItemClickListener createItemClickListener = new ListItemClickListener(this);
	private BroadcastReceiver finishReceiver = new ListFinishReceiver(this);
	private String shortcutId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_list);
		SimManagerDelegate.getInstance(this);
		long slot = getIntent().getLongExtra("contacts_id", -1);
		if (slot != -1) {
			shortcutId = String.valueOf(slot);
		}
		adapter = new ContactsAdapter(this);
		ListView listView = (ListView) findViewById(R.id.contacts_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(new ContactsLongClickListener(this));
		listView.setOnItemSelectedListener(new ListSelectionListener(this));
		listView.setOnKeyListener(new ListKeyListener(this));
		findViewById(R.id.contacts_create).setOnClickListener(new ListCreateClickListener(this));
		IntentFilter filter = new IntentFilter("finish_activity");
		filter.addAction("finish_add_contact");
		registerReceiver(finishReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			Intent intent = new Intent(this, ContactsSearchActivity.class);
			intent.putExtra("shortcut_id", shortcutId);
			startActivity(intent);
		} else {
			Contact contact = (Contact) adapter.getItem(position);
			Intent intent = new Intent(this, ContactsActionActivity.class);
			intent.putExtra("contact_id", contact.dataId);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}
