/*
 * Feeds a list of downloadable apps where each row shows the item's icon, title, size in
 * megabytes, a status icon and a progress bar. getView reuses rows through a ViewHolder kept as
 * the view's tag. It picks the status icon from three checks: whether the package is installed,
 * whether a newer version is offered, and whether a matching APK already sits in the download
 * directory. Each status icon gets its own ItemClickListener carrying the item and position, which
 * sends the tap back to the owning activity. setItems swaps the list and redraws.
 */
package com.renralia.appdownload.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renralia.appdownload.act.BaseACT;
import com.renralia.appdownload.c.AppConstants;
import com.renralia.appdownload.c.AppUtils;
import com.renralia.appdownload.c.DeviceInfo;
import com.renralia.haolauncher.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class AppListAdapter extends BaseAdapter {

    Context context;
    /**
     * Set only when the constructor's context is a BaseACT. ItemClickListener calls into it on
     * every tap, so taps need such a context.
     */
    BaseACT activity;
    /**
     * May be null, in which case getCount reports 0 and getItemAt returns null.
     */
    private ArrayList<AppItem> items = null;

    private Animation shakeAnimation;
    private final LayoutInflater inflater;


    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public AppListAdapter(Context context, ArrayList<AppItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;

        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_anim);

        if(context instanceof BaseACT){
            activity = (BaseACT) context;
        }
    }


    private boolean editMode;

    /**
     * Redraws every visible row through notifyDataSetChanged so the new mode shows at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }


    @Override
    public int getCount() {
        return null != items ? items.size() : 0;
    }

    /**
     * Returns null instead of throwing when items is null or the index is at or past the end, e.g.
     * index 3 of a 3-item list.
     */
    public AppItem getItemAt(int index) {
        return null != items && items.size() > index ? items.get(index) : null;
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AppItem info = this.getItemAt(position);

        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row gets them
        // back from its tag, so scrolling skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.more_app_item_view, parent, false);

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.moreIconView);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.moreAppMainLayout);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.moreLoadProgress);
            holder.title = (TextView) convertView.findViewById(R.id.moreTitleView);
            holder.sizeText = (TextView) convertView.findViewById(R.id.moreSizeView);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.item_image);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With no item at this position, the row is returned as inflated or as last bound,
        // untouched.
        if(info == null)
            return convertView;

        holder.icon.setImageBitmap(info.getIcon());
        holder.title.setText(info.title+"");

        // info.size is turned into megabytes and rounded half-up to two places: 5452595 gives
        // 5.1999998, then 5.20, shown as "5.2MB" because float printing drops the trailing zero.
        float fileSize = (float)(info.size / 1024.0 / 1024.0);
        BigDecimal size = new BigDecimal(fileSize).setScale(2, BigDecimal.ROUND_HALF_UP);
        float scale =size.floatValue();

        holder.sizeText.setText(scale+"MB");


        //是否安装
        Log.i("listdebugssss","info.title:"+info.title+",info.mVersion:"+info.version);
        // An installed package shows the download icon only when isNewerVersion reports an update;
        // otherwise the status icon is cleared.
        if(AppUtils.isPackageInstalled(context, info.packageName)) {//已安装
            if(AppUtils.isNewerVersion(context, info.intent, info.version)) {
                holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_normal));//可升级
            } else {
                holder.statusIcon.setImageDrawable(null);//已安装
            }
        } else {
            // Only reads the downloaded file, as installDownloadedApk does; a tap installs it.
            PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(AppConstants.APK_DIR
                    + info.intent.getComponent().getPackageName() + ".apk", PackageManager.GET_ACTIVITIES);
            // The archive path is APK_DIR plus the package of info.intent's component plus ".apk".
            // The file counts as ready when it parses as a package and compareVersionNames of the
            // listed version against the archive's versionName is zero or less. A missing or
            // unreadable file gives null and so is not ready.
            boolean apkReady = apkInfo != null && AppUtils.compareVersionNames(info.version, apkInfo.versionName) <= 0;
            Log.i("listdebugssss","info.title:"+info.title+",info.mVersion:"+info.version+",apkReady:"+apkReady);
            if(apkReady) {
                holder.statusIcon.setImageDrawable(null);//已下载，直装
            } else {
                holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.download_normal));//未下载，未安装
            }
        }


        //继续下载/点击下载/正在下载
        ItemClickListener clickListener = new ItemClickListener(this, info, position);
        // A fresh listener is set on every bind, so a recycled row never acts on the item it
        // showed before.
        holder.statusIcon.setOnClickListener(clickListener);

        // Rows that are not downloading hide the bar with INVISIBLE, which keeps its space in the
        // layout.
        if(info.isDownloading) {//初始化进度条
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setProgress(DeviceInfo.calcPercent(info.progress, info.size));
        } else {
            holder.progress.setVisibility(View.INVISIBLE);
        }

        // Stops any animation still attached to the row's layout, which a recycled view may carry
        // over.
        holder.layout.clearAnimation();
        return convertView;
    }

    /**
     * Starts the system uninstall screen for the package; NEW_TASK lets the context start it even
     * when it is not an activity.
     */
    private void uninstallPackage(String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }

    public ArrayList<AppItem> getItems() {
        return items;
    }

    /**
     * items must not be null, since trimToSize is called on it. The list is kept by reference, so
     * later changes made by the caller show on the next redraw.
     */
    public synchronized void setItems(ArrayList<AppItem> items) {
        this.items = items;
        this.items.trimToSize();
        notifyDataSetChanged();
    }

    /**
     * Holds a row's child views; it is stored as the row's tag so rebinding skips the lookups.
     */
    static class ViewHolder {
        public ImageView icon;
        public LinearLayout layout;
        public ProgressBar progress;
        public TextView title;
        public TextView sizeText;
        public ImageView extraIcon;
        public ImageView statusIcon;
    }

}
