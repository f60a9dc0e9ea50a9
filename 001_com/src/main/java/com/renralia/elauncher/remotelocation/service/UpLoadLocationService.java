package com.renralia.elauncher.remotelocation.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

import com.renralia.elauncher.remotelocation.getserial_num.RemoteLocationActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the location-binding server for this phone ("hll_num"). The command comes in the extra
 * "str": "get_serial" asks for a bind serial and hands it to the bind screen (empty on failure),
 * "delete_serial" drops it, "notifyserver" reports the cloud-album image "urlid" as fetched, and
 * "lowerbattery" uploads the low battery level saved by BatteryLevelReceiver with the last known
 * location and marks it reported. The bind screen's and DownImageService's broadcasts set (or, for
 * ACTION_STOP, cancel) a half-hourly alarm that starts this service with ACTION_UPLOAD, which
 * uploads the last known location while the phone is bound and ends the alarm once it is not.
 */
public class UpLoadLocationService extends IntentService {
    private static final String TAG = "UpLoadLocationService";
    static final String ACTION_UPLOAD = "android.intent.upload_location_service";
    static final String ACTION_STOP = "android.intent.stop_upload_location_service";

    /** The location-binding server; the replacement server answers on this machine. */
    public static String serverUrl = "http://127.0.0.1:8086/remotelocation/";

    public UpLoadLocationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String command = intent != null ? intent.getStringExtra("str") : null;
        String num = "num=" + Uri.encode(getSharedPreferences("bind_device_sucess", Context.MODE_PRIVATE)
                .getString("hll_num", ""));
        if ("get_serial".equals(command)) {
            String serial = post(serverUrl + "serial", num + "&op=get");
            RemoteLocationActivity.sendSerialResult(serial == null ? "" : serial.trim());
        } else if ("delete_serial".equals(command)) {
            post(serverUrl + "serial", num + "&op=delete");
        } else if ("notifyserver".equals(command)) {
            post(serverUrl + "notify", num + "&urlid=" + Uri.encode(intent.getStringExtra("urlid")));
        } else if ("lowerbattery".equals(command)) {
            reportLowBattery(num);
        } else if (intent != null && ACTION_UPLOAD.equals(intent.getAction())) {
            if (getSharedPreferences("bind_device_sucess", Context.MODE_PRIVATE).getBoolean("bind_sucess", false)) {
                upload(num, "");
            } else {
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(regularUpload(this));
            }
        } else {
            Log.d(TAG, "command " + command);
        }
    }

    private void reportLowBattery(String num) {
        SharedPreferences battery = getSharedPreferences("battery_file", Context.MODE_PRIVATE);
        if (upload(num, battery.getString("battery_level", ""))) {
            battery.edit().putBoolean("isUploadBattery", true).commit();
        }
    }

    /** Uploads the battery level and the last known location; false when the server has not taken it. */
    private boolean upload(String num, String batteryLevel) {
        String body = num + "&battery=" + Uri.encode(batteryLevel);
        Location location = lastLocation();
        if (location != null) {
            body += "&lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
        }
        return post(serverUrl + "upload", body) != null;
    }

    static PendingIntent regularUpload(Context context) {
        return PendingIntent.getService(context, 0, new Intent(ACTION_UPLOAD, null, context, UpLoadLocationService.class), 0);
    }

    /** Receives the bind broadcasts: the stop action cancels the regular upload, the others set its alarm. */
    public static class UploadAlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (ACTION_STOP.equals(intent.getAction())) {
                alarms.cancel(regularUpload(context));
            } else {
                alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                        AlarmManager.INTERVAL_HALF_HOUR, regularUpload(context));
            }
        }
    }

    /** The newest last-known fix of the enabled providers, or null. */
    private Location lastLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location candidate = manager.getLastKnownLocation(provider);
                if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                    best = candidate;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission for " + provider);
            }
        }
        return best;
    }

    /** The answer's body, or null when the server can't be reached or refuses. */
    private static String post(String url, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            conn.disconnect();
            return answer.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "request failed: " + url, e);
            return null;
        }
    }
}
