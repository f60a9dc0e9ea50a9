/*
 * Lazily created singleton that owns one AdCache. It restores the cache from an encrypted
 * links.dat at construction and saves it back after each recorded delivery. It starts an HTTP
 * update request when the cache reports an update is due.
 */
package com.iflytek.cloud.ad;

import android.content.Context;

import com.iflytek.cloud.common.util.CipherUtil;
import com.iflytek.cloud.common.util.FileUtil;
import com.iflytek.cloud.common.util.HttpRequest2;

import java.io.UnsupportedEncodingException;

import org.apache.http.util.EncodingUtils;

public class AdManager {
	private static AdManager instance = null;
	
	HttpRequest2 request = null;
	AdCache adCache = null;

	private AdManager(){
		adCache = new AdCache();
		
		// Load ad links, no matter whether they are usable or not in time.
		loadLinks();
	}
	
	public static AdManager getInstance(){
		if(instance == null){
			instance = new AdManager();
		}
		
		return instance;
	}
		
	/**
	 * Read, decrypt, decode as UTF-8, then load. Any exception is ignored, leaving the cache at
	 * its defaults.
	 */
	private void loadLinks(){
		try{
			byte[] b = FileUtil.readFile(FileUtil.getStorageDir((Context) null) + 
					"links.dat");
			if(null != b){
				String str = EncodingUtils.getString(CipherUtil.decrypt(b), "utf-8");
				
				adCache.loadFromJson(str);
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Synchronized so that concurrent saves do not interleave their file writes.
	 */
	final synchronized void saveLinks(){
		String str = adCache.toString();
		try {
			FileUtil.writeFile(
					CipherUtil.encrypt(str.getBytes("utf-8")),
					FileUtil.getStorageDir((Context) null) + 
					"links.dat",
					false, 0);
		} catch (UnsupportedEncodingException e) {
		}
	}
	
		
	/**
	 * Request update to the ad database.
	 */
	public synchronized void requestUpdate(Context context){
		if(adCache.isUpdateDue(context)){
			// Only one request object is ever made here; it is reset to null only if setup throws,
			// which lets a later call retry.
			if(null == request){
				try{
					request = new HttpRequest2();
					request.setMaxConnections(1);
					AdUpdateListener listener = new AdUpdateListener(this, context);
					
					RequestBuilder b = new RequestBuilder(context);
					// Sends the cached version so the server can compare it with its own.
					b.put("ver", adCache.getVersion());
					byte[] soap = CipherUtil.encrypt(
						b.build(true).toString().getBytes("utf-8"));

					request.post("http://service.voicecloud.cn/mscAd/ad_version.php", 
							null, soap);
					request.start(listener);
				}catch(Exception e){
					request = null;
				}
			}
		}
	}
	
	/**
	 * Record ad delivery result.
	 * @param ad the delivered ad.
	 */
	public void recordAdResult(AdItem ad){
		// Invalid ads, such as the default pickAd returns, are not marked or saved.
		if(ad.isValid()){
			ad.markDelivered();
			// Once marking makes the ad unavailable it leaves the cache, then the whole cache is
			// written to disk.
			if(!ad.isAvailable()){
				adCache.removeAd(ad);
			}

			saveLinks();
		}
	}

	/**
	 * Return an ad to be shown.
	 * @return The ad needed. 
	 */
	public AdItem nextAd(Context context){
		return adCache.pickAd(context);
	}
}
