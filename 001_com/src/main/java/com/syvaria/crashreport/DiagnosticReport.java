/*
 * Builds diagnostic property lists for crash and event reports from app, package, device,
 * telephony, screen, storage and memory state, and renders them as plain text or JSON. The private
 * collectInfo does all the gathering, and its CollectSource argument picks which groups of
 * key/value pairs are added; the public wrappers and buildReport fix that choice. buildReport pads
 * the client id into a header line, then appends built-in and caller properties as key=value lines
 * and finally the caller's trailer. prepare calls the same DeviceInfo and NetworkMonitor entry
 * points before any collection, and persistEvents records the sign state after a successful events
 * report.
 */
package com.syvaria.crashreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.syvaria.util.CryptoUtil;
import com.syvaria.util.DeviceInfo;
import com.syvaria.util.HexCodec;
import com.syvaria.util.ObjectUtils;
import com.syvaria.util.StringUtils;
import com.syvaria.net.http.NetworkMonitor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class DiagnosticReport
{
    /**
     * Sent as the _basicVersion property, and only by in-process reports.
     */
    private static final String basicVersion = "1.3.0123";                  //基本的版本

    /**
     * Passed to getPackageInfo in getSignKey so that PackageInfo.signatures is filled; the flag is
     * deprecated, hence the warning suppression on that method.
     */
    private static final int signatureFlags = PackageManager.GET_SIGNATURES;

    public enum ReportType
    {
        EVENTS,                 //事件
        CRASH,                  //崩溃报告
    }

    /**
     * Controls whether collectInfo adds the screen, storage and memory group, which only FULL
     * does; in-process reports also send the name as _level.
     */
    public enum DetailLevel
    {
        FULL,
        LESS,
    }

    /**
     * Layout: the client id (empty when null) padded with spaces toward 64 columns, then a
     * newline, an empty line, the property lines, another empty line, then trailor unchanged. For
     * clientId "abc" the first line is "abc" followed by 61 spaces. Built-in properties are always
     * gathered with CollectSource.INPROC, so every group is included, and userProperties follow
     * them in list order.
     */
    public static String buildReport(Context context, ReportType reportType, String clientId, String dataVer, DetailLevel detailLevel, List<Pair<String, String>> userProperties, String trailor)
    {
        String header = clientId != null ? clientId : "" ;
        header += StringUtils.repeat(" ", 64 - header.length()) + "\n";

        String builtInProperties = toPlainText(collectInfo(context, reportType, dataVer, detailLevel, CollectSource.INPROC));
        builtInProperties += toPlainText(userProperties);
        // INPROC always contributes _basicVersion, but if the combined text were empty, a lone
        // newline keeps the blank-line layout.
        if (builtInProperties.length() == 0)
        {
            builtInProperties = "\n";
        }

        return ( (header + "\n") + (builtInProperties + "\n") + trailor );
    }

    /**
     * Returns "total,available,mode,path" for an existing file or directory. It returns null when
     * the file is null or missing, when the storage stats are null, or when any exception is
     * thrown.
     */
    private static String describeFile(File file)
    {
        String result = null;

        if (file != null && file.exists())
        {
            try
            {
                DeviceInfo.StorageStats stats = DeviceInfo.getStorageStats(file);
                if (stats != null)
                {
                    // Mode ends up as "r", "w", "rw" or an empty string, depending on the two
                    // permission checks.
                    String mode = (file.canRead() ? "r" : "");
                    mode += (file.canWrite() ? "w" : "");

                    result = String.format("%d,%d,%s,%s",
                            stats.totalBytes,
                            stats.availableBytes,
                            mode,
                            file.getAbsoluteFile()
                    );
                }
            }
            catch (Exception ignores)
            {
            }
        }

        return result;
    }

    /**
     * Selects property groups in collectInfo. INPROC gets all four groups (versions, clock and
     * locale, package, device). ANALYZER_GLOBAL_DATA gets only clock and locale plus device.
     * ANALYZER_LOCAL_DATA gets only the package group.
     */
    private enum CollectSource
    {
        INPROC,
        ANALYZER_GLOBAL_DATA,
        ANALYZER_LOCAL_DATA,
    }

    /**
     * Returns an empty string, not "{}", for a null or empty list. Pairs with a null key or value
     * are skipped. A repeated key keeps the last value because JSONObject.put replaces it, and a
     * failed put is printed and that pair dropped.
     */
    public static String toJson(List<Pair<String, String>> properties)
    {
        String json = "";

        if (properties != null && !properties.isEmpty())
        {
            JSONObject json_properties = new JSONObject();

            for (Pair<String, String> p : properties)
            {
                if (p != null && p.first != null && p.second != null)
                {
                    try
                    {
                        json_properties.put(p.first, p.second);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            json = json_properties.toString();
        }

        return json;
    }

    /**
     * Global-data view: clock, locale and device properties without package details or version
     * headers. The data version is only read for INPROC, so the "0" passed here is never emitted.
     */
    public static List<Pair<String, String>> collectInfo(Context context)
    {
        return collectInfo(context, ReportType.EVENTS, "0", DetailLevel.FULL, CollectSource.ANALYZER_GLOBAL_DATA);
    }

    /**
     * Appends pairs in a fixed order, so the rendered text is stable. A value may be null where a
     * platform call returns null; toPlainText then writes the key alone, while toJson skips the
     * pair.
     */
    private static List<Pair<String, String>> collectInfo(Context context, ReportType reportType, String dataVer, DetailLevel detailLevel, CollectSource source)
    {
        List<Pair<String, String>> propertyInfo = new ArrayList<Pair<String, String>>();

        if (source == CollectSource.INPROC)
        {
            propertyInfo.add(Pair.create("_basicVersion",               basicVersion));
            propertyInfo.add(Pair.create("_dataVersion",                dataVer));

            if (detailLevel != null)
            {
                propertyInfo.add(Pair.create("_level",                      detailLevel.toString()));
            }
        }

        if (source != CollectSource.ANALYZER_LOCAL_DATA)
        {
            propertyInfo.add(Pair.create("_timestamp",                  Long.toString(System.currentTimeMillis())));
            propertyInfo.add(Pair.create("_timezone",                   Time.getCurrentTimezone()));
            propertyInfo.add(Pair.create("_locale",                     Locale.getDefault().toString()));
            propertyInfo.add(Pair.create("_elapsedRealtime",            Long.toString(SystemClock.elapsedRealtime())));
        }

        if (source != CollectSource.ANALYZER_GLOBAL_DATA)
        {
            propertyInfo.add(Pair.create("_packageName",                context.getPackageName()));

            // Null when any step of the signing-key hash fails, and in that case _packageSignKey1
            // is left out.
            String verInfo = getSignKey(context);
            if (verInfo != null)
                propertyInfo.add(Pair.create("_packageSignKey1",            verInfo));

            DeviceInfo.PackageVersion packageVer = DeviceInfo.getPackageInfo(context);
            if (packageVer != null)
            {
                propertyInfo.add(Pair.create("_packageVersionCode",         Integer.toString(packageVer.versionCode)));
                if (packageVer.versionName != null)
                {
                    propertyInfo.add(Pair.create("_packageVersion",             packageVer.versionName));
                }
            }

            DeviceInfo.PackageVersion previousVer = DeviceInfo.getPreviousPackageInfo(context);
            if (previousVer != null)
            {
                // The previous version is reported by name when the name is non-empty, otherwise
                // by its numeric code; for example, code 42 with an empty name gives "42".
                propertyInfo.add(Pair.create("_packagePreviousVersion",     previousVer.versionName != null && previousVer.versionName.length() != 0 ? previousVer.versionName : Integer.toString(previousVer.versionCode)));
            }

            DeviceInfo.ProcessInfo processInfo = DeviceInfo.getProcessInfo(context);
            // The process name is only added when ObjectUtils.equalString says it differs from the
            // package name, so a process named after the package adds nothing here.
            if (processInfo != null && !ObjectUtils.equalString(processInfo.processName, context.getPackageName(), true))
            {
                propertyInfo.add(Pair.create("_processName",                processInfo.processName));
            }
        }

        if (source != CollectSource.ANALYZER_LOCAL_DATA)
        {
            propertyInfo.add(Pair.create("_deviceSign",                 DeviceInfo.loadSign(context)));
            propertyInfo.add(Pair.create("_deviceSignLoadMode",         DeviceInfo.getStoredState(context).toString()));

            propertyInfo.add(Pair.create("_osDevice",                   Build.DEVICE));
            propertyInfo.add(Pair.create("_osManufacturer",             Build.MANUFACTURER));
            propertyInfo.add(Pair.create("_osBrand",                    Build.BRAND));
            propertyInfo.add(Pair.create("_osProduct",                  Build.PRODUCT));
            propertyInfo.add(Pair.create("_osModel",                    Build.MODEL));

            propertyInfo.add(Pair.create("_osDisplay",                  Build.DISPLAY));
            propertyInfo.add(Pair.create("_osVersion",                  Build.VERSION.RELEASE));
            propertyInfo.add(Pair.create("_osSdk",                      Integer.toString(Build.VERSION.SDK_INT)));

            propertyInfo.add(Pair.create("_osType",                     Build.TYPE));
            propertyInfo.add(Pair.create("_osTags",                     Build.TAGS));

            // Build.SERIAL is only read on API level 9 (Gingerbread) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                propertyInfo.add(Pair.create("_osSerial",                   Build.SERIAL));
            }

            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // If getDeviceId throws SecurityException, neither id is added; if only
            // getSubscriberId throws, the device id stays. The SIM operator and phone-type lines
            // after the catch run either way.
            try
            {
                propertyInfo.add(Pair.create("_deviceId",                   telephonyManager.getDeviceId()));
                propertyInfo.add(Pair.create("_subscriberId",               telephonyManager.getSubscriberId()));
            }
            catch (SecurityException ignores)
            {
            }
            propertyInfo.add(Pair.create("_simOperator",                telephonyManager.getSimOperatorName()));
            propertyInfo.add(Pair.create("_phoneType",                  Integer.toString(telephonyManager.getPhoneType())));

            propertyInfo.add(Pair.create("_netType",                    NetworkMonitor.getInstance(context).getNetworkType().toString()));
            propertyInfo.add(Pair.create("_androidId",                  Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));

            // Only FULL adds this group. collectLocalInfo passes FULL but never reaches it,
            // because the device block is skipped for local data.
            if (detailLevel == DetailLevel.FULL)
            {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                if (dm != null)
                {
                    propertyInfo.add(Pair.create("_screenSize",                 String.format("%d*%d", dm.widthPixels, dm.heightPixels)));

                    // Pixels divided by dots per inch gives inches; for example, 1080 px at 440
                    // xdpi is about 2.45. Locale.US keeps a dot as the decimal separator.
                    float physicalWidth = (float)dm.widthPixels / dm.xdpi;
                    float physicalHeight = (float)dm.heightPixels / dm.ydpi;
                    propertyInfo.add(Pair.create("_screenPhysicalSize",         String.format(Locale.US, "%.2f*%.2f", physicalWidth, physicalHeight)));

                    propertyInfo.add(Pair.create("_screenDensity",              Float.toString(dm.density)));
                    propertyInfo.add(Pair.create("_screenScaledDensity",        Float.toString(dm.scaledDensity)));
                }

                propertyInfo.add(Pair.create("_sdcardState",                Environment.getExternalStorageState()));

                String s = describeFile(Environment.getExternalStorageDirectory());
                if (s != null)
                    propertyInfo.add(Pair.create("_sdcardInfo",                 s));

                {
                    // The count is sent before the entries. Each entry keeps its array index in
                    // the key, so a directory that describeFile rejects leaves a gap in the
                    // numbering.
                    File[] otherSdcardDirs = DeviceInfo.getSdcardDirs(false);
                    if (otherSdcardDirs != null)
                    {
                        propertyInfo.add(Pair.create("_otherSdcardCount",           Integer.toString(otherSdcardDirs.length)));

                        //提取信息
                        for (int i = 0; i < otherSdcardDirs.length; ++i)
                        {
                            s = describeFile(otherSdcardDirs[i]);
                            if (s != null)
                                propertyInfo.add(Pair.create(String.format("_otherSdcardInfo_%d", i), s));
                        }
                    }
                }

                s = describeFile(Environment.getDataDirectory());
                if (s != null)
                    propertyInfo.add(Pair.create("_dataStgInfo",                s));

                // Sent as "total,used", and only when memory info can be read.
                DeviceInfo.MemInfo mi = DeviceInfo.readMemInfo();
                if (mi != null)
                    propertyInfo.add(Pair.create("_memoryInfo",                 String.format("%d,%d", mi.total, mi.used)));
            }
        }

        return propertyInfo;
    }

    /**
     * Local-data view: only package name, signing-key hash, package versions and process name.
     */
    public static List<Pair<String, String>> collectLocalInfo(Context context, String dataVer)
    {
        return collectInfo(context, ReportType.EVENTS, dataVer, DetailLevel.FULL, CollectSource.ANALYZER_LOCAL_DATA);
    }

    /**
     * Calls the DeviceInfo and NetworkMonitor entry points that collectInfo uses later and
     * discards their results; the report type is not read.
     */
    public static void prepare(Context context, ReportType reportType)
    {
        DeviceInfo.loadSign(context);
        DeviceInfo.getPreviousPackageInfo(context);
        NetworkMonitor.getInstance(context);
    }

    /**
     * Sign state is saved only after a successful EVENTS report; crash reports and failed sends
     * change nothing.
     */
    public static void persistEvents(Context context, ReportType reportType, DetailLevel detailLevel, boolean isSucceeded)
    {
        if (isSucceeded && reportType == ReportType.EVENTS)
        {
            DeviceInfo.saveSignState(context);
        }
    }

    /**
     * Returns the hex-encoded MD5 of the RSA modulus of the first signing certificate.
     * BigInteger.toByteArray gives the two's-complement form, so a leading zero sign byte, when
     * present, is part of the hashed bytes. A non-RSA key fails the cast. That failure, or any
     * other exception, is printed and yields null, and a null or empty result at any step also
     * yields null.
     */
    @SuppressWarnings("deprecation")
    private static String getSignKey(Context context)
    {
        try
        {
            String pkg = context.getPackageName();

            if (pkg != null && pkg.length() != 0)
            {
                PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, signatureFlags);

                if (pi != null && pi.signatures != null && pi.signatures.length != 0)
                {
                    // Only the first signature is used when the package has several.
                    Signature sig = pi.signatures[0];

                    if (sig != null)
                    {
                        byte[] sigBytes = sig.toByteArray();

                        if (sigBytes != null && sigBytes.length != 0)
                        {
                            CertificateFactory cf = CertificateFactory.getInstance("X.509");

                            if (cf != null)
                            {
                                X509Certificate cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(sigBytes));
                                if (cert != null)
                                {
                                    RSAPublicKey rsapublicKey = (RSAPublicKey)cert.getPublicKey();
                                    if (rsapublicKey != null)
                                    {
                                        BigInteger bi = rsapublicKey.getModulus();
                                        if (bi != null)
                                        {
                                            byte[] derModulus = bi.toByteArray();
                                            if (derModulus != null && derModulus.length != 0)
                                            {
                                                byte[] md5 = CryptoUtil.md5(derModulus);
                                                if (md5 != null && md5.length != 0)
                                                {
                                                    String curAppSign = HexCodec.toHex(md5);

                                                    return curAppSign;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes one line per pair: "key=value", just "key" when the value is null, or "=value" when
     * the key is null. Null pairs and pairs with both parts null are skipped, and a null or empty
     * list gives an empty string.
     */
    private static String toPlainText(List<Pair<String, String>> properties)
    {
        String plainText = "";

        if (properties != null && !properties.isEmpty())
        {
            StringBuilder buf = new StringBuilder();

            for (Pair<String, String> p : properties)
            {
                if (p != null && (p.first != null || p.second != null))
                {
                    if (p.first != null)
                        buf.append(p.first);
                    if (p.second != null)
                        buf.append("=").append(p.second);

                    buf.append("\n");
                }
            }

            plainText = buf.toString();
        }

        return plainText;
    }
}
