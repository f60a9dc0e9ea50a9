/*
 * Handles a tap on a row's status icon by choosing, from the item's download and install state,
 * what the adapter's activity should do. A running download is paused and a paused one is resumed,
 * each also bumping the activity's pageIndex. Otherwise an installed app is updated or opened, and
 * an app that is not installed goes to the activity's onItemClick.
 */
package com.renralia.appdownload.view;

import android.util.Log;
import android.view.View;

import com.renralia.appdownload.c.AppUtils;

class ItemClickListener implements View.OnClickListener{
    /**
     * The item and position are fixed when getView binds the row, so a tap reports the values from
     * that bind.
     */
    final AppItem info;
    final int position;
    final AppListAdapter adapter;

    ItemClickListener(
            final AppListAdapter adapter,
            final AppItem info, final int position){

        this.adapter = adapter;
        this.info = info;
        this.position = position;

    }
    @Override
    public void onClick(View view){
        Log.i("listdebugssss","info.title:"+info.title);
        if (info != null && info instanceof AppItem) {
            AppItem appItem = info;
            // isDownloading together with isPaused means resume; isDownloading alone means pause.
            // Both flags are read from the item at tap time.
            if(appItem.isDownloading && appItem.isPaused){//继续下载
                adapter.activity.onResume(appItem, position);
                adapter.activity.pageIndex++;
            }else if(appItem.isDownloading && !appItem.isPaused){//暂停下载
                adapter.activity.onPause(appItem, position);
                adapter.activity.pageIndex++;
            }else{
                // If installed and isNewerVersion reports true, the activity hears about the tap
                // only when installDownloadedApk returns false. If isNewerVersion is false, the
                // app is opened instead.
                if (AppUtils.isPackageInstalled(adapter.context, appItem.packageName)) {
                    if(AppUtils.isNewerVersion(adapter.context, appItem.intent, appItem.version)){
                        Log.i("listdebugsss","\u5df2\u5b89\u88c5\u76f4\u63a5\u6253\u5f001111");
                        if (!AppUtils.installDownloadedApk(adapter.context, appItem)) {
                            adapter.activity.onItemClick(appItem, position);//可升级
                        }
                    }else {//已安装且无需升级
                        Log.i("listdebugsss","\u5df2\u5b89\u88c5\u76f4\u63a5\u6253\u5f002222");
                        adapter.activity.openInstalledApp(appItem.packageName, appItem);
                    }
                }else{
                    adapter.activity.onItemClick(appItem, position);
                }
            }

        }

    }
}
