package com.daltedex.nativejsapis;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.daltedex.common.utils.NetworkLocalImageUtil;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The native calls a web page may make through the javascript bridge: phone, SMS, map, apps and
 * images. The page-specific part (token, server, network, downloads, skins) is left to the
 * subclass.
 */
public abstract class JavascriptHandler {
    protected final Activity mActivity;
    protected final WebView mHandlerWebView;

    public JavascriptHandler(Activity activity, WebView webView) {
        mActivity = activity;
        mHandlerWebView = webView;
    }

    public abstract int getApiLevel();

    public abstract void setAuthToken(String token);

    public abstract String getAuthToken();

    public abstract String getServerIp();

    public abstract boolean isNetworkAvailable();

    public abstract void refreshAuthToken(String message);

    public abstract void switchSkin(String pkgName);

    public abstract void restart();

    public abstract void shareMessage(String json);

    public abstract void downloadApk(String param);

    @JavascriptInterface
    public String getPhoneNumber() {
        TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm == null ? "" : tm.getLine1Number();
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Whether the package (and, when given, its activity class) is installed. */
    @JavascriptInterface
    public boolean isInstalled(String pkgName, String className) {
        PackageManager pm = mActivity.getPackageManager();
        try {
            if (className == null || className.length() == 0) {
                pm.getPackageInfo(pkgName, 0);
            } else {
                pm.getActivityInfo(new ComponentName(pkgName, className), 0);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startOrDownload(Intent launch, String downloadUrl) {
        if (launch != null && launch.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(launch);
        } else if (downloadUrl != null && downloadUrl.length() > 0) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
        }
    }

    @JavascriptInterface
    public void launchLocalApp(String pkgName, String downloadUrl, String appName, String extra, boolean hasGift) {
        Intent launch = mActivity.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (launch != null && extra != null) launch.putExtra("extra", extra);
        startOrDownload(launch, downloadUrl);
    }

    @JavascriptInterface
    public void launchLocalAppByClassName(String pkgName, String downloadUrl, String appName,
                                          String activityClassName, boolean hasGift) {
        Intent launch = new Intent().setClassName(pkgName, activityClassName);
        ActivityInfo info = launch.resolveActivityInfo(mActivity.getPackageManager(), 0);
        if (info != null && !info.exported) return;
        startOrDownload(launch, downloadUrl);
    }

    @JavascriptInterface
    public void openMap(String address) {
        startOrDownload(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))), null);
    }

    @JavascriptInterface
    public void sendMessage(String number, String message, String title) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", message);
        startOrDownload(Intent.createChooser(intent, title), null);
    }

    @JavascriptInterface
    public void callPhone(String number) {
        startOrDownload(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), null);
    }

    @JavascriptInterface
    public void callPhone(String number, String extra) {
        callPhone(number);
    }

    /** Saves the image at url as album/name under the pictures folder. */
    @JavascriptInterface
    public boolean saveImage(String url, String album, String name) {
        try {
            File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File dir = new File(base, album);
            File target = new File(dir, name);
            if (!target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) return false;
            byte[] data = NetworkLocalImageUtil.getImageFromNetwork(url);
            return NetworkLocalImageUtil.saveFile(BitmapFactory.decodeByteArray(data, 0, data.length), target);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
