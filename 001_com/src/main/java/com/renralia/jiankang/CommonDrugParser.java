/*
 * Reads the bundled asset common_drug.json and converts the entries of its top-level "data" array
 * into maps of strings. loadAllDrugs returns one map per entry in file order, while findDrugByName
 * scans the same array for one exact name. Both read and parse the whole asset again on each call,
 * keep no cache, and on an I/O or JSON error print the stack trace and return whatever they had
 * built up to that point. The snake_case JSON keys are stored under camel-case map keys, so
 * main_treatment becomes mainTreatment.
 */
package com.renralia.jiankang;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDrugParser {
	
	private static final String FILE_NAME = "common_drug.json";
	private final static String TAG = "PARSEHOUSEHOLDREMEDY";
	
	/**
	 * Static, so it holds the name of the last entry findDrugByName examined, across calls and
	 * threads alike.
	 */
	private static String lastName = null;
	/**
	 * 药品数据封装。
	 */
	public final class DrugInfo {
		public String id;
		public String name;
		public String company;
		public String mainTreatment;
		public String usageQuantity;
		public String avoid;
		public String attention;
		public String untowardEffect;
		public String attibute;
		public String standard;
	}
	/**
	 * 加载所有常用药品数据。
	 */
	public static List<Map<String, Object>> loadAllDrugs(Context context) {
		// Returned even when loading fails, so callers receive an empty or partial list rather
		// than null.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		StringBuilder sb = new StringBuilder();
		try {
			is = context.getResources().getAssets().open(FILE_NAME);
			// No charset is given, so the bytes are decoded with the platform default.
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String line = null;
			// readLine drops line endings and they are not restored; the JSON parse below works on
			// the joined text.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			isr.close();

			JSONObject root = new JSONObject(sb.toString());
			// Throws JSONException when "data" is absent or not an array; the catch then leaves
			// the list empty.
			JSONArray jsonArry = root.getJSONArray("data");
			for (int i = 0; i < jsonArry.length(); ++i) {
				// Each getString throws when its key is missing. Say entry 3 lacks "standard": the
				// exception fires before list.add, so entries 0 to 2 are returned and the rest are
				// lost.
				JSONObject object = jsonArry.getJSONObject(i);
				Map<String, Object> drugContent = new HashMap<String, Object>();
				drugContent.put("id", object.getString("id"));
				drugContent.put("name", object.getString("name"));
				drugContent.put("company", object.getString("company"));
				drugContent.put("mainTreatment", object.getString("main_treatment"));
				drugContent.put("usageQuantity", object.getString("usage_quantity"));
				drugContent.put("avoid", object.getString("avoid"));
				drugContent.put("attention", object.getString("attention"));
				drugContent.put("untowardEffect", object.getString("untoward_effect"));
				drugContent.put("attibute", object.getString("attibute"));
				drugContent.put("standard", object.getString("standard"));
				
				list.add(drugContent);
				// Every field is logged at debug level after the map is added.
				Log.d(TAG, "id= " + object.getString("id"));
				Log.d(TAG, "name= " + object.getString("name"));
				Log.d(TAG, "company= " + object.getString("company"));
				Log.d(TAG, "mainTreatment= " + object.getString("main_treatment"));
				Log.d(TAG, "usageQuantity= " + object.getString("usage_quantity"));
				Log.d(TAG, "avoid= " + object.getString("avoid"));
				Log.d(TAG, "attention= " + object.getString("attention"));
				Log.d(TAG, "untowardEffect= " + object.getString("untoward_effect"));
				Log.d(TAG, "attibute= " + object.getString("attibute"));
				Log.d(TAG, "standard= " + object.getString("standard"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public static Map<String, Object> findDrugByName(Context context, String name) {
		// Stays empty, never null, when nothing matches or the asset cannot be read or parsed.
		Map<String, Object> drugMap = new HashMap<String, Object>();
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;

		StringBuilder sb = new StringBuilder();
		try {
			is = context.getResources().getAssets().open(FILE_NAME);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			isr.close();

			JSONObject root = new JSONObject(sb.toString());
			JSONArray jsonArry = root.getJSONArray("data");
			// The loop does not stop at a match; when several entries share a name, the later
			// entry's values overwrite the earlier ones in drugMap.
			for (int i = 0; i < jsonArry.length(); ++i) {
				JSONObject object = jsonArry.getJSONObject(i);
				lastName = object.getString("name");
				// Exact, case-sensitive comparison; passing a null name matches nothing, because
				// equals(null) returns false.
				if (object.getString("name").equals(name)) {					
					drugMap.put("name", object.getString("name"));
					drugMap.put("id", object.getString("id"));
					drugMap.put("company", object.getString("company"));
					drugMap.put("mainTreatment", object.getString("main_treatment"));
					drugMap.put("usageQuantity", object.getString("usage_quantity"));
					drugMap.put("avoid", object.getString("avoid"));
					drugMap.put("attention", object.getString("attention"));
					drugMap.put("untowardEffect", object.getString("untoward_effect"));
					drugMap.put("attibute", object.getString("attibute"));
					drugMap.put("standard", object.getString("standard"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return drugMap;
	}
}
