/*
 * Turns a JSON app-list response into VirtualCellItem objects. It reads the entries from
 * Body.AppList and passes Body.address, Body.ACID and the caller's id to fromJsonWithBase for each
 * one.
 */
package com.renralia.appdownload.virtual;

import java.util.ArrayList;

import com.renralia.appdownload.virtual.model.VirtualCellItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAppParser {

    public static ArrayList<VirtualCellItem> parseAppList(String jsonData, int id) {
        // Null input gives null, while malformed input gives an empty or partly filled list;
        // ResultDispatcher finishes a request only for a non-null empty list.
        if (jsonData == null) {
            return null;
        }

        ArrayList<VirtualCellItem> list = new ArrayList<VirtualCellItem>();
        try {
            JSONObject json = new JSONObject(jsonData);
            json = json.getJSONObject("Body");
            JSONArray array = json.getJSONArray("AppList");
            int length = array.length();
            String baseUrl = json.getString("address");
            String acid = json.getString("ACID");


            // Entries before a failing one are kept, e.g. a bad third entry of five leaves two. An
            // entry for which fromJsonWithBase returns null is skipped alone.
            for (int i = 0; i < length; i++) {
                VirtualCellItem item = VirtualCellItem.fromJsonWithBase(array.getJSONObject(i), baseUrl, acid,id);
                if (item != null) {
                    list.add(item);


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException re) {
            re.printStackTrace();
        }

        return list;
    }

}
