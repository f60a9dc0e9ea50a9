package com.daltedex.smartdialer.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.smartdialer.net.android.DownloadManager;
import com.daltedex.smartdialer.net.android.SingleFileDownloader;
import com.daltedex.smartdialer.utils.FileUtils;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer_oem_module.sdk.CorePackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DexUpdater {
    private final String TAG = "DexUpdater";
    
    private static final String VERSION_KEY = "version";
    private static final String URL_KEY = "url";
    private Context mContext;
    private String mBasePath;
    private Handler mProgressHandler;
    private String mChannelCode;
    private String mUpdateUrl;
    private int mNewVersion;
    private boolean mCheckSucceeded;

    private final String UPDATE_DIR = "dexUpdate";
    private final String DEX_JAR_UPDATE_NAME = "DalteDexPhoneServiceCore.jar";
    private final String DEX_JAR_NAME = "DalteDexPhoneServiceCore.jar";
    File mUpdateFileDir;
	private File mUpdateFile;

    public DexUpdater(Context context, String path, String channelCode){
        mContext = context;
        mBasePath = path;
        mChannelCode = channelCode;
        
        mProgressHandler = new Handler(mContext.getMainLooper()){

            @Override
            public void handleMessage(Message msg){
                switch (msg.what) {
                    case DownloadManager.DOWNLOAD_FINISHED:
                    	replaceDex();
                    	deleteUpdateDir(mUpdateFileDir);
                        break;
                    default:
                        break;
                }
            }
        };
    }
    
    private boolean checkUpdate() {
        if (AutoUpdateListener.DEBUG_MODE) {
            TLog.e(TAG, "checkUpdate dex");
        }
        mCheckSucceeded = false;
    	String versionUrl;
    	if(PrefUtil.getKeyBoolean("ENABLE_CDN")){
			versionUrl = "http://" + PrefUtil.getServerHost() + "/data/android/default";	
		}
		else{
			versionUrl = "http://" + PrefUtil.getServerHost() + "/data/android/default";	
		}
    	String channelCode = mChannelCode;
    	channelCode = channelCode.replace(" ", "%20");
    	versionUrl += "/dex/v4800/" + channelCode + "/" + "dex.ver";
        HttpClient client = new DefaultHttpClient();
        HttpGet getMethod = new HttpGet(versionUrl);
        HttpResponse response;
        
        InputStream is = null;
        BufferedReader br = null;
        
        try {
            response = client.execute(getMethod);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                is = entity.getContent();
                br = new BufferedReader(new InputStreamReader(is));
                StringBuffer sb = new StringBuffer();
                String line = null;
                
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                if (AutoUpdateListener.DEBUG_MODE) {
                    TLog.e(TAG, "get update info from server response is %s", sb.toString());
                }
                
                JSONObject jo = new JSONObject(sb.toString());
                mNewVersion = jo.getInt(VERSION_KEY);
                mUpdateUrl = jo.getString(URL_KEY);
                mCheckSucceeded = true;
                
                int lastDexVersionCode = PrefUtil.getKeyInt("dex_version_code");
                if (mNewVersion > lastDexVersionCode && mUpdateUrl != null && !TextUtils.isEmpty(mUpdateUrl)) {
                    return true;
                }
            }
            
        } catch (ClientProtocolException e) {
            
            e.printStackTrace();
        } catch (IOException e) {
            
            e.printStackTrace();
        } catch (JSONException e) {
            
            e.printStackTrace();
        } finally {
            try {
            	if (is != null) {
            		is.close();
            	}
            	if (br != null) {
            		br.close();
            	}
            } catch (IOException e) {
                
                e.printStackTrace();
            }
            client.getConnectionManager().shutdown();
        }
        
        return false;
    }
    
    final void deleteUpdateDir(File dir) {
		String[] files = dir.list();
		if (files != null) {
			for (int i = 0; i < files.length; ++i) {
				File file = new File(dir, files[i]);
				file.delete();
                if (AutoUpdateListener.DEBUG_MODE){
                    Log.e(TAG, "delete: " + files[i]);
                }
			}
		}
		
		dir.delete();
	}
    
    private void downloadDex(String url){
        TLog.e(TAG, "start download: " + url);
        mUpdateFileDir = new File(mBasePath, UPDATE_DIR);
        if(!mUpdateFileDir.exists()){
            mUpdateFileDir.mkdir();
        }

        mUpdateFile = new File(mUpdateFileDir, DEX_JAR_UPDATE_NAME);
        if(mUpdateFile.exists()){
            mUpdateFile.delete();
        }
        if (!DownloadManager.isInitialized()) {
            DownloadManager.init(mContext);
        }
        SingleFileDownloader downloader = new SingleFileDownloader(url, mUpdateFile, 0, mProgressHandler);
        downloader.download();
    }
    
    public void replaceDex(){
        TLog.e(TAG, "replaceDex");
        File dexfile = new File(mBasePath, DEX_JAR_NAME);
        File tmpfile = new File(mBasePath, DEX_JAR_NAME + ".tmp");
        boolean result = FileUtils.copyFile(mUpdateFile, tmpfile);
        if (result && dexfile.exists()) {
        	boolean deleted = dexfile.delete();
        	if (AutoUpdateListener.DEBUG_MODE) {
        		Log.e(TAG, "delete: " + dexfile.getAbsolutePath() + " " + deleted);
        	}
        }
        result = result && tmpfile.renameTo(dexfile);
        
        if(!result){
        	Log.e(TAG, "copy failed");
        	tmpfile.delete();
        }
        else{
        	PrefUtil.setKey("dex_version_code", mNewVersion);
        	CorePackageManager.resetDexLoader();
        }
    }
    
    public void update() {
        // check dex strategy
        if (!PrefUtil.isInitialized()){
	       Log.e(TAG, "prefutil has not been initialized");
	       return;
	    }
        int strategy = PrefUtil.getKeyInt("DEX_CHECK_STRATEGY");
        boolean sendCommand = ((strategy == 0 && NetworkUtil.isWifi()) || strategy == 1);
        if (!sendCommand) {
            Log.e(TAG, "net strategy is not qualified");
            return;
        }
        
        // check last update success time
        long lastSuccessUpdateTimestamp = PrefUtil.getKeyLong("LAST_SUCCESS_UPDATE_DEX");
        long currentTimestamp = System.currentTimeMillis();
        long interval = PrefUtil.getKeyLong("DEX_CHECK_INTERVAL");
        if (currentTimestamp - lastSuccessUpdateTimestamp < interval) {
            return;
        }
        
        if (AutoUpdateListener.DEBUG_MODE) {
            TLog.e(TAG, "check dex");
        }
        boolean needUpdate = checkUpdate();
        if (AutoUpdateListener.DEBUG_MODE) {
            TLog.e(TAG, "check dex needUpdate: " + needUpdate);
        }
        if (needUpdate) {
            downloadDex(mUpdateUrl);
        }
        
        if (mCheckSucceeded) {
            PrefUtil.setKey("LAST_SUCCESS_UPDATE_DEX", System.currentTimeMillis());
        }
    }

}
