/*
 * Opens ContactsFilterListActivity for the tapped index row, passing the row's key as "filter_key"
 * along with the search activity's shortcutId, then speaks the key.
 */
package com.renralia.elauncher.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.renralia.elauncher.speech.TtsManager;

/**
 * 搜索后建入通讯录的相关操作
 * @see SearchResultClickListener#onItemClick(AdapterView, View, int, long)
 */
class SearchResultClickListener implements OnItemClickListener {
	final ContactsSearchActivity activity;

	SearchResultClickListener(ContactsSearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Items here are key strings, as ContactsIndexAdapter returns them, and an item of any
		// other type would fail this cast.
		String keyStr = (String) activity.adapter.getItem(pos);
		Intent intent = new Intent(activity, ContactsFilterListActivity.class);
		intent.putExtra("filter_key", keyStr);
		intent.putExtra("shortcut_id", activity.shortcutId);
		activity.startActivity(intent);
			TtsManager.getInstance(activity.getBaseContext()).speak(keyStr);
		
		
		
	}
}
