/*
 * Receiver that reloads the AlbumManager singleton on any broadcast delivered to it; the intent's
 * action and extras are not examined.
 */
package com.renralia.elauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvaria.gallery.album.AlbumManager;

class GalleryRefreshReceiver extends BroadcastReceiver {

    final ELauncherApplication application;

    GalleryRefreshReceiver(ELauncherApplication application) {
        this.application = application;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AlbumManager.getInstance().reload();
    }
}
