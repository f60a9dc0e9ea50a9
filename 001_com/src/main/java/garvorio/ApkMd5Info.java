package garvorio;

import android.content.Context;

/**
 * An installed package's APK and signature hashes, with the install time they were taken at.
 * A record whose time no longer matches the package is "modified" until resetModified.
 */
public class ApkMd5Info {
    public String packageName;
    public String apkMd5;
    public String signatureMd5;
    public String signatureSha1;
    /** The signature sent to the ad-info server: its SHA-1. */
    public String sign;
    public long sourceSize;
    public int versionCode;
    public String versionName;
    public long lastModified;
    private long checkedModified;

    public ApkMd5Info() {
    }

    public ApkMd5Info(String packageName, String apkMd5, String signatureMd5, String signatureSha1,
                      long sourceSize, int versionCode, String versionName) {
        this.packageName = packageName;
        this.apkMd5 = apkMd5;
        this.signatureMd5 = signatureMd5;
        this.signatureSha1 = signatureSha1;
        this.sign = signatureSha1;
        this.sourceSize = sourceSize;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /** Hashes the installed package now and stamps the record with its install time. */
    public static ApkMd5Info create(Context context, String packageName) {
        ApkMd5Info info = getAppSignInfo(context, packageName);
        if (info != null) {
            info.lastModified = PackageUtils.getLastModified(context, packageName);
        }
        return info;
    }

    public static ApkMd5Info getAppSignInfo(Context context, String packageName) {
        return SignatureUtils.getInstance(context).scanPackage(packageName);
    }

    public boolean isModified() {
        return checkedModified != lastModified;
    }

    public void resetModified(long time) {
        lastModified = time;
        checkedModified = time;
    }
}
