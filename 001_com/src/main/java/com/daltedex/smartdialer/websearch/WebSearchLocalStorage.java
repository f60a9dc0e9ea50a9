/*
 * Keeps a string-to-string map for web search pages in memory and stores it by Java serialization
 * in a file in the app's private files directory. The constructor loads any saved map and then
 * writes the current screen height and width into it, so after construction those two entries
 * reflect the present display rather than saved values. getItem, setItem and removeItem touch only
 * memory. Nothing reaches disk until save is called, which rewrites the whole file.
 */
package com.daltedex.smartdialer.websearch;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.daltedex.smartdialer.utils.debug.TLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class WebSearchLocalStorage {
	private final static String WEB_SEARCH_LOCAL_STORAGE_FILENAME = "web_search_local_storage.dat";
	private Context mContext;
	/**
	 * Hashtable rejects null keys and values, so setItem with either one null throws
	 * NullPointerException; load may replace this map with a different instance.
	 */
	private Hashtable<String, String> mData;
	
	public WebSearchLocalStorage(Context context) {
		mContext = context;
		mData = new Hashtable<String, String>();
		// Order matters: load may swap in a new map, so setMetrics must run after it or its two
		// entries would be lost.
		load();
		setMetrics();
	}
	
	private void dump() {
		if (TLog.DBG) {
		    for (String itemKey : mData.keySet()) {
		    	String itemValue = mData.get(itemKey);
		    	TLog.i(getClass(), "(" + itemKey + ", " + itemValue + ")");
		    }
		}
	}
	
	public String getItem(String key) {
		if (mData.containsKey(key)) {
	        if (TLog.DBG) {
			    TLog.i(getClass(), "get item: (" + key + ", " + mData.get(key) + ")");
		    }
			return mData.get(key);
		}
		// A missing key gives the empty string, not null, so callers cannot tell an absent key
		// from one stored as empty.
		return "";
	}
	
	public void load() {
		String fileName = mContext.getFilesDir().getAbsolutePath() + "/" + WEB_SEARCH_LOCAL_STORAGE_FILENAME;

		ObjectInputStream ois = null;
		FileInputStream fis = null;
		
		try {
			File file = new File(fileName);
			// With no saved file yet, mData keeps whatever it already held.
			if (null != file && file.exists()) {
				fis = new FileInputStream(file);
				ois = new ObjectInputStream(fis);
				// Assigned only after readObject succeeds, so a corrupt or unreadable file is
				// printed by the catch below and the previous map survives.
				mData = (Hashtable<String, String>) ois.readObject();
		        if (TLog.DBG) {
				    TLog.i(getClass(), "load local storage");
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != ois) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				ois = null;
			}
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fis = null;
			}
		}
	}
	
	public void removeItem(String key) {
		if (mData.containsKey(key)) {		
			mData.remove(key);
		}
	}
	
	/**
	 * Replaces the file with the full current map; any failure is printed and otherwise ignored,
	 * so the caller gets no signal.
	 */
	public void save() {
		String fileName = mContext.getFilesDir().getAbsolutePath() + "/" + WEB_SEARCH_LOCAL_STORAGE_FILENAME;

		ObjectOutputStream oos = null;
		FileOutputStream fos = null;
		
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
				
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);		
			oos.writeObject(mData);
			oos.flush();
			if (TLog.DBG) {
			    TLog.i(getClass(), "save local storage");
		    }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != oos) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				oos = null;
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fos = null;
			}
		}
	}
	
	public void setItem (String key, String value) {
		if (TLog.DBG) {
			TLog.i(getClass(), "set item: (" + key + ", " + value + ")");
        }
		mData.put(key, value);
	}

	/**
	 * The cast requires the constructor's context to be an Activity, as any other Context throws
	 * ClassCastException here. Sizes are stored as decimal strings, e.g. a 1080x1920 display gives
	 * width "1080" and height "1920".
	 */
	public void setMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
				
		setItem("native_param_metrics_height", Integer.toString(dm.heightPixels));
		setItem("native_param_metrics_width", Integer.toString(dm.widthPixels));		
	}
}
