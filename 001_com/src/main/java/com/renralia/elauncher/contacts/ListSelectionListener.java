/*
 * Records the highlighted row of ContactsListActivity in its selection field, which
 * ListKeyListener uses to pick whom to dial; losing the selection keeps the old index.
 */
package com.renralia.elauncher.contacts;

import android.view.View;
import android.widget.AdapterView;

class ListSelectionListener implements AdapterView.OnItemSelectedListener {
	final ContactsListActivity activity;
	ListSelectionListener(ContactsListActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selection=position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
