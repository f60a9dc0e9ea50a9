package com.renralia.elauncher.phone;

import android.view.View;
import android.widget.AdapterView;

/**
 * Keeps selectedPosition equal to the selected list position for the call key. When nothing is selected,
 * the previous value is left in place.
 */
class ItemSelectedListener implements AdapterView.OnItemSelectedListener{
    final PhoneListActivity activity;
    ItemSelectedListener(PhoneListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedPosition = position;
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
