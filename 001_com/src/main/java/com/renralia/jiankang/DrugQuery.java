/*
 * Queries a remote drug service over HTTP through NetHelper.fetch, building each URL from SERVER,
 * one of three request paths and the argument. searchDrugs flattens the JSON search result into
 * one map per drug and company pair. getDrugInfoById chains two requests: it first resolves a drug
 * id, then fetches that drug's info. searchDrugs reads string resources from the static context,
 * which the constructor sets, and reports problems through a single static error listener.
 */
package com.renralia.jiankang;

import android.content.Context;
import android.util.Log;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 药品查询工具类。
 */
public class DrugQuery {
    private static final String TAG = "DRUGQUERY";
    public static Context context = null;
	/**
	 * Static, so one listener serves all callers; setErrorListener replaces it and
	 * removeErrorListener clears it whatever argument is passed.
	 */
	private static DrugQueryErrorListener errorListener;
    
    interface DrugQueryErrorListener {
    	
    	void onError(String msg);
    	
    }

	public DrugQuery(Context context) {
		DrugQuery.context = context;
	}

	/** The drug-lookup server; a setting, pointing at the replacement server on this machine. */
	public static String SERVER = "http://127.0.0.1:8086/drugs/";
	public static final String SEARCH_URL = "drug_list.php?namecn=";
	public static final String INFO_URL = "drug_info.php?namecn_id=";
	public static final String ID_URL = "drug_id.php?id=";
	
	/***
	 * 搜索药品。
	 */
	public static List<Map<String, Object>> searchDrugs(String name) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONObject searchObject = new JSONObject();
			// fetch returns null on a non-200 status or a network error; parsing null then throws,
			// and the catch below reports it to the listener.
			String searchStr = NetHelper.fetch(SERVER + SEARCH_URL + name);
			searchObject = new JSONObject(searchStr);
			JSONArray searchArray = searchObject.getJSONArray("search_result_list");
			// With no results the listener, if one is set, receives the no_drug_info string;
			// either way the list comes back empty.
			if(searchArray.length() == 0){
				if(errorListener != null){
					errorListener.onError(context.getResources().getString(R.string.no_drug_info));
					return list;
				}
			}else{
				// Each result adds one map per entry in its "company" array, so a drug listed with
				// three companies yields three rows with the same name and different ids.
				for (int i = 0; i < searchArray.length(); i++) {
					String drugName = (String)((JSONObject) searchArray.get(i)).get("namecn");
					JSONArray arr = (JSONArray)((JSONObject) searchArray.get(i)).get("company");
					for (int j = 0; j < arr.length(); j++) {
						String company = (String)((JSONObject) arr.get(j)).get("company_name");
						String companyId = (String)((JSONObject) arr.get(j)).get("id");
						Map<String, Object> drugMap = new HashMap<String, Object>();
						drugMap.put("name", drugName);
						// Stores the company entry's "id" rather than an id at drug level.
						drugMap.put("id", companyId);
						// An empty company name is replaced by the no_company_info string, so the
						// row never shows a blank company.
						if(company.equals("")){
							drugMap.put("company", context.getResources().getString(R.string.no_company_info));
						}else{
							drugMap.put("company", company);
						}
						list.add(drugMap);
					}
				}
			}
		} catch (Exception e) {
			// Reached on any failure, including a malformed response or a missing key; rows added
			// before the failure stay in the returned list.
			Log.e(TAG, "checkUpdate:" + e.getMessage());
			if(errorListener != null){
				errorListener.onError(e.toString());
			}
		}
		return list;
	}
	
	/***
	 * 获取药品信息。
	 */
	public static String getDrugInfo(String id) {

		// Returns the raw response body unparsed, or null when fetch fails.
		return NetHelper.fetch(SERVER + INFO_URL+ id);
	}
	
	/***
	 * 根据药品ID获取药品信息。
	 * 
	 * @param id 先用此id请求药品ID，再根据该药品ID请求药品信息；失败时返回null。
	 */
	public static String getDrugInfoById(String id) {
		String result = null;
		// The first response must be a JSON object with a "drug_id" string, which is then passed
		// to getDrugInfo. If this fetch returns null or the key is missing, the catch sets the
		// result to null.
		result = NetHelper.fetch(SERVER + ID_URL + id);
		try {
			JSONObject o = new JSONObject(result);
			String last_id = o.getString("drug_id");
			result = getDrugInfo(last_id);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	public void setErrorListener(DrugQueryErrorListener l) {
		errorListener = l;
	}
	
	public void removeErrorListener(DrugQueryErrorListener l) {
		errorListener = null;
	}
	

}
