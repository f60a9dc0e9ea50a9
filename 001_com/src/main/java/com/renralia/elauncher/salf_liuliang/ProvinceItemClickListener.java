/*
 * Reacts to a tap in the province ListView by letting the activity mark the row through
 * selectItem, then stores that province name as NUMBER_LOCATION.
 */
package com.renralia.elauncher.salf_liuliang;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.haolauncher.R;

class ProvinceItemClickListener implements AdapterView.OnItemClickListener {

    final NumberLocationActivity activity;
    String[] provinces;

    ProvinceItemClickListener(NumberLocationActivity numberLocationActivity) {
        activity = numberLocationActivity;
        // The province array is read once here; which must index into it, so the list must be
        // built from the same array or provinces[which] can throw.
        provinces = numberLocationActivity.getResources().getStringArray(R.array.province);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int which, long id) {
        activity.selectItem((ListView) parent, provinces, which);
        PrefsUtils.setString(activity.getApplicationContext(), Constants.NUMBER_LOCATION, provinces[which]);
    }
}
