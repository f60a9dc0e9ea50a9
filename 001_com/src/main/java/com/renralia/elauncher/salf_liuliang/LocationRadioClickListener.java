/*
 * Handles a click on one radio row of the province list by deciding whether that row ends up
 * checked. The decision uses three pieces of state: the last-clicked position stored under
 * "locClickFirst", the adapter's selectedPos parity counter and the stored per-row flag. The
 * result is written back as the chosen location string, the clicked position and the radio state,
 * and is passed to saveLocationSwitch. The adapter is then refreshed and adapter.activity.activity
 * is finished.
 */
package com.renralia.elauncher.salf_liuliang;

import android.view.View;
import android.widget.RadioButton;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;

class LocationRadioClickListener implements View.OnClickListener  {


    final int position;
    final RadioButton radioButton;
    final NumberLocationActivity.ProvinceAdapter adapter;



    LocationRadioClickListener(NumberLocationActivity.ProvinceAdapter provinceAdapter, int position, RadioButton radioButton) {
        adapter = provinceAdapter;
        this.position = position;
        this.radioButton = radioButton;
    }

    @Override
    public void onClick(View v) {
        boolean checked = true;
        // A click on a row other than the last clicked one resets selectedPos to 0. For row 0,
        // checked stays true; otherwise it is the inverse of the flag stored under LOCATION_ON_OFF
        // plus the position, e.g. "location_onoff3".
        if (position != PrefsUtils.getInt(adapter.activity.getApplicationContext(), "locClickFirst")) {
            if (position == 0) {
                PrefsUtils.setInt(adapter.activity.getApplicationContext(), "locClickFirst", position);
                adapter.selectedPos = 0;
            } else {
                checked = !PrefsUtils.getBoolean(adapter.activity.getApplicationContext(), new StringBuilder().append(Constants.LOCATION_ON_OFF).append(position).toString());
                PrefsUtils.setInt(adapter.activity.getApplicationContext(), "locClickFirst", position);
                adapter.selectedPos = 0;
            }
        } else if (adapter.selectedPos % 2 == 0) {
            if (position == 0) {
                PrefsUtils.setInt(adapter.activity.getApplicationContext(), "locClickFirst", position);
                adapter.selectedPos = 0;
            } else {
                checked = PrefsUtils.getBoolean(adapter.activity.getApplicationContext(), new StringBuilder().append(Constants.LOCATION_ON_OFF).append(position).toString());
                adapter.selectedPos++;
            }
        } else {
            checked = !PrefsUtils.getBoolean(adapter.activity.getApplicationContext(), new StringBuilder().append(Constants.LOCATION_ON_OFF).append(position).toString());
        }
        if (checked) {
            PrefsUtils.setString(adapter.activity.getApplicationContext(), Constants.NUMBER_LOCATION, adapter.tempList[position]);
        } else {
            PrefsUtils.setString(adapter.activity.getApplicationContext(), Constants.NUMBER_LOCATION, "");
        }
        PrefsUtils.setInt(adapter.activity.getApplicationContext(), "clickpostion", position);
        radioButton.setChecked(checked);
        adapter.activity.saveLocationSwitch(adapter.tempList, position, checked);
        adapter.notifyDataSetChanged();
        adapter.activity.activity.finish();
    }


}
