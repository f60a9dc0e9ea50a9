package com.renralia.elauncher.sms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephony;

import java.lang.reflect.Field;

import java.util.List;

/**
 * The host's SMS provider (content://sms) for tests: one table, a thread per address, and the
 * sms/inbox, sms/sent, sms/ID and sms/conversations/THREAD forms the app uses.
 */
public class FakeSmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * Sets the host up as a phone with a ready SIM, this app as default SMS app and this provider
     * registered; SmsManager2 starts over on the new application.
     */
    static Application install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FakeSmsProvider.class, "sms");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        // The host's SmsManager needs an SMS service behind it to divide messages.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public int getPreferredSmsSubscription() {
                return 1;
            }

            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        Field instance = SmsManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return app;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                + " address TEXT, person TEXT, date INTEGER, body TEXT, type INTEGER, read INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("sms", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String box = uri.getLastPathSegment();
        if ("inbox".equals(box)) row.put("type", 1);
        if ("sent".equals(box)) row.put("type", 2);
        if (!row.containsKey("date")) row.put("date", System.currentTimeMillis());
        long thread = threadOf(row.getAsString("address"));
        row.put("thread_id", thread);
        return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, row));
    }

    private long threadOf(String address) {
        Cursor c = db.rawQuery("SELECT thread_id FROM sms WHERE address = ?"
                + " UNION ALL SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms", new String[] {address});
        c.moveToFirst();
        long thread = c.getLong(0);
        c.close();
        return thread;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 1) return db.update("sms", values, "_id = ?", new String[] {path.get(0)});
        return db.update("sms", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 2) return db.delete("sms", "thread_id = ?", new String[] {path.get(1)});
        return db.delete("sms", "_id = ?", new String[] {path.get(0)});
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
