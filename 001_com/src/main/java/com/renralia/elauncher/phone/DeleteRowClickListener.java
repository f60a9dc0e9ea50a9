/*
 * Deletes one missed-call row by the position captured when the listener was made, redraws the
 * list, and closes the screen once no missed calls remain.
 */
package com.renralia.elauncher.phone;

import android.view.View;

class DeleteRowClickListener implements View.OnClickListener {
    final MissCallActivity.MissedCallAdapter adapter;
    final int position;

    DeleteRowClickListener(MissCallActivity.MissedCallAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With an empty adapter, nothing is removed or refreshed.
        if (adapter.getCount() != 0) {
            MissCallActivity.missedCalls.remove(position);
            adapter.missCallActivity.refreshList();
            if (MissCallActivity.missedCalls.size() == 0) {
                adapter.missCallActivity.finish();
            }
        }
    }
}
