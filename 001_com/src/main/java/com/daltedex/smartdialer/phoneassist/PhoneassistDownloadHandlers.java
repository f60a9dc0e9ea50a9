/*
 * Supplies two download handlers that PhoneassistManager knows by fixed ids: one opens a
 * downloaded APK in the system installer, the other unpacks a downloaded zip into a Webpage folder
 * beside it. From that folder a core jar is copied into the data path given at construction, after
 * which the dex loader is reset. A webpages_online entry sets the NEED_REPLACE_WEBPAGE flag and
 * path preferences. Both register and unregister use the same two id constants, so unregister
 * undoes register.
 */
package com.daltedex.smartdialer.phoneassist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.phoneassist.sdk.IDownloadHandler;
import com.daltedex.phoneassist.sdk.PhoneassistManager;
import com.daltedex.smartdialer.pref.PrefKeys;
import com.daltedex.smartdialer.utils.FileUtils;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.ZipCompressor;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer_oem_module.sdk.CorePackageManager;

import java.io.File;
import java.io.FileFilter;

public class PhoneassistDownloadHandlers {
    /**
     * Registration key in PhoneassistManager; unregisterDownloadHandlers removes by the same
     * constant, so both methods must keep using it.
     */
    public static final String WEBPAGE_DEPLOY_ID = "webpageDeploy";
    public static final String APK_INSTALL_ID = "apkInstall";
    private Context mContext;
    private String mDataPath;
    
    public PhoneassistDownloadHandlers(Context ctx, String dataPath) {
        mContext = ctx;
        mDataPath = dataPath;
    }
    
    public void registerDownloadHandlers() {
        PhoneassistManager.registerDownloadHandler(APK_INSTALL_ID, new ApkInstallHandler());
        PhoneassistManager.registerDownloadHandler(WEBPAGE_DEPLOY_ID, new WebpageDeploylHandler());
    }
    
    public void unregisterDownloadHandlers(){
        PhoneassistManager.unregisterDownloadHandler(APK_INSTALL_ID);
        PhoneassistManager.unregisterDownloadHandler(WEBPAGE_DEPLOY_ID);
    }
    
    public class ApkInstallHandler implements IDownloadHandler {

        @Override
        public String getDownloadRequestUrl(String url) {
            return url;
        }

        @Override
        public boolean handleDownloadedFile(File file) {

            boolean retVal = false;
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Make sure activity from context of application is able to be
            // launched
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()),
                        "application/vnd.android.package-archive");

                mContext.startActivity(intent);
                // True only means an installer activity was started, not that installation
                // succeeded; any exception, including no matching activity, leaves it false.
                retVal = true;
            } catch (ActivityNotFoundException anf) {
                anf.printStackTrace();
            } catch (RuntimeException re) {
                re.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return retVal;
        }

    }
    
    public class WebpageDeploylHandler implements IDownloadHandler

    {

        @Override
        public String getDownloadRequestUrl(String url) {
            return url;
        }

        @Override
        public boolean handleDownloadedFile(File file) {

            // The Webpage folder sits beside the archive, so archives downloaded into the same
            // directory share one Webpage folder.
            File webpagePath = new File(file.getParentFile(), "Webpage");
            if (!webpagePath.exists()) {
                webpagePath.mkdir();
            }
            boolean zipDeploy = ZipCompressor.extract(file, webpagePath);
            if(TLog.DBG) TLog.e("nick", "zipDeploy: " + zipDeploy);
            // The archive is deleted only after extraction reports success; on failure it stays
            // and false is returned without looking for the jar or webpages.
            if(zipDeploy)
            {
            	if(file != null){
            		if(file.exists()){
            			file.delete();
            		}
            	}

                // Matches only a top-level entry named exactly DalteDexPhoneServiceCore.jar, since
                // listFiles does not descend; it returns null if the folder can't be listed, hence
                // the null check.
                File[] newDexFiles = webpagePath.listFiles(new FileFilter (){

                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().equals(
                        		"DalteDexPhoneServiceCore.jar");
                    }
                   
                });
                if (newDexFiles!=null && newDexFiles.length > 0) {
                    if (TLog.DBG) {
                        TLog.e("nick", "NEED_REPLACE_DEX");
                    }
                    boolean copyDex = FileUtils.copyFile(newDexFiles[0], new File(mDataPath,
                    		"DalteDexPhoneServiceCore.jar"));
                    if (TLog.DBG) {
                        TLog.e("nick", "copy Dex: " + copyDex);
                    }

                    // The extracted jar is removed and the loader reset only after a successful
                    // copy, so a failed copy leaves the extracted jar in place.
                    if (copyDex) {
                        newDexFiles[0].delete();
                        CorePackageManager.resetDexLoader();
                    }
                }
                File[] newWebpages = webpagePath.listFiles(new FileFilter (){

                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().equals(
                                "webpages_online");
                    }
                   
                });
                if (newWebpages!=null && newWebpages.length > 0) {
                    if (TLog.DBG) {
                        TLog.e("nick", "NEED_REPLACE_WEBPAGE");
                    }
                    PrefUtil.setKey(PrefKeys.NEED_REPLACE_WEBPAGE, true);
                    PrefUtil.setKey(PrefKeys.NEED_REPLACE_WEBPAGE_PATH, webpagePath.getAbsolutePath());
                }
            }
            // Reports the extraction result only; a failed jar copy still returns true.
            return zipDeploy;
        }

    }
}
