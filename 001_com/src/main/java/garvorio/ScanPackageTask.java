/*
 * Runs one package through SignatureUtils.buildRecord on a pool thread and hands the record to
 * AppDataCacheManager.removeCache.
 */
package garvorio;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

class ScanPackageTask implements Runnable {
    final SignatureUtils owner;
    final String packageName;
    ScanPackageTask(SignatureUtils owner, String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }
    
    @Override
    public void run(){
        try {
            // GET_SIGNATURES is needed so buildRecord can hash the signing certificate; a package
            // that isn't installed is only logged.
            PackageInfo packageInfo = SignatureUtils.packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            ApkMd5Info appSignInfo = owner.buildRecord(packageInfo);
            AppDataCacheManager.getInstance(SignatureUtils.appContext).removeCache(appSignInfo);
        } catch (PackageManager.NameNotFoundException e) {
            if (SignatureUtils.debug)
                e.printStackTrace();
        }
    }

}
