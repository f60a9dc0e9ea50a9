package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.communication.ICallLogData;
import com.daltedex.smartdialer.communication.ICoreLoader;

import android.database.Cursor;
import android.provider.CallLog;

import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the calls made since the last upload to the core for upload.
 */
public class LogHistory {
    private static final String LAST_UPLOAD = "LAST_CALLLOG_UPLOAD";

    static class CallLogData implements ICallLogData {
        final String number;
        final String name;
        final int type;
        final long date;
        final long duration;

        CallLogData(String number, String name, int type, long date, long duration) {
            this.number = number;
            this.name = name;
            this.type = type;
            this.date = date;
            this.duration = duration;
        }

        public String getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public long getDate() {
            return date;
        }

        public long getDuration() {
            return duration;
        }
    }

    public static void sendLog(ICoreLoader loader) {
        DalteDexPhoneService service = DalteDexPhoneService.getInstance();
        if (loader == null || service == null) return;
        long since = PrefUtil.getKeyLong(LAST_UPLOAD);
        List<ICallLogData> calls = new ArrayList<ICallLogData>();
        long newest = since;
        Cursor c = null;
        try {
            c = service.getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE,
                            CallLog.Calls.DATE, CallLog.Calls.DURATION},
                    CallLog.Calls.DATE + " > ?", new String[]{String.valueOf(since)}, null);
            while (c != null && c.moveToNext()) {
                calls.add(new CallLogData(c.getString(0), c.getString(1), c.getInt(2), c.getLong(3), c.getLong(4)));
                newest = Math.max(newest, c.getLong(3));
            }
        } catch (SecurityException e) {
            return;
        } finally {
            if (c != null) c.close();
        }
        if (!calls.isEmpty() && loader.uploadCalllog(calls)) PrefUtil.setKey(LAST_UPLOAD, newest);
    }
}
