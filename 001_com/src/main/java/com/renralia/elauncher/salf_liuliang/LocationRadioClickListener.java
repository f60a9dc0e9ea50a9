package com.renralia.elauncher.salf_liuliang;

import android.view.View;
import android.widget.RadioButton;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;

class LocationRadioClickListener implements View.OnClickListener  {


    final int position;
    final RadioButton radioButton;
    final NumberLocationActivity.ProvinceAdapter adapter;



    LocationRadioClickListener(NumberLocationActivity.ProvinceAdapter provinceAdapter, int id, RadioButton radioButton1) {
        adapter = provinceAdapter;
        position = id;
        radioButton = radioButton1;
    }

    @Override
    public void onClick(View v) {
        boolean b = true;
        // "locClickFirst" holds the last clicked position. A click on a new position resets
        // selectedIndex to 0.
        if (position != PrefsUtils.getInt2(adapter.activity.getApplicationContext(), "locClickFirst")) {
            // Position 0 always ends up checked.
            if (position == 0) {
                PrefsUtils.setInt(adapter.activity.getApplicationContext(), "locClickFirst", position);
                adapter.selectedPos = 0;
            } else {
                // The flag key is the prefix plus the position, for example "location_onoff3".
                b = !PrefsUtils.getBoolean2(adapter.activity.getApplicationContext(), new StringBuilder().append(Constants.LOCATION_ON_OFF).append(position).toString());
                PrefsUtils.setInt(adapter.activity.getApplicationContext(), "locClickFirst", position);
                adapter.selectedPos = 0;
            }
        } else if (adapter.selectedPos % 2 == 0) {
            if (position == 0) {
                PrefsUtils.setInt(adapter.activity.getApplicationContext(), "locClickFirst", position);
                adapter.selectedPos = 0;
            } else {
                b = PrefsUtils.getBoolean2(adapter.activity.getApplicationContext(), new StringBuilder().append(Constants.LOCATION_ON_OFF).append(position).toString());
                adapter.selectedPos++;
            }
        } else {
            b = !PrefsUtils.getBoolean2(adapter.activity.getApplicationContext(), new StringBuilder().append(Constants.LOCATION_ON_OFF).append(position).toString());
        }
        if (b) {
            PrefsUtils.setString(adapter.activity.getApplicationContext(), Constants.NUMBER_LOCATION, adapter.tempList[position]);
        } else {
            // Unchecked stores an empty location.
            PrefsUtils.setString(adapter.activity.getApplicationContext(), Constants.NUMBER_LOCATION, "");
        }
        PrefsUtils.setInt(adapter.activity.getApplicationContext(), "clickpostion", position);
        radioButton.setChecked(b);
        adapter.activity.saveLocationSwitch(adapter.tempList, position, b);
        adapter.notifyDataSetChanged();
        // The screen closes after every click.
        adapter.activity.activity.finish();
    }


}
