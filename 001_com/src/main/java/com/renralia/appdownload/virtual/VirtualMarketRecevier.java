/*
 * Broadcast receiver that reacts to download errors, the periodic pull alarm, and other broadcasts
 * such as connectivity changes. A download error shows the no-network toast. The pull alarm and
 * every other action ask VirtualCellManager to refresh all cell types if due, and a connectivity
 * change with no network available first stops every download.
 */
package com.renralia.appdownload.virtual;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.renralia.appdownload.alarm.AlarmActions;
import com.renralia.appdownload.c.DeviceInfo;
import com.renralia.appdownload.c.ToastUtils;
import com.renralia.haolauncher.R;

public class VirtualMarketRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // action is checked for null because an intent may carry none; a null action falls to the
        // last branch.
        if (action != null && action.equals(AlarmActions.DOWNLOAD_ERROR_ACTION)) {
            ToastUtils.showToast(context, context.getString(R.string.no_net), Toast.LENGTH_SHORT);
        }else if (action != null && action.equals(AlarmActions.PULL_VIRTUALCELL_ACTION)) {
            Log.i("VirtualMarketRecevier","Received Alarm");
            VirtualCellManager vcm = VirtualCellManager.getInstance(context);
            vcm.startCacheIfDue(VirtualCellManager.TYPE_ALL);
        }else{
            Log.i("VirtualMarketRecevier","others="+action);
            VirtualDownloadManager vdm = VirtualDownloadManager.getInstance(context);
            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (!DeviceInfo.isNetworkAvailable(context)) {
                    vdm.stopAll();//关闭所有下载
                }
            }
            VirtualCellManager vcm = VirtualCellManager.getInstance(context);
            vcm.startCacheIfDue(VirtualCellManager.TYPE_ALL);
        }
    }
}
