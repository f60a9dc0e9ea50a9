/*
 * Static helpers that read one field from a JSON response string. Every method swallows parse
 * errors and missing keys, returning false, -1 or null for null, empty or malformed text. Callers
 * therefore cannot tell a bad response from a negative answer.
 */
package com.renralia.appdownload.virtual;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
	/**
	 * True only for text shaped like {"responseHeader":{"status":200}}; a missing header or a
	 * status of 404 gives false.
	 */
	public static boolean isStatusOk(String s) {
		boolean result = false;
		if(s != null && !"".equals(s)) {
			try {
				JSONObject json = new JSONObject(s);
				json = json.getJSONObject("responseHeader");
				if (json.getInt("status") == 200) {
					result = true;
				} else {
					result = false;
				}
			} catch (JSONException e) {
			} catch(RuntimeException re) {}
		}
		
		return result;
	}
	
	/**
	 * Reads a top-level RetCode, where 0 means success.
	 */
	public static boolean isRetCodeOk(String s) {
		boolean result = false;
		if(s != null && !"".equals(s)) {
			try {
				JSONObject json = new JSONObject(s);
				result =json.getInt("RetCode") == 0;
			} catch (JSONException e) {
			} catch(RuntimeException re) {}
		}
		return result;
	}
	   /**
	    * A status of "ok" gives false, "403" gives true, and anything else gives false.
	    */
	   public static boolean isForbidden(String s) {
        boolean result = false;
        if(s != null && !"".equals(s)) {
            try {
                if (new JSONObject(s).getJSONObject("responseHeader").getString("status").equals("ok")) {
                    result = false;
                } else {
                    result = new JSONObject(s).getJSONObject("responseHeader").getString("status").equals("403");
                }
            } catch (JSONException e) {

            } catch (RuntimeException re) {
            }
        }
        return result;
    }
	/**
	 * Returns responseHeader.lastModified, or -1 when it cannot be read.
	 */
	public static long getLastModified(String s) {
		long result = -1;
		if(s != null && !"".equals(s)) {
			try {
				JSONObject json = new JSONObject(s);
				json = json.getJSONObject("responseHeader");
				result =json.getLong("lastModified");
			} catch (JSONException e) {
			} catch(RuntimeException re) {}
		}
		return result;
	}
	
	/**
	 * session sits under response, unlike sid, which is read from the top level.
	 */
	public static String getSession(String s) {
		String result = null;
		if(s != null && !"".equals(s)) {
			try {
				JSONObject json = new JSONObject(s);
				json = json.getJSONObject("response");
				result =json.getString("session");
			} catch (JSONException e) {
			} catch(RuntimeException re) {}
		}
		return result;
	}
	
	public static String getSid(String s) {
		String result = null;
		if(s != null && !"".equals(s)) {
			try {
				JSONObject json = new JSONObject(s);
				result =json.getString("sid");
			} catch (JSONException e) {
			} catch(RuntimeException re) {}
		}
		return result;
	}
}
