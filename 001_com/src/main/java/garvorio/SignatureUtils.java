/*
 * Builds ApkMd5Info records for installed apps from their APK file MD5, signing certificate
 * hashes, size and version, and passes each record to AppDataCacheManager.removeCache. A single
 * instance, made through getInstance, sets the static appContext and packageManager that
 * ScanAllTask and ScanPackageTask read. It also owns a five-thread pool that runs those tasks.
 * scanInstalledPackages and scanPackageAsync work in the background, while scanPackage and
 * buildRecord run on the caller's thread.
 */
package garvorio;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 包扫描管理器,单例模式.
 * 对传入的包进行扫描, 收集包信息.
 */
public class SignatureUtils {

    /**
     * Package-private so the scan tasks can read it.
     */
    static boolean debug = EngineConfig.DEBUG;
    /**
     * Lowercase digits, so every hex string produced here is lowercase.
     */
    private static final char[] HEXES = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    // Thread pool
    private ExecutorService executor;

    static Context appContext;
    static PackageManager packageManager;
    private static SignatureUtils instance = null;

    private SignatureUtils(Context context) {
        appContext = context.getApplicationContext();
        packageManager = appContext.getPackageManager();
        // At most five scans run at once; further submissions wait in the pool's queue.
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * 获取实例,单例模式
     *
     * @param context
     *            上下文
     * @return 获取SignatureUtils的实例
     * @see SignatureUtils
     */
    public static SignatureUtils getInstance(Context context) {
        // The first Context given wins; later calls return the same instance and ignore their
        // argument.
        synchronized (SignatureUtils.class) {
            if (instance == null) {
                instance = new SignatureUtils(context);
            }
        }
        return instance;
    }

    public String getApkMd5ByPackage(String packageName) {
        String apkMD5 = "";
        try {
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            apkMD5 = getApkMd5(packageInfo);

        } catch (Exception e) {
            if (debug) {
                Log.e("SignatureUtils", "Hash failed! Pkg not found", e);
            }

        }
        // Gives "" when the package or file can't be read and null when the package has no
        // sourceDir, so callers must handle both.
        return apkMD5;
    }
    
    public String getApkMd5(PackageInfo packageInfo) throws Exception {
        if (packageInfo == null || packageInfo.applicationInfo.sourceDir == null) {
            return null;
        } else {
            String apkPath = packageInfo.applicationInfo.sourceDir;
            File file = new File(apkPath);
            FileInputStream in = new FileInputStream(file);
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // The APK is read in 32 KiB chunks, so a large file is never held in memory whole;
                // the 16-byte digest always becomes 32 hex characters.
                byte[] buffer = new byte[32768];
                int numRead = -1;
                while ((numRead = in.read(buffer)) != -1) {
                    md5.update(buffer, 0, numRead);
                }
                StringBuilder builder = toHex(md5.digest());
                return builder.toString();
            } finally {
                FileSizes.closeQuietly(in);
            }
        }
    }
    
    /**
     * Returns 0 when the package isn't installed, the same value getVersionCode gives for null.
     */
    public int getVersionCodeByPackage(String packageName) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            versionCode = getVersionCode(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            if (debug) {
                Log.e("SignatureUtils", "get Apk VersionCode failed");
            }

        }
        return versionCode;
    }
    
    public int getVersionCode(PackageInfo packageInfo) {
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    public String getVersionName(PackageInfo packageInfo) {
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public String getSignatureHash(PackageInfo packageInfo, String algorithm)
            throws Exception {
        // Only "MD5" and "SHA-1" are accepted; any other name, a null package or missing
        // signatures give null.
        if (algorithm == null) {
            return null;
        }

        if (!("MD5".equals(algorithm) || "SHA-1".equals(algorithm))) {
            return null;
        }

        if (packageInfo == null || packageInfo.signatures == null) {
            return null;
        }
        
        MessageDigest md = MessageDigest.getInstance(algorithm);
        // Only the first signature is hashed. MD5 is taken over the UTF-8 bytes of the
        // certificate's hex text from toCharsString, while SHA-1 is taken over the raw certificate
        // bytes, so the two hashes are not of the same input.
        if ("MD5".equals(algorithm)) {
            md.update(packageInfo.signatures[0].toCharsString().getBytes("UTF-8"));
        } else if ("SHA-1".equals(algorithm)) {
            md.update(packageInfo.signatures[0].toByteArray());
        }
        StringBuilder builder = toHex(md.digest());
        // hashToLong folds the MD5 result into a decimal number; the SHA-1 result is returned as
        // 40 hex characters.
        return "MD5".equals(algorithm) ? String.valueOf(hashToLong(builder
                .toString())) : builder.toString();
    }

    private StringBuilder toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xF0 and 0x0F keeps the sign bit of negative bytes out of the index;
            // the byte 0xA5 becomes "a5".
            builder.append(HEXES[(bytes[i] & 0xF0) >>> 4]).append(
                    HEXES[bytes[i] & 0x0F]);
        }
        return builder;
    }

    /**
     * Folds hex characters 8 to 23 of a hash of at least 32 characters into an unsigned 32-bit
     * value, giving -1 for a null or shorter string.
     */
    private long hashToLong(String hash) {
        long result = -1l;
        if (hash != null && hash.length() >= 32) {
            long major = 0L;
            long minor = 0L;
            String str = hash.substring(8, 24);
            for (int i = 0; i < 8; i++) {
                major <<= 4;
                major = major
                        + Integer.parseInt(str.substring(i, i + 1), 16);
            }
            for (int i = 8; i < str.length(); i++) {
                minor <<= 4;
                minor = minor
                        + Integer.parseInt(str.substring(i, i + 1), 16);
            }
            // Addition binds tighter than &, so the sum is masked to 32 bits. If characters 8-15
            // are "00000001" and 16-23 are "00000002", the result is 3. With both "ffffffff", the
            // sum 0x1FFFFFFFE becomes 4294967294.
            result = (major + minor & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * scan installed packages in the background, starting after a 30s delay
     */
    public void scanInstalledPackages() {
        // The package list is fetched on the calling thread; only the per-package work runs on the
        // pool, after ScanAllTask's delay.
        final List<PackageInfo> appInstalled = packageManager
                .getInstalledPackages(PackageManager.GET_SIGNATURES);
        executor.submit(new ScanAllTask(this, appInstalled));
    }

    public void scanPackageAsync(String packageName) {
        executor.submit(new ScanPackageTask(this, packageName));
    }

    /**
     * scan packageName
     * @param packageName packageName
     * @return ApkMd5Info object
     */
    public ApkMd5Info scanPackage(String packageName) {
        ApkMd5Info appSignInfo = null;
        // If getPackageInfo or removeCache throws, null is returned.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            appSignInfo = buildRecord(packageInfo);
            AppDataCacheManager.getInstance(appContext).removeCache(appSignInfo);
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
            appSignInfo = null;
        }

        return appSignInfo;
    }

    public ApkMd5Info buildRecord(PackageInfo packageInfo) {
        ApkMd5Info appSignInfo = null;

        if (packageInfo == null) {
            return null;
        }

        // Any exception from a step discards the whole record and returns null, so a record is
        // only built when every field was read.
        try {
            String sha1Hash = getSignatureHash(packageInfo, "SHA-1");
            String md5Hash = getSignatureHash(packageInfo, "MD5");
            String apkMD5 = getApkMd5(packageInfo);
            long sourceSize = ApkInfoReader.getSourceSize(appContext,
                    packageInfo.packageName);
            int versionCode = getVersionCode(packageInfo);
            String versionName = getVersionName(packageInfo);
            appSignInfo = new ApkMd5Info(packageInfo.packageName, apkMD5, md5Hash,
                    sha1Hash, sourceSize, versionCode, versionName);
        } catch (Exception e) {
            if (debug) {
                Log.e("SignatureUtils", "packageName: "
                        + packageInfo.packageName + " get signature failed!!!");
            }

        }

        return appSignInfo;
    }

}
