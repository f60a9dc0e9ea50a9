/*
 * Clear-all button of the missed-call screen. It empties the shared static
 * MissCallActivity.missedCalls list, removing every entry including duplicates, then finishes the
 * activity.
 */
package com.renralia.elauncher.phone;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class ClearAllClickListener implements View.OnClickListener {

    final MissCallActivity activity;

    ClearAllClickListener(MissCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<MissCallItem> selected = new ArrayList<>();
        for (MissCallItem item : MissCallActivity.missedCalls) {
            selected.add(item);
        }
        MissCallActivity.missedCalls.removeAll(selected);
        activity.finish();
    }
}
