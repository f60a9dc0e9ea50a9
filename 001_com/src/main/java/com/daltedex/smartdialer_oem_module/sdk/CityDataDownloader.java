/*
 * Downloads a city's yellow-page package and prepares it for use. startDownload finds the package
 * URL for a city id in YellowPageManager's package list, refuses the job when free space is below
 * 2.1 times the package size, picks a target folder from the file name and hands the job to
 * DownloadManager. When the download ends, a background task unzips the archive next to itself,
 * stores any newer dex or phone-attribute version numbers from .ver files in preferences, and
 * deletes the archive. A main-thread step then reloads all cities and reports the outcome to the
 * caller's callback. cancelDownload, continueDownload and stopDownload take the id that
 * startDownload returns, where -1 marks failure.
 */
package com.daltedex.smartdialer_oem_module.sdk;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.utils.ExternalStorage;
import com.daltedex.smartdialer.utils.FileUtils;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.UmengDataCollect;
import com.daltedex.smartdialer.utils.ZipCompressor;
import com.daltedex.smartdialer.utils.debug.TAsyncTask;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer.yellowpage.YellowPageManager;
import com.daltedex.smartdialer.yellowpage.YellowPagePackage;
import com.daltedex.usage.UsageRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CityDataDownloader
{
	private static final String TAG = "CityDataDownloader";
	/**
	 * Selects which version file checkVer looks for and which preference key parseVer updates.
	 */
	private final int TYPE_DEX = 0;
	private final int TYPE_PHONE_ATTR = 1;
	
	private Context mContext;
	private String mChinaDataPath;

    /**
     * Outcomes given to IDownloadCallback. LimitedSpaceError is raised here before any download
     * starts, IOError is reported when unzipping fails after a successful download,
     * DownloadSuccess is reported only after a successful unzip, and other values are passed
     * through from the DownloadManager callback.
     */
    public static enum DownloadResult
    {
        DownloadSuccess,
        DownlaodCancel,
        ConnectTimeout,
        SocketTimeout,
        UnknownHost,
        IOError,
        LimitedSpaceError,
        UnknownError
    }    
    
    public CityDataDownloader(Context context, String chinaDataPath)
    { 
    	mContext = context;
    	mChinaDataPath = chinaDataPath;
    }

	/**
	 * Acts only when the archive sits directly in the service data folder. There it finds the
	 * version file for the given type and passes it to parseVer.
	 */
	private void checkVer(File file, final int type) {
		
		File zipDir = file.getParentFile();
		if(zipDir == null) {
			return;
		}
		String dataDir = DalteDexPhoneService.getInstance().getDataPath();
		if(!new File(dataDir).getAbsoluteFile().equals(zipDir.getAbsoluteFile())) {
			return;
		}
		
		// listFiles returns null if the folder cannot be listed. The filter matches one exact
		// name, so there is at most one result.
		File[] verfiles = zipDir.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				String name = null;
				switch(type) {
				case TYPE_DEX:
					name = "dex.ver";
					break;
				case TYPE_PHONE_ATTR:
					name = "phone_attr.ver";
					break;
				}
				if(pathname.getName().equals(name)) {
					return true;
				} else {
					return false;
				}
			}
		});
		if(null != verfiles && verfiles.length > 0) {
			File verFile = verfiles[0];
			if(verFile != null && verFile.exists()) {
				parseVer(verFile, type);
			}
		}
	}

	/**
	 * Reads the whole file, decodes it with the platform default charset and takes the integer
	 * version field from its JSON. The stored preference only moves upward: with 5 stored, a file
	 * saying 7 stores 7, while a file saying 3 leaves 5. The file is deleted only after a
	 * successful parse; on a read or JSON error it stays in place.
	 */
	private void parseVer(File verFile, int type) {
		InputStream verStream = null;
		ByteArrayOutputStream verBos = null;
		try {
			verStream = new FileInputStream(verFile);
			verBos = new ByteArrayOutputStream();
			FileUtils.copyFile(verStream, verBos);
			String verStr = new String(verBos.toByteArray());
			JSONObject json = new JSONObject(verStr);
			int ver = json.getInt("version");
			switch(type) {
			case TYPE_DEX:
				if(ver > PrefUtil.getKeyInt("dex_version_code")) {
					PrefUtil.setKey("dex_version_code", ver);
				}
				break;
			case TYPE_PHONE_ATTR:
				if(ver > PrefUtil.getKeyInt("phone_attr_version_code")) {
					PrefUtil.setKey("phone_attr_version_code", ver);
				}
				break;
			}
			verFile.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if(verStream != null) {
				try {
					verStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(verBos != null) {
				try {
					verBos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


    /**
     * Extracts the archive into its own folder and runs both version checks only when extraction
     * succeeded. The archive is deleted whether or not extraction worked. It is called from the
     * background step of the completion task.
     */
    final Boolean unZipPkg(File file)
    {
        final File pDir = file.getParentFile();
        if (pDir != null)
        {
        	boolean ok = ZipCompressor.extract(file, pDir);
        	if(ok) {
        		//检查是否有dex和PhoneAttr的版本文件
        		checkVer(file, TYPE_DEX);
        		checkVer(file, TYPE_PHONE_ATTR);
        	}
            file.delete();
            return ok;
        }
        else
        {
            return false;
        }
    }
    
    /**
     * The usage events are recorded on every call, before the id check. A negative id, such as the
     * -1 failure value from startDownload, is then ignored.
     */
    public void cancelDownload(int downloadID)
    {
		HashMap<String, String> map = new HashMap<String, String>(1);
		map.put("id", String.valueOf(downloadID));
		UmengDataCollect.onEvent(mContext, "ACTION_CANCEL_DOWNLOAD_CITY", map);
        // Detailed usage records are sent only when the ENABLE_DATA_SEND preference is on.
        if(PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")){
			Map<String, Object> usageMap = new HashMap<String, Object>();
			usageMap.put("id", String.valueOf(downloadID));
			UsageRecorder.record("TYPE_API_USAGE", "ACTION_CANCEL_DOWNLOAD_CITY", usageMap);
		}

    	if(downloadID >= 0)
        {
            DownloadManager.getInstance().cancelDownload(downloadID);
        }
    }
    
    public void continueDownload(int downloadID)
    {
    	if(downloadID >= 0)
        {
            DownloadManager.getInstance().continueDownload(downloadID);
        }
    }
    
    /**
     * Returns the DownloadManager id, or -1 when YellowPageManager is not ready, the city has no
     * package or URL, space is short, no folder is available or the download was not queued.
     * geoCityFlag picks the update URL instead of the main URL. On low space the callback is
     * called at once, before the method returns.
     */
    public int startDownload(final String key, final IDownloadCallback callback, boolean geoCityFlag)
    {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("city_id", key);
		UmengDataCollect.onEvent(mContext, "ACTION_DOWNLOAD_CITY", map);

        if(PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")){
			Map<String, Object> usageMap = new HashMap<String, Object>();
			usageMap.put("city_id", key);
			UsageRecorder.record("TYPE_API_USAGE", "ACTION_DOWNLOAD_CITY", usageMap);
		}

        int downloadId = -1;

        if (!YellowPageManager.isInitialized())
        {
            Log.e(TAG, "YellowPageManager not initialized");
            return -1;
        }
        // Only the first package whose cityId equals key is used. If none matches, url stays null
        // and the method returns -1 below.
        YellowPagePackage[] ypList = YellowPageManager.getInstance().getYellowPageUpdate()
                .getYellowPagePackages(false, true);
        if (ypList != null)
        {
            String dataFolder = DalteDexPhoneService.getInstance().getDataPath();
            String url = null;;
            for (YellowPagePackage yp : ypList)
            {
                if (yp.cityId.equals(key))
                {
                    url = geoCityFlag ? yp.updateUrl : yp.mainUrl;
                    
                	long spaceLeft = ExternalStorage.getSDFreeSize();
                    
                    if(TLog.DBG){
                        TLog.e("ypdebug", "url: " + url);
                        TLog.e("ypdebug", "mainsize: " + yp.mainSize + " freesize: " + spaceLeft);

                    	spaceLeft = 2 * 1000000;
                    }
                    
                    // The margin is 2.1 times mainSize: a 10,000,000-byte package needs more than
                    // 21,000,000 bytes free.
                    if (yp.mainSize * 2.1 >= spaceLeft)
                    {
                    	Log.e("ypdebug", "not enough space");
                    	// The path reported with the error is the data folder for China, Taiwan
                    	// and Hong Kong ids. For other ids it is the external yellow-page folder,
                    	// or null if that folder is unavailable.
                    	String targetPath = dataFolder;
                    	if (!key.contains(YellowPageManager.CHINA_ID) && !key.contains(YellowPageManager.TAIWAN_ID) && !key.contains(YellowPageManager.HONGKONG_ID))
                    	{
                    		File ypDir = ExternalStorage.getDirectory(YellowPageManager.FILE_FOLDER);
                    		targetPath = ypDir != null ? ypDir.getAbsolutePath() : null;
                    	}
                    	callback.onDownloadFinished(key, targetPath, DownloadResult.LimitedSpaceError);
                        return -1;
                    }
                    break;
                }
            }
            if (url == null || url.isEmpty())
            {
            	Log.e("ypdebug", "url invalid");
                return -1;
            }
            
            if(TLog.DBG){
                TLog.e("ypdebug", "url: " + url);
            }
            
            // The file name is the URL's last path segment; for example, .../abc.zip gives
            // abc.zip. The extension is stripped further down, giving abc as the download name.
            String fileName = url.substring(url.lastIndexOf('/')+1, url.length());
            
            File dir = null;
            // Packages named for China, Taiwan or Hong Kong go to the folder passed to the
            // constructor. All others go to the external yellow-page folder, which may be
            // unavailable.
            if(!fileName.contains(YellowPageManager.CHINA_ID) && !fileName.contains(YellowPageManager.TAIWAN_ID) && !fileName.contains(YellowPageManager.HONGKONG_ID))
            {
            	dir = ExternalStorage.getDirectory(YellowPageManager.FILE_FOLDER);
            }
            else
            {
            	dir = new File(mChinaDataPath);
            }
            if (dir == null)
            {
                return -1;
            }
            final File file = new File(dir, fileName);
            if(TLog.DBG){
                TLog.e("ypdebug", "target: " + file.getAbsolutePath());
            }
            // Creates the DownloadManager on first use, before getInstance is called below.
            if (!DownloadManager.isInitialized())
            {
                DownloadManager.init(mContext);
            }
            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
            // Wraps the caller's callback: progress is forwarded unchanged, while the finish event
            // first goes through a background unzip.
            final Pair<Integer, String> result = DownloadManager.getInstance()
                    .downloadYP(url, file.getAbsolutePath(), fileName,
                            new IDownloadCallback()
                            {
                                @Override
                                public void onDownloadFinished(final String key, final String path,
                                        final DownloadResult result)
                                {
                                    // Unzipping runs off the main thread. onPostExecute then
                                    // reloads the city list only after a successful extraction, so
                                    // the caller sees DownloadSuccess only once the data is in
                                    // place.
                                    new TAsyncTask<Void, Void, Boolean>()
                                    {
                                        @Override
                                        protected Boolean doInBackground(Void... params)
                                        {
                                            if (result == DownloadResult.DownloadSuccess)
                                            {
                                                return unZipPkg(file);
                                            }
                                            else
                                            {
                                                return false;
                                            }
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean success)
                                        {
                                            if (CityDataDownloader.DownloadResult.DownloadSuccess == result)
                                            {
                                                if (success)
                                                {
                                                    YellowPageManager.getInstance().initAllCities();
                                                    
                                                    callback.onDownloadFinished(key, path, DownloadResult.DownloadSuccess);
                                                }
                                                else
                                                {
                                                    callback.onDownloadFinished(key, path, DownloadResult.IOError);
                                                }
                                            }
                                            else
                                            {
                                                callback.onDownloadFinished(key, path, result);
                                            }
                                        }
                                    }.execute();

                                }

                                @Override
                                public void onDownloading(int percent)
                                {
                                    callback.onDownloading(percent);
                                }
                            });
            // A null pair means the manager did not queue the job. Otherwise its first member is
            // the id used by cancel, continue and stop.
            if (result != null)
            {
            	downloadId = result.first;
            }
            else
            {
            	Log.e(TAG, "download id = -1");
                return -1;
            }
        }
        else
        {
        	// With no package list the method falls through and returns the initial -1.
        	Log.e("ypdebug", "no packglist");
        }

        return downloadId;
    }
    
    /**
     * Ignores negative ids, as cancelDownload and continueDownload do.
     */
    public void stopDownload(int downloadID)
    {
    	if (downloadID >= 0)
		{
			DownloadManager.getInstance().stopDownload(downloadID);
		}
    }
}
