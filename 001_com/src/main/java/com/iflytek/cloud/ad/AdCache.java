/*
 * Holds the current ads, a list of error entries, and a version and language, and round-trips them
 * through JSON under the keys ver, lang, ad and err. Each array element is an ad's string form.
 * loadFromJson swaps in new lists and pickAd reads them, both under lock. pickAd clears the stored
 * update time when the language does not match.
 */
package com.iflytek.cloud.ad;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.cloud.common.util.RandomUtil;
import com.iflytek.cloud.resource.Resource;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCache {
	private String version = "-1";
	private String language = "zh_CN";
	private Vector<AdItem> ads = null;
	private Vector<AdItem> errors = null;
	
	/**
	 * Taken by loadFromJson and pickAd only; toJson and removeAd do not take it.
	 */
	private Object lock = new Object();
	
	
	public AdCache(){
		ads = new Vector<AdItem>();
		errors = new Vector<AdItem>();
	}
		
	private JSONObject toJson(){
		JSONObject json = new JSONObject();
		
		try{
			json.put("ver", version);
			json.put("lang", language);
			json.put("ad", toJsonArray(ads));
			json.put("err", toJsonArray(errors));
		}catch(JSONException e){
		}
		
		return json;
	}
	
	public String getVersion(){return version;}
	
	/**
	 * Each element is itself a JSON string. With bCheckTime set, only available ads are kept. An
	 * exception stops parsing and returns the ads collected so far.
	 */
	public Vector<AdItem> parseAds(JSONArray items, boolean bCheckTime){
		Vector<AdItem> ret = new Vector<AdItem>();
		
		try{
			for(int i = 0; i < items.length(); i++){
				JSONObject item = new JSONObject(items.getString(i));
				
				AdItem ad = new AdItem(item, bCheckTime);
				if(!bCheckTime || ad.isAvailable()){
					ret.add(ad);
				}
			}
		}catch(Exception e){
		}
		
		return ret;
	}
	
	public JSONArray toJsonArray(Vector<AdItem> array){
		JSONArray ret = new JSONArray();
		
		for(int i = 0; i < array.size(); i++){
			ret.put(array.get(i).toString());
		}
		
		return ret;
	}
		
	public void removeAd(AdItem ad){
		ads.remove(ad);
	}
	
	public void loadFromJson(String str){
		if(!TextUtils.isEmpty(str)){
			try{
				JSONObject json = new JSONObject(str);
				
				// A missing "ver" or "lang" throws and skips both lists. If only "lang" is
				// missing, the version has already changed.
				version = json.getString("ver");
				language = json.getString("lang");
				
				synchronized(lock){
					if(json.has("ad")){
						ads = parseAds(json.getJSONArray("ad"), true);
					}
					
					if(json.has("err")){
						errors = parseAds(json.getJSONArray("err"), false);
					}
				}
			}catch(JSONException e){
			}
		}
	}
	
	@Override
	public String toString(){
		return toJson().toString();
	}

	
	/**
	 * Indicate whether it is time to update ad (more than a day since the last update).
	 */
	public boolean isUpdateDue(Context context){
		AdPrefs p = AdPrefs.getInstance(context);
		long tmLastUpdate = p.getLong("ad_last_update", 0L);
		long now = System.currentTimeMillis();
		
		// Converts to seconds and needs strictly more than 86400. A stored time of 0, never set or
		// forced, is always due.
		if((now - tmLastUpdate) / 1000 > 86400L){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Pick the appropriate ad. If no ad, a default one will be returned.
	 * @param ctx the context
	 */
	public AdItem pickAd(Context ctx){
		synchronized(lock){
			// On a language mismatch the stored time is reset so the next isUpdateDue returns
			// true, and the default ad is returned.
			if(!Resource.matchLanguage(language)){
				// Force update.
				AdPrefs p = AdPrefs.getInstance(ctx);
				p.putLong("ad_last_update", 0L);
			}else if(ads.size() > 0){
				return ads.get(
						RandomUtil.nextInt(0, ads.size()));
			}
		}
		
		return new AdItem("", null, -1);
	}
}
