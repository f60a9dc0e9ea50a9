/*
 * Starts system share choosers for one file, steered either to a Bluetooth handler or to the
 * messaging package. Each File overload does nothing when the file is null or missing; otherwise
 * it passes a file Uri to the Uri overload. That overload builds an ACTION_SEND intent for any
 * MIME type with the stream attached.
 */
package com.renralia.elauncher.gallery.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.renralia.haolauncher.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ShareUtils {

    public static final int SHARE_TYPE_FIRST = 1;
    public static final int SHARE_TYPE_SECOND = 2;

    /**
     * 分享到蓝牙
     *
     * @param context 上下文
     * @param uri     要分享的文件的Uri
     */
    public static void shareToBluetooth(Context context, Uri uri) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        // Keyed by lowercased process name, so when several activities share one process only the
        // last one found is kept.
        HashMap<String, ActivityInfo> bluetoothAcvitys = new HashMap<String, ActivityInfo>();

        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            if (null == info) {
                continue;
            }

            ActivityInfo activityInfo = info.activityInfo;
            if (null != activityInfo && null != activityInfo.applicationInfo) {
                String processName = activityInfo.applicationInfo.processName;
                if (!TextUtils.isEmpty(processName)) {
                    processName = processName.toLowerCase(Locale.getDefault());
                    // Matching is a substring test on the process name, not on the package name.
                    if (processName.contains("bluetooth")) {
                        bluetoothAcvitys.put(processName, activityInfo);
                    }
                }
            }
        }
        if (bluetoothAcvitys.size() >= 0) {
            // The first fixed process name is tried, then the second. Failing both, the entry the
            // HashMap happens to iterate first is taken, which has no set order.
            ActivityInfo bluetoothActvity = bluetoothAcvitys
                    .get("com.android.bluetooth");
            if (null == bluetoothActvity) {
                bluetoothActvity = bluetoothAcvitys.get("com.mediatek.bluetooth");
            }
            if (null == bluetoothActvity) {
                for (ActivityInfo activityInfo : bluetoothAcvitys.values()) {
                    bluetoothActvity = activityInfo;
                    break;
                }
            }
            // Setting the package narrows the chooser to that app. With no match, the chooser
            // lists every handler for the intent.
            if (null != bluetoothActvity) {
                intent.setPackage(bluetoothActvity.packageName);
            }
        }

        context.startActivity(Intent.createChooser(intent, context.getString(R.string.syvaria_select_app)));

    }

    /**
     * 分享到蓝牙
     *
     * @param context 上下文
     * @param file    要分享的文件
     */
    public static void shareToBluetooth(Context context, File file) {
        if (null == file || !file.exists()) {
            return;
        }
        shareToBluetooth(context, Uri.fromFile(file));
    }

    /**
     * 通过短信分享的功能
     *
     * @param context 上下文
     * @param file    要分享的文件
     */
    public static void shareBySms(Context context, File file) {
        if (null == file || !file.exists()) {
            return;
        }
        shareBySms(context, Uri.fromFile(file));
    }

    /**
     * 通过短信分享的功能
     *
     * @param context 上下文
     * @param uri     要分享的文件的Uri
     */
    public static void shareBySms(Context context, Uri uri) {
        if (null == uri) {
            return;
        }
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_SEND);

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent. The intent
            // is therefore tied to that package only when it is installed, and otherwise stays
            // open to any handler.
            packageInfo = pm.getPackageInfo("com.android.mms", 0);
            if (null != packageInfo) {
                intent.setPackage("com.android.mms");
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // The body text goes in the sms_body extra, which messaging apps read, alongside the
        // attached stream.
        intent.putExtra("sms_body",
                context.getString(R.string.syvaria_send_img_sms_body));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.syvaria_select_app)));
    }
}
