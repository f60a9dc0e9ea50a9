/*
 * Passes a tap on an entry of the custom menu dialog to the activity's onOptionsItemSelected, then
 * closes that dialog.
 */
package com.renralia.elauncher.sms;

import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final BaseActivity activity;




    MenuItemClickListener(BaseActivity activity) {

        super();

        this.activity = activity; 

    }

    


    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Each item view's tag must hold its MenuItem, or this cast throws ClassCastException.
        activity.onOptionsItemSelected((android.view.MenuItem) view.getTag());

        activity.menuDialog.dismiss();

    }




}
