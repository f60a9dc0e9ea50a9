/*
 * Turns the JSON text of a theme list into a ThemeList. It reads "count", then builds one Theme
 * from each object in the "datas" array, taking each theme's preview URLs from its "previewImages"
 * array. sortOrder, state, flags and description are never set from the JSON. A JSONException is
 * caught and printed, and the partly filled ThemeList is still returned. For example, if the third
 * item has no "size", count is already set but themes is never assigned, because the list is only
 * copied after the loop ends.
 */
package com.renralia.appdownload.online.parser;

import android.util.Log;

import com.renralia.appdownload.online.model.Theme;
import com.renralia.appdownload.online.model.ThemeList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeListParser {
	public static ThemeList parse(String json) {
		ThemeList t = new ThemeList();
		Log.i("ThemeDebug", json);
	    try {
	    	JSONObject jsonObject = new JSONObject(json);
	    	t.count = jsonObject.getInt("count");
	    	JSONArray jsonAry = jsonObject.getJSONArray("datas");
	    	int length = jsonAry.length();
		    ArrayList<Theme> arrayList = new ArrayList<Theme>();
		    // Every key read here uses a get method, so one missing or mistyped key in any item
		    // aborts the whole list.
		    for (int i = 0; i < length; i++) {
		        JSONObject o = jsonAry.getJSONObject(i);
		        Theme theme = new Theme();
		        theme.themeId = o.getInt("id");
		        theme.author = o.getString("author");
		        theme.thumbnail = o.getString("thumbnail");
		        theme.packageName = o.getString("packageName");
		        theme.publishedTime = o.getLong("publishedTime");
		        theme.file= o.getString("file");
		        theme.name = o.getString("name");
		        theme.intro = o.getString("intro");
		        theme.size = o.getLong("size");
		        JSONArray previewImages = o.getJSONArray("previewImages");
		        int count = previewImages.length();
		        theme.previewImages = new String[count];
		        for (int j = 0; j < count; j++) {
		        	theme.previewImages[j] = previewImages.getString(j); 
		        }
		        arrayList.add(theme);
		    }
		    // The array is sized exactly to the list, so an empty "datas" array gives a
		    // zero-length array rather than null.
		    t.themes = new Theme[arrayList.size()];
		    if (arrayList.size() > 0) {
		    	arrayList.toArray(t.themes);
		    }
		    
	    } catch (JSONException e) {

	        e.printStackTrace();  

	    }  
		return t;
	}
}
