/*
 * Static helpers for the download screens: screen and density conversions, network checks,
 * installed-package and version queries, icon rendering, localized text, resource XML loading and
 * APK install launching. Screen size lives in static fields that stay 0 until initScreenSize runs.
 * Icon size lives in fields that stay -1 until drawableToBitmap or scaleBitmap first loads it.
 * installDownloadedApk links several of these: it checks storage, reads a cached APK's version,
 * compares it with compareVersionNames and, if the file is new enough, hands it to
 * DXInstallService.
 */
package com.renralia.appdownload.c;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.renralia.appdownload.service.DXInstallService;
import com.renralia.appdownload.view.AppItem;
import com.renralia.appdownload.virtual.VirtualCellManager;
import com.renralia.haolauncher.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppUtils {

    /**
     * Portrait-oriented screen size in pixels; both stay 0 until initScreenSize is called, and
     * getScreenSize and RequestParams read them as they are.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Icon box size and output bitmap size; -1 means not loaded yet, and loadIconSize sets all
     * four to the same square dimension.
     */
    private static int iconWidth = -1;
    private static int iconHeight = -1;
    private static int targetWidth = -1;
    private static int targetHeight = -1;
    /**
     * One Canvas shared by every drawableToBitmap call, which locks on it; tmpRect below is only
     * touched inside that lock.
     */
    private final static Canvas sharedCanvas = new Canvas();
    private final static Rect tmpRect = new Rect();

    static {
        sharedCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Reads the icon size once from a dimension resource, already in pixels, and uses it as width
     * and height of both the icon box and the output bitmap.
     */
    private static void loadIconSize(Context context) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;
        iconWidth = iconHeight = (int) resources.getDimension(R.dimen.app_icon_size_more);
        targetWidth = targetHeight = iconWidth;
    }

    /**
     * Stores the shorter side as width and the longer as height, so a 1280x720 landscape reading
     * becomes 720x1280. Heights from 701 to 899 are then set to 800, so 720x854 is stored as
     * 720x800.
     */
    public static void initScreenSize(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        if (screenWidth > screenHeight) {
            int tmp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = tmp;
        }
        
    	if (screenHeight >= 701 && screenHeight <= 899) {
    		// 高度在 701~899 之间时统一按 800 处理
    		screenHeight = 800;
		}
    }

    /**
     * Converts DP value to pixels
     */
    public static int dpToPx(Context context, int dp) {
        // Adds or subtracts half before truncation toward zero, so both signs round to nearest: at
        // density 1.5, 3 dp gives 4.5+0.5 → 5 and -3 dp gives -4.5-0.5 → -5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f * (dp >= 0 ? 1 : -1));
    }

    /**
     * 返回当前 WiFi 连接状态
     *
     * @param context Context
     */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo wifiInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo, meaning the device reports no Wi-Fi type, also gives false;
        // isMobileConnected follows the same rule.
        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * 返回当前移动网络( 3G or 2G )连接状态
     *
     * @param context Context
     */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo mobileInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileInfo != null && mobileInfo.isConnected();
    }

    /**
     * 检查某个应用程序是否安装
     *
     * @param context     Context
     * @param packageName String
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        boolean exception = false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their data
            // directory, so those count as installed; an unknown name throws NameNotFoundException
            // and gives false.
            applicationInfo = packageManager.getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            exception = true;
        }
        if (applicationInfo == null || exception) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取屏幕真实宽度
     */
    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 获取屏幕真实高度
     */
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * 获取屏幕尺寸，返回值类似"800x600"
     */
    public static String getScreenSize() {
        return (screenWidth + "x" + screenHeight);
    }

    /**
     * Returns a fixed code whatever the device locale; RequestParams sends it as the lc parameter.
     */
    public static String getLocaleCode(Context context) {
        return "aa";
    }

    /**
     * Uses scaledDensity, which follows the user's font size setting: 10 sp at 2.25 gives 22.5+0.5
     * → 23.
     */
    public static int spToPx(float sp, Context context) {
        return (int) (sp * getScaledDensity(context) + 0.5f);
    }

    public static float getScaledDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager winMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        winMgr.getDefaultDisplay().getMetrics(metrics);
        return metrics.scaledDensity;
    }

    public static float getDensity(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager winMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        winMgr.getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    /**
     * Takes density from the default display's metrics instead of resources; 48 dip at density 2.0
     * gives 96.5, truncated to 96.
     */
    public static int dipToPx(Context context, int dip) {
        float scale = getDensity(context);
        return (int) (dip * scale + 0.5f);
    }

    static int[] colorPalette = {Color.RED, Color.GREEN, Color.BLUE};
    static int colorIndex = 0;

    public static String formatNameWithCount(String name, int count) {
        return name + " (" + count + ")";
    }

    /**
     * 判断某应用程序是否已安装
     */
    public static boolean isAppInstalledForIntent(Context cxt, Intent it) {

        boolean isInstalled = false;
        // The intent must name a component; with none, getComponent() is null and this line throws
        // NullPointerException.
        String packageName = it.getComponent().getPackageName();

        Log.i("jdoess--MoreAppAct", "packageName:" + packageName + ",className="
                + it.getComponent().getClassName());

        if (packageName == null || "".equals(packageName)) {
            return isInstalled;
        }

        try {
            // True only when the package exists and the intent also resolves to an activity, so an
            // installed package without the named activity still gives false.
            ApplicationInfo info = cxt.getPackageManager().getApplicationInfo(packageName, 0);
            if (info != null) {
                ResolveInfo resolveInfo = cxt.getPackageManager().resolveActivity(it, 0);
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    isInstalled = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("jdoess--MoreAppAct", "NameNotFoundException:" + isInstalled);
            return isInstalled;
        }

        Log.i("jdoess--MoreAppAct", "isInstall:" + isInstalled);

        return isInstalled;
    }

    /**
     * The fixed fallback string is returned when the package is not installed.
     */
    public static String getInstalledVersionName(Context cxt, String packageName) {
        String curVersion = "1.0.010101";
        PackageInfo packageInfo = null;
        try {
            packageInfo = cxt.getPackageManager().getPackageInfo(packageName, 0);
            curVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("update", "getCurVersion:" + e.getMessage());
        }
        return curVersion;
    }

    /**
     * True only when newVersion is strictly greater by compareVersionNames; a missing package is
     * compared against the fallback from getInstalledVersionName. The logged String.compareTo
     * value does not decide the result.
     */
    public static boolean isNewerVersion(Context cxt, Intent it, String newVersion) {
        boolean isNewer = false;
        String packageName = it.getComponent().getPackageName();
        String curVersion = getInstalledVersionName(cxt, packageName);
        Log.i("jdoessss", "newVersion:" + newVersion + ",curVersion:" + curVersion);
        Log.i("jdoessss", "newVersion.compareTo(curVersion):" + newVersion.compareTo(curVersion));
        if (compareVersionNames(newVersion, curVersion) > 0) {
            isNewer = true;
        }

        return isNewer;
    }

    /**
     * Compares dot-separated parts left to right and pads the shorter name with "0", so "1.2"
     * equals "1.2.0". A pair that both parse as long compares numerically ("1.10" > "1.9").
     * Otherwise that pair compares as strings, so "1.2a" vs "1.2b" ends on "2a" < "2b". Returns
     * the first nonzero result, of which callers use only the sign, or 0. Null arguments throw.
     */
    public static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.valueOf(Long.parseLong(sa)).compareTo(Long.valueOf(Long.parseLong(sb)));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Looks in APK_DIR for a file named after the item's package. If the archive parses and its
     * versionName is at least info.version, it starts DXInstallService with the path and the
     * numeric app id and returns true. A file that won't parse is deleted, and an older one is
     * left in place. Any exception, including a non-numeric appId, is caught and gives false, as
     * does unmounted storage.
     */
    public static boolean installDownloadedApk(Context context, AppItem info) {
        boolean ret = false;
        if (isExternalStorageMounted()) {
            try {
                File root = new File(AppConstants.APK_DIR);
                if (!root.exists()) {
                    root.mkdirs();
                }
                String packageName = info.intent.getComponent().getPackageName();
                String saveFileName = AppConstants.APK_DIR + packageName + ".apk";
                File f = new File(saveFileName);
                if (f.exists()) {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo pakinfo = pm.getPackageArchiveInfo(saveFileName, PackageManager.GET_ACTIVITIES);
                    Log.i("jdoessss", "pakinfo.versionName1:" + (pakinfo == null ? null : pakinfo.versionName)
                            + ",info.mVersion:" + info.version);
                    if (pakinfo != null) {

                        Log.i("jdoessss", "pakinfo.versionName2:" + pakinfo.versionName);
                        // <= 0 means the wanted version is not newer than the file's; wanted "2.1"
                        // against file "2.1.0" gives 0, so the file goes to the install service.
                        if (compareVersionNames(info.version, pakinfo.versionName) <= 0) {

                            Intent intent = new Intent(context, DXInstallService.class);
                            intent.putExtra("install", saveFileName);
                            intent.putExtra("install_id", Integer.parseInt(info.appId));
                            context.startService(intent);
                            ret = true;
                            String msg = info.title + context.getString(R.string.apk_isexist);
                            ToastUtils.showNoOpToast(context, msg, Toast.LENGTH_LONG);
                        }
                    } else {
                        f.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 将 Drawable 绘制成图标尺寸的位图.
     *
     * @param drawable 要绘制的Drawable对象
     * @param context Context对象
     * @return 绘制得到的ICON图标位图.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, Context context) {
        // Locks the whole body on sharedCanvas because the canvas and tmpRect are shared static
        // state. A drawable larger than the icon box is shrunk with its aspect ratio kept, a
        // smaller one keeps its own size, and one with no intrinsic size fills the box.
        synchronized (sharedCanvas) {
            if (iconWidth == -1) {
                loadIconSize(context);
            }
            int sWidth = iconWidth;
            int sHeight = iconHeight;

            if (drawable instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) drawable;
                painter.setIntrinsicWidth(sWidth);
                painter.setIntrinsicHeight(sHeight);
            } else if (drawable instanceof BitmapDrawable) {
                // Ensure the bitmap has a density.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap().getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }

            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int iconWidth = sWidth;
            int iconHeight = sHeight;
            // With a 96 box, 192x128 has ratio 1.5, so width stays 96 and height becomes 64. 48x48
            // stays 48x48. A square 192x192 fits neither inner branch and takes the full 96x96.
            if (width > 0 && height > 0) {
                if (sWidth < width || sHeight < height) {
                    final float ratio = (float) width / height;

                    if (width > height) {
                        iconHeight = (int) (iconWidth / ratio);
                    } else if (height > width) {
                        iconWidth = (int) (iconHeight * ratio);
                    }
                } else if (width < sWidth && height < sHeight) {
                    iconWidth = width;
                    iconHeight = height;
                }
            }

            // The bitmap uses the target size, not the scaled icon size, and the icon is centred
            // by integer halving: (96-64)/2 gives a 16 px top margin.
            final Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            final Canvas canvas = sharedCanvas;
            canvas.setBitmap(bitmap);

            final int left = (targetWidth - iconWidth) / 2;
            final int top = (targetHeight - iconHeight) / 2;

            // The caller's bounds are saved and put back, so drawing here leaves the drawable as
            // it was for other users.
            tmpRect.set(drawable.getBounds());
            drawable.setBounds(left, top, left + iconWidth, top + iconHeight);
            drawable.draw(canvas);
            drawable.setBounds(tmpRect);
            return bitmap;
        }
    }

    /**
     * Stretches to exactly the icon box with separate x and y factors, so aspect ratio is not
     * kept: 200x100 with a 96 box becomes 96x96. Null input returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        if (iconWidth == -1) {
            loadIconSize(context);
        }
        int sWidth = iconWidth;
        int sHeight = iconHeight;

        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        float scaleWidth = ((float) sWidth) / srcWidth;
        float scaleHeight = ((float) sHeight) / srcHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
        return resizedBitmap == null ? bitmap : resizedBitmap;
    }

    /**
     * load resource from package
     *
     * @param ctx Context
     * @param pkgName 包名
     * @param resName 资源名
     * @return 图标位图，失败时为null
     */
    public static Bitmap loadPackageIcon(Context ctx, String pkgName, String resName) {
        Bitmap bitmap = null;
        PackageManager pm = ctx.getPackageManager();
        try {
            Resources res = pm.getResourcesForApplication(pkgName);
            if (res != null) {
                // Null type and package mean resName must be fully qualified (package:type/name);
                // an unknown name or package throws and is swallowed, leaving null.
                int iconId = res.getIdentifier(resName, null, null);
                Drawable dr = res.getDrawable(iconId);
                bitmap = drawableToBitmap(dr, ctx);
            }
        } catch (Exception ex) {
        }
        return bitmap;
    }

    /**
     * Returns null when the intent has no component, the package is disabled or the intent
     * resolves to no activity. A failed package-info lookup is only logged, and resolveActivity
     * then decides. The title falls back to the component's class name.
     */
    public static AppItem resolveAppItem(PackageManager pm, Intent it, Context context) {

        AppItem app = new AppItem();
        ComponentName cname = it.getComponent();
        if (cname == null) {
            return null;
        }
        // 跳过已被禁用的应用
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(cname.getPackageName(), 0);
            if (!pkgInfo.applicationInfo.enabled) {
                return null;
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Log.d("doe", "getPackInfo failed for package " + cname.getPackageName());
        }

        ResolveInfo ri = pm.resolveActivity(it, 0);
        if ((ri == null) || (ri.activityInfo == null)) {
            Log.e("doe", "null=" + cname.getPackageName());
            return null;
        }

        Drawable icon = ri.activityInfo.loadIcon(pm);
        app.setIcon(drawableToBitmap(icon, context));

        if (ri != null) {
            app.title = ri.activityInfo.loadLabel(pm);
        }
        if (app.title == null) {
            app.title = cname.getClassName();
        }
        app.packageName = cname.getPackageName();
        app.itemType = 0;

        return app;
    }

    /**
     * Only text starting with '{' is read as a JSON map from language code to string; anything
     * else, null included, comes back unchanged. With {"en":"Hi","fr":"Salut"}, language "fr"
     * gives "Salut" and "de" falls back to "en", giving "Hi". If the fallback key is missing too,
     * the original text is returned.
     */
    public static String parseLocalizedText(String text) {
        if (text != null && text.startsWith("{")) {
            try {
                JSONObject o = new JSONObject(text);
                text = o.getString(AppUtils.getLanguage());
            } catch (Exception ex) {
                try {
                    JSONObject o = new JSONObject(text);
                    if ("zh_TW".equals(AppUtils.getLanguage()) || "zh_CN".equals(AppUtils.getLanguage())) {
                        text = o.getString("zh");
                    } else {
                        text = o.getString("en");
                    }
                } catch (Exception eex) {
                    Log.w("JD", ex);
                }
            }
        }
        return text;
    }

    /**
     * 执行了 {@link Locale#getDefault()} ().getLanguage ()
     * @see Locale#getDefault()
     * @see java.util.Locale#getLanguage()
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the package name from an APK file without installing it; returns null when the file
     * can't be parsed.
     */
    public static String getArchivePackageName(Context cxt, String saveFileName) {
        PackageInfo pkgInfo = cxt.getPackageManager().getPackageArchiveInfo(saveFileName, PackageManager.GET_ACTIVITIES);
        if (pkgInfo != null) {
            return pkgInfo.applicationInfo.packageName;
        }
        return null;
    }

    /**
     * Delegates to openApkInstaller and, like it, returns null.
     */
    public static String installApk(Context context, String saveFileName, Handler handler, int installId) {
        return openApkInstaller(context, saveFileName, true, handler, installId);
    }

    /**
     * Walks the acids XML resource; each known tag that has an id attribute sets the matching
     * static field of VirtualCellManager. A tag without an id leaves its field alone, and a
     * repeated tag overwrites it with the later value. The parser is closed in finally, and parse
     * errors reach the caller.
     */
    public static String loadAcidsFromXml(Context context) throws XmlPullParserException, IOException{

        String acid = null;
        XmlResourceParser xml = context.getResources().getXml(R.xml.acids);
        try {
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = xml.getName();
                    if ("rec_acid".equals(tag)) {
                        acid = xml.getAttributeValue(null, "id");
                        if (acid != null) {
                            VirtualCellManager.REC_ACID = acid;
                        }
                    } else if ("app_acid".equals(tag)) {
                        acid = xml.getAttributeValue(null, "id");
                        if (acid != null) {
                        	Log.i("getVirtualCellContent", "app_acid============"+acid);
                            VirtualCellManager.APP_ACID = acid;
                        }
                    } else if ("game_acid".equals(tag)) {
                        acid = xml.getAttributeValue(null, "id");
                        if (acid != null) {
                            VirtualCellManager.GAME_ACID = acid;
                        }
                    } else if ("life_acid".equals(tag)) {
                        acid = xml.getAttributeValue(null, "id");
                        if (acid != null) {
                        	Log.i("getVirtualCellContent", "life_acid============"+acid);
                            VirtualCellManager.LIFE_ACID = acid;
                        }
                    } else if ("news_acid".equals(tag)) {
                        acid = xml.getAttributeValue(null, "id");
                        if (acid != null) {
                            VirtualCellManager.NEWS_ACID = acid;
                        }
                    }
                    break;
                }
                // next() runs for every event, not only start tags, so the loop reaches
                // END_DOCUMENT.
                eventType = xml.next();
            }
            return null;
        } finally {
            xml.close();
        }
    }

    /**
     * Opens the system package installer through an ACTION_VIEW intent with the APK MIME type;
     * NEW_TASK lets a non-Activity context start it. Returns null.
     */
    public static String openApkInstaller(final Context context, String saveFileName, boolean needOpenIt, Handler handler, int realinstallid) {
        String pkgName = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(saveFileName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        return pkgName;
    }

    /**
     * Read-only media has a different state string, so it counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


}
