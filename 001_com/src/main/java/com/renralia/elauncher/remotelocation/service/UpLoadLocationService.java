package com.renralia.elauncher.remotelocation.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports to the remote-location server for the family members bound to this phone. The
 * command comes in the extra "str"; "lowerbattery" reports the low battery level saved by
 * BatteryLevelReceiver and marks it reported.
 */
public class UpLoadLocationService extends IntentService {
    private static final String TAG = "UpLoadLocationService";

    /** The remote-location server; the replacement server answers on this machine. */
    public static String serverUrl = "http://127.0.0.1:8086/remotelocation/";

    public UpLoadLocationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String command = intent != null ? intent.getStringExtra("str") : null;
        if ("lowerbattery".equals(command)) {
            reportLowBattery(this);
        } else {
            Log.d(TAG, "command " + command);
        }
    }

    static void reportLowBattery(Context context) {
        SharedPreferences battery = context.getSharedPreferences("battery_file", Context.MODE_PRIVATE);
        String level = battery.getString("battery_level", "");
        String num = context.getSharedPreferences("bind_device_sucess", Context.MODE_PRIVATE).getString("hll_num", "");
        String body = "num=" + Uri.encode(num) + "&battery=" + Uri.encode(level);
        if (post(serverUrl + "battery", body)) {
            battery.edit().putBoolean("isUploadBattery", true).commit();
        }
    }

    private static boolean post(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
            conn.disconnect();
            return ok;
        } catch (IOException e) {
            Log.w(TAG, "report failed: " + url, e);
            return false;
        }
    }
}
