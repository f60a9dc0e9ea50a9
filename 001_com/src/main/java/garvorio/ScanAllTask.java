/*
 * Processes a list of installed packages in the background. After a 30 s delay it drops to lowest
 * priority, builds an ApkMd5Info for each package that ApkInfoReader does not ignore, and passes
 * it to AppDataCacheManager.removeCache.
 */
package garvorio;

import android.content.pm.PackageInfo;

import java.util.Iterator;
import java.util.List;

class ScanAllTask implements Runnable {
    final List packages;
    final SignatureUtils owner;

    ScanAllTask(SignatureUtils owner, List packages) {
        this.owner = owner;
        this.packages = packages;
    }

    public void run() {
        try {
            // If the sleep is interrupted, the priority change is skipped too, so the scan starts
            // at once at normal priority.
            Thread.sleep(30000L);
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        } catch (InterruptedException e) {

            if (SignatureUtils.debug) {
                e.printStackTrace();
            }
        }

        for (Iterator iterator = this.packages.iterator(); iterator.hasNext();) {
            PackageInfo packageInfo = (PackageInfo) iterator.next();
            if (ApkInfoReader.isIgnoredPackage(SignatureUtils.appContext,
                    packageInfo.packageName))
                continue;
            ApkMd5Info appSignInfo = this.owner.buildRecord(packageInfo);
            AppDataCacheManager.getInstance(SignatureUtils.appContext).removeCache(appSignInfo);
        }
    }
}
