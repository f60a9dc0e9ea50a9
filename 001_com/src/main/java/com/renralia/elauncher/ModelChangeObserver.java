/*
 * Content observer that, on each change notice delivered through the given handler, makes the
 * application's launcher model reload unread counts with true.
 */
package com.renralia.elauncher;

import android.database.ContentObserver;
import android.os.Handler;

class ModelChangeObserver extends ContentObserver {

    final ELauncherApplication application;

    ModelChangeObserver(ELauncherApplication application, Handler handler) {
        super(handler);
        this.application = application;
    }

    @Override
    public void onChange(boolean selfChange) {
        application.launcherModel.loadUnreadCounts(application, true);
    }

}
