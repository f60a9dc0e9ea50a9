package com.renralia.elauncher.remotelocation.support.network.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.remotelocation.getserial_num.RemoteLocationActivity;

/**
 * Empty activity; used as a helper whose download hands the head image to DownImageService.
 */
public class DownloadHeadImage extends Activity {

    /** Starts the head-image download (saved, then shown by PopActivity) and reports back. */
    public void download(String url, RemoteLocationActivity.CompletionCallback callback) {
        Context context = ELauncherApplication.getContext();
        Intent intent = new Intent(context, DownImageService.class);
        intent.putExtra("imagetype", "headimgeurl");
        intent.putExtra("headurl", url);
        intent.putExtra("nicknamestr", context.getSharedPreferences("bind_device_sucess",
                Context.MODE_PRIVATE).getString("nickname", ""));
        context.startService(intent);
        callback.onCompleted();
    }
}
