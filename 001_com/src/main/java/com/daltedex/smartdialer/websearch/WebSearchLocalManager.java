/*
 * Holds web search state for the whole process. This covers a context, a Handler on the main
 * thread, a WebSearchLocalStorage created lazily, and in-memory maps of shop info JSON and shop
 * distances keyed by shop id. init builds the single instance with double-checked locking on the
 * volatile field. getInst returns null before init and after deinit.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

import org.json.JSONObject;

public class WebSearchLocalManager {

	public static final String WEBPAGE_UPDATE_FILENAME = "webpageUpdateFile";

	/**
	 * Static, so each construction replaces it; getContext and getWebSearchStorage read it.
	 */
	private static Context sContext;
	private static volatile WebSearchLocalManager sInstance;

	private String mDataPath;

	private WebSearchLocalStorage mStorage;


	private Handler mHandler;

	private HashMap<Long,JSONObject> mShopInfoMap = new HashMap<Long,JSONObject>();
	private HashMap<Long, Integer> mShopDistanceMap = new HashMap<Long, Integer>();

	public WebSearchLocalManager (Context context, String dataPath) {
		sContext = context;
		mDataPath = dataPath;
		// Runnables posted to this handler run on the main thread.
		mHandler = new Handler(sContext.getMainLooper());
	}
	public static Context getContext() {
		return sContext;
	}

	public static WebSearchLocalManager getInst() {
		return sInstance;
	}


	public static void init(Context context, String datapath) {
		if (sInstance == null) {
			synchronized (WebSearchLocalManager.class) {
				if (sInstance == null) {
					try {
						sInstance = new WebSearchLocalManager(context, datapath);
					} catch (Exception e) {
						e.printStackTrace();
						sInstance = null;
					}
				}
			}
		}
	}

	public static boolean isInitialized() {
		return sInstance !=null;
	}


	public void clearShopDistances() {
		mShopDistanceMap.clear();
	}

	public void clearShopInfos() {
		mShopInfoMap.clear();
	}

	public void deinit() {
		sContext = null;
		sInstance = null;
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Returns -1 when no distance has been saved for the id.
	 */
	public int getShopDistance(Long shopId) {
		int result = -1;
		if (mShopDistanceMap.containsKey(shopId)) {
			result = mShopDistanceMap.get(shopId);
		}
		return result;
	}

	public JSONObject getShopInfo(Long shopId) {
		return  mShopInfoMap.get(shopId);
	}

	/**
	 * The storage is created on the first call using the static context. This check has no
	 * locking.
	 */
	public WebSearchLocalStorage getWebSearchStorage() {
		if(mStorage == null)
			mStorage = new WebSearchLocalStorage(sContext);
		return mStorage;
	}




	public boolean isChinaSIM(){
		return true;
	}

	/**
	 * The maps are plain HashMaps without locking; saving again for the same id replaces the
	 * earlier value.
	 */
	public void saveShopDistance(Long shopId, int distance) {
		mShopDistanceMap.put(shopId, distance);
	}

	public void saveShopInfo(Long shopId, JSONObject json) {
		mShopInfoMap.put(shopId , json);
	}
}
