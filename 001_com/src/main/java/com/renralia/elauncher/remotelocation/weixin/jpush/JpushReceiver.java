package com.renralia.elauncher.remotelocation.weixin.jpush;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.renralia.elauncher.remotelocation.support.network.entity.DownImageService;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push service's broadcasts. The registration id becomes this phone's number at the
 * location server ("hll_num"). Pushed messages are JSON with a "type": "bind" (a family member
 * bound this phone: nickname, headimgurl), "unbind", or "image" (a cloud-album photo: url, urlid,
 * nickname), which is queued and fetched by DownImageService.
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        SharedPreferences bind = context.getSharedPreferences("bind_device_sucess", Context.MODE_PRIVATE);
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            bind.edit().putString("hll_num", extras.getString(JPushInterface.EXTRA_REGISTRATION_ID)).commit();
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            try {
                JSONObject message = new JSONObject(extras.getString(JPushInterface.EXTRA_MESSAGE));
                String type = message.optString("type");
                if ("bind".equals(type)) {
                    bind.edit().putBoolean("bind_sucess", true).putBoolean("isfirst", true)
                            .putString("nickname", message.optString("nickname"))
                            .putString("headimgurl", message.optString("headimgurl", null)).commit();
                } else if ("unbind".equals(type)) {
                    bind.edit().putBoolean("bind_sucess", false).commit();
                } else if ("image".equals(type)) {
                    insertRecord(context, message.optString("url"), message.optString("urlid"),
                            message.optString("nickname"));
                    Intent download = new Intent(context, DownImageService.class);
                    download.putExtra("imagetype", "yunxiangce");
                    context.startService(download);
                }
            } catch (JSONException e) {
                Log.w(TAG, "bad message", e);
            }
        }
    }

    private static SQLiteDatabase database(Context context) {
        DatabaseManager.initialize(new DatabaseHelper(context.getApplicationContext()));
        return DatabaseManager.getDatabase();
    }

    static void insertRecord(Context context, String url, String urlid, String nickname) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("urlid", urlid);
        values.put("nickname", nickname);
        database(context).insert(DatabaseHelper.TABLE, null, values);
    }

    /** The newest queued image: url, id, urlid, nickname; all "" when the queue is empty. */
    public static Bundle queryLatestRecord(Context context) {
        Bundle record = new Bundle();
        for (String key : new String[] { "url", "id", "urlid", "nickname" }) {
            record.putString(key, "");
        }
        Cursor c = database(context).query(DatabaseHelper.TABLE, new String[] { "url", "id", "urlid", "nickname" },
                null, null, null, null, "id DESC", "1");
        try {
            if (c.moveToFirst()) {
                for (int i = 0; i < 4; i++) {
                    record.putString(c.getColumnName(i), c.getString(i) == null ? "" : c.getString(i));
                }
            }
        } finally {
            c.close();
        }
        return record;
    }

    public static void deleteRecord(String id, Context context) {
        database(context).delete(DatabaseHelper.TABLE, "id=?", new String[] { id });
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
