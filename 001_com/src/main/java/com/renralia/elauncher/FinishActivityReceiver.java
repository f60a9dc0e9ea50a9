/*
 * Finishes the DalvoTor it holds when it receives the finish_activity action. This lets other
 * screens, such as the exit settings dialog, close it by broadcast.
 */
package com.renralia.elauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
    final DalvoTor service;

    FinishActivityReceiver(DalvoTor service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("finish_activity"))
            service.finish();
    }
}
