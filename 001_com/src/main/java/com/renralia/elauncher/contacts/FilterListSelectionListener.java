/*
 * Keeps ContactsFilterListActivity's selection index in step with the highlighted row, which
 * FilterListKeyListener reads to pick whom to dial. When nothing is selected, the last index
 * stays.
 */
package com.renralia.elauncher.contacts;

import android.view.View;
import android.widget.AdapterView;

class FilterListSelectionListener implements AdapterView.OnItemSelectedListener {
	final ContactsFilterListActivity activity;
	FilterListSelectionListener(ContactsFilterListActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selection = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
