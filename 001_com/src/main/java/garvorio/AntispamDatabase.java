/*
 * Keeps the anti-spam engine's local records in one app-private SQLite database and reads and
 * writes the phone's own SMS, call-log and contact providers. Callers get the single shared
 * instance from getInstance. Each table method fetches the handle through openDatabase, which
 * reopens it if it has been closed. Most methods catch their own exceptions and fall back to 0,
 * -1, null or an empty list, printing the stack trace only when DEBUG is set. The nested column
 * classes hold the table names and projection arrays whose order the cursor readers depend on, and
 * DatabaseHelper creates the schema on first open.
 */
package garvorio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.daldato.optimizer.engine.antispam.model.CommunicationRecord;
import com.daldato.optimizer.engine.antispam.model.ContactInfo;
import com.daldato.optimizer.engine.antispam.model.FirewallSms;
import com.daldato.optimizer.engine.antispam.model.PhoneLabelRecords;
import com.daldato.optimizer.engine.antispam.model.PhoneNumberRule;
import com.daldato.optimizer.engine.antispam.model.SmsInMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide facade over the anti-spam tables and the system providers. Instance methods share
 * the one database handle and the lazily fetched ContentResolver, and only markAllInterceptedRead
 * is synchronized.
 */
public class AntispamDatabase {
    /**
     * Copied once from EngineConfig when the class loads, so it only gates stack-trace printing in
     * the catch blocks.
     */
    static final boolean DEBUG = EngineConfig.DEBUG;
    /**
     * Lazily created by getInstance and never cleared, so it lives as long as the process.
     */
    private static AntispamDatabase sInstance;
    private Context context;
    private ContentResolver contentResolver;
    private SQLiteDatabase database;

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold an
     * activity or service alive. The database is opened right away, so the first getInstance call
     * does disk work on the calling thread.
     */
    private AntispamDatabase(Context context) {
        this.context = context.getApplicationContext();
        // getWritableDatabase runs DatabaseHelper.onCreate the first time the file is created,
        // which also starts the background import thread.
        this.database = new DatabaseHelper(this.context).getWritableDatabase();
    }

    /**
     * Synchronized so two threads cannot each build an instance. The context passed on later calls
     * is ignored once the instance exists.
     */
    public static synchronized AntispamDatabase getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new AntispamDatabase(context);
        }
        return sInstance;
    }

    /**
     * Reopens the database only when the cached handle reports it is closed. If reopening throws,
     * the old closed handle is returned and the caller's query or insert fails in its own catch
     * block.
     */
    private SQLiteDatabase openDatabase() {
        if(!this.database.isOpen()) {
            try {
                this.database = new DatabaseHelper(this.context).getWritableDatabase();
            } catch (Exception e) {
                if(DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        return this.database;
    }

    /**
     * Plain alias of openDatabase used by the read methods; both return the same cached handle.
     */
    private SQLiteDatabase getDatabase() {
        return openDatabase();
    }

    /**
     * Fetched on first use and then reused by every provider query, insert and delete below.
     */
    private ContentResolver getContentResolver() {
        if(this.contentResolver == null) {
            this.contentResolver = context.getContentResolver();
        }
        return this.contentResolver;
    }

    /**
     * Stores one intercepted message in the local sms table and returns the new row id, or -1 when
     * SQLiteDatabase.insert fails. This method has no try block, so an exception from building or
     * inserting the row reaches the caller.
     */
    public long insertSms(String address, String body, long date, int tag, String desc, long interceptDate, String contact, boolean isReport, boolean interceptRead) {
        SQLiteDatabase db = openDatabase();
        ContentValues values = new ContentValues();
        values.put(SmsColumns.COLUMN_ADDRESS, address);
        values.put(SmsColumns.COLUMN_BODY, body);
        values.put(SmsColumns.COLUMN_DATE, date);
        values.put(SmsColumns.COLUMN_TAG, tag);
        // Empty or null desc and contact are left out, so those columns stay NULL instead of
        // holding an empty string.
        if(!TextUtils.isEmpty(desc)) {
            values.put(SmsColumns.COLUMN_DESC, desc);
        }
        values.put(SmsColumns.COLUMN_INTERCEPT_DATE, interceptDate);
        if(!TextUtils.isEmpty(contact)) {
            values.put(SmsColumns.COLUMN_CONTACT, contact);
        }
        // SQLite has no boolean type, so both flags are stored as 1 or 0. getUnreadSmsCount and
        // deleteSms compare interceptRead against these numbers.
        values.put(SmsColumns.COLUMN_IS_REPORT, isReport?1:0);
        values.put(SmsColumns.COLUMN_INTERCEPT_READ, interceptRead?1:0);
        return db.insert(SmsColumns.TABLE_NAME, null, values);
    }

    /**
     * Counts intercepted messages whose interceptRead flag is still 0. The aggregate query always
     * yields one row, so the count is read from column 0. It returns 0 if the query throws.
     */
    public int getUnreadSmsCount() {
        Cursor cursor = null;
        String[] columns = new String[]{ "count(*)" };
        int count = 0;
        try {
            SQLiteDatabase db = getDatabase();
            // The column is indexed by sms_intercept_read_index, so this count does not need to
            // scan every row.
            cursor = db.query(SmsColumns.TABLE_NAME, columns, SmsColumns.COLUMN_INTERCEPT_READ + "=?", new String[]{ String.valueOf(0) }, null, null, null);
            if(cursor != null && cursor.moveToNext())
                count = cursor.getInt(0);
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        return count;
    }

    /**
     * Loads every intercepted message, newest first by the message date rather than the intercept
     * date. On any failure the rows read so far are returned.
     */
    public ArrayList<FirewallSms> getAllFirewallSms() {
        ArrayList<FirewallSms> items = new ArrayList<FirewallSms>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.query(SmsColumns.TABLE_NAME, SmsColumns.SMS_PROJECTION, null, null, null, null, SmsColumns.COLUMN_DATE + " DESC");
            while(cursor != null && cursor.moveToNext()) {
                FirewallSms item = FirewallSms.fromCursor(cursor);
                items.add(item);
            }
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        return items;
    }

    /**
     * Looks up one intercepted message by primary key. It returns null when no row matches or the
     * query fails.
     */
    public FirewallSms getSmsById(long id) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.query(SmsColumns.TABLE_NAME, SmsColumns.SMS_PROJECTION, SmsColumns.COLUMN_ID + " = ?", new String[]{ String.valueOf(id) }, null, null, null);
            if(cursor != null && cursor.moveToNext()) {
                return FirewallSms.fromCursor(cursor);
            }
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        return null;
    }

    /**
     * Marks every unread intercepted message as read in one UPDATE and returns how many rows
     * changed, which is 0 when all were already read.
     */
    public synchronized int markAllInterceptedRead() {
        SQLiteDatabase db = openDatabase();
        ContentValues values = new ContentValues();
        values.put(SmsColumns.COLUMN_INTERCEPT_READ, 1);
        return db.update(SmsColumns.TABLE_NAME, values, SmsColumns.COLUMN_INTERCEPT_READ + "=0", null);
    }

    /**
     * Deletes one intercepted message when id is positive. Otherwise, with deleteAll set, it
     * deletes only the messages already marked read. The deleted row count is returned, or 0 after
     * an error.
     */
    public int deleteSms(long id, boolean deleteAll) {
        String where = null;
        String[] whereArgs = null;
        int deleted = 0;
        try {
            SQLiteDatabase db = openDatabase();
            if(id > 0) {
                where = SmsColumns.COLUMN_ID + " = ?";
                whereArgs = new String[]{ String.valueOf(id) };
            } else if(deleteAll) {
                where = SmsColumns.COLUMN_INTERCEPT_READ + " = ?";
                whereArgs = new String[]{ String.valueOf(1) };
            }
            deleted = db.delete(SmsColumns.TABLE_NAME, where, whereArgs);
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
        }
        return deleted;
    }

    /**
     * Saves a single number label. Because number is declared UNIQUE ON CONFLICT REPLACE,
     * inserting a number that is already present removes the old row and adds a new one with a
     * fresh _id. A null label does nothing.
     */
    public void insertPhoneLabel(PhoneLabelRecords.PhoneLabel phoneLabel) {
        if(phoneLabel != null) {
            SQLiteDatabase db = openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put(PhoneLabelColumns.COLUMN_NUMBER, phoneLabel.getNumber());
                values.put(PhoneLabelColumns.COLUMN_LABEL, phoneLabel.getLabel());
                values.put(PhoneLabelColumns.COLUMN_COUNT, phoneLabel.getCount());
                db.insert(PhoneLabelColumns.TABLE_NAME, null, values);
            } catch (Exception e) {
                if(DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Bulk-loads label lines inside one transaction so a large list is written in a single commit.
     * Lines that PhoneLabel.parse turns into null are skipped. Any exception is rethrown with its
     * message, and the transaction then ends without being marked successful, so every insert from
     * this call is rolled back.
     */
    public void insertPhoneLabels(List<String> resultSet) throws Exception {
        if (resultSet != null && !resultSet.isEmpty()){
            SQLiteDatabase db = openDatabase();
            try {
                db.beginTransaction();
                for (final String phoneLabelItem : resultSet) {
                    PhoneLabelRecords.PhoneLabel phoneLabel = PhoneLabelRecords.PhoneLabel.parse(phoneLabelItem);
                    if (phoneLabel != null) {
                        ContentValues values = new ContentValues();
                        values.put(PhoneLabelColumns.COLUMN_NUMBER, phoneLabel.getNumber());
                        values.put(PhoneLabelColumns.COLUMN_LABEL, phoneLabel.getLabel());
                        values.put(PhoneLabelColumns.COLUMN_COUNT, phoneLabel.getCount());
                        db.insert(PhoneLabelColumns.TABLE_NAME, null, values);
                    }
                }
                // Only reached when the loop finished, so endTransaction in the finally block
                // commits only in that case.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
                throw new Exception("insert label data exception:" + e.getMessage());
            } finally {
                try {
                    // Always runs, commit or rollback. Its own failure is ignored so that it does
                    // not hide the exception being rethrown above.
                    db.endTransaction();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Returns the stored label for an exact number match, or null for an empty number, no match or
     * a query failure. Only the first matching row is read, which is enough because number is
     * unique in this table.
     */
    public PhoneLabelRecords.PhoneLabel getPhoneLabel(String number) {
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(number)) {
                return null;
            }
            SQLiteDatabase db = getDatabase();
            cursor = db.query(PhoneLabelColumns.TABLE_NAME, PhoneLabelColumns.PHONE_LABEL_COLUMNS, PhoneLabelColumns.COLUMN_NUMBER + " = ?", new String[]{number}, null, null, null);
            if(cursor != null && cursor.moveToFirst()) {
                return PhoneLabelRecords.PhoneLabel.fromCursor(context, cursor);
            }
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Empties the label table. Unlike most methods here, it rethrows a failure so the caller can
     * tell that the clear did not happen.
     */
    public void clearPhoneLabels() throws Exception {
        SQLiteDatabase db = openDatabase();
        try {
            db.delete(PhoneLabelColumns.TABLE_NAME, null, null);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
            throw new Exception("delete phone label data exception:" + e.getMessage());
        }
    }

    /**
     * Queues a message for reporting and returns its row id, 0 when an exception is thrown
     * (including a null entry), or -1 when insert refuses the row. The hash column is UNIQUE ON
     * CONFLICT REPLACE, so two entries with the same hash leave only the later row.
     */
    public long insertSmsReport(SmsLog.SmsLogEntry entry) {
        SQLiteDatabase db = openDatabase();
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(SmsReportColumns.COLUMN_ADDRESS, entry.address);
            values.put(SmsReportColumns.COLUMN_BODY, entry.body);
            values.put(SmsReportColumns.COLUMN_DATE, entry.date);
            values.put(SmsReportColumns.COLUMN_TYPE, entry.type);
            values.put(SmsReportColumns.COLUMN_HASH, entry.getHash());
            id = db.insert(SmsReportColumns.TABLE_NAME, null, values);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Rebuilds each report entry by column position, so the reads below must follow the order of
     * SMS_REPORT_COLUMNS, where _ID comes last at position 5.
     */
    public ArrayList<SmsLog.SmsLogEntry> getAllSmsReports() {
        ArrayList<SmsLog.SmsLogEntry> items = new ArrayList<SmsLog.SmsLogEntry>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.query(SmsReportColumns.TABLE_NAME, SmsReportColumns.SMS_REPORT_COLUMNS, null, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                SmsLog.SmsLogEntry item = new SmsLog.SmsLogEntry();
                item.address = cursor.getString(0);
                item.body = cursor.getString(1);
                item.date = cursor.getLong(2);
                item.type = cursor.getInt(3);
                item.setHash(cursor.getString(4));
                item.id = cursor.getInt(5);
                items.add(item);
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Removes the given reports by _id with one DELETE. A null or empty list does nothing.
     */
    public void deleteSmsReports(ArrayList<SmsLog.SmsLogEntry> reports) {
        if (reports != null && reports.size() != 0) {
            SQLiteDatabase db = openDatabase();
            StringBuilder builder = new StringBuilder();
            // The leading 0 lets every id be appended with a comma in front. AUTOINCREMENT ids
            // start at 1, so 0 matches no row. For reports with ids 5 and 9 the clause becomes _id
            // in (0,5,9).
            builder.append("_id").append(" in (").append(0);
            for (SmsLog.SmsLogEntry entry : reports) {
                builder.append(",").append(entry.id);
            }
            builder.append(")");
            db.delete(SmsReportColumns.TABLE_NAME, builder.toString(), null);
        }
    }

    /**
     * Stores one upload record and returns its row id, 0 if building the row throws, or -1 if
     * insert refuses it. Number is UNIQUE ON CONFLICT REPLACE, so a repeated number replaces the
     * earlier record.
     */
    public long insertUploadReport(SmsLog.UploadReport uploadReport) {
        SQLiteDatabase db = openDatabase();
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(UploadReportColumns.COLUMN_INDEX, uploadReport.getIndex());
            values.put(UploadReportColumns.COLUMN_NUMBER, uploadReport.getNumber());
            values.put(UploadReportColumns.COLUMN_LABEL, uploadReport.getLabel());
            values.put(UploadReportColumns.COLUMN_TYPE, uploadReport.getType());
            id = db.insert(UploadReportColumns.TABLE_NAME, null, values);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Returns the upload records for one number, or every record when number is null or empty,
     * because the selection and its arguments then stay null.
     */
    public ArrayList<SmsLog.UploadReport> getUploadReports(String number) {
        ArrayList<SmsLog.UploadReport> uploadReports = new ArrayList<SmsLog.UploadReport>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String[] args = null;
            String selCond = null;
            if (!TextUtils.isEmpty(number)) {
                selCond = UploadReportColumns.COLUMN_NUMBER + " = ?";
                args = new String[] { number };
            }
            cursor = db.query(UploadReportColumns.TABLE_NAME, UploadReportColumns.UPLOAD_REPORT_COLUMNS, selCond, args, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                uploadReports.add(SmsLog.UploadReport.fromCursor(cursor));
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return uploadReports;
    }

    /**
     * Deletes the records for one number. A null or empty number leaves the selection null, which
     * deletes every row in upload_report. Returns the number of rows removed.
     */
    public int deleteUploadReport(String number) {
        String selCond = null;
        String[] args = null;
        int deleted = 0;
        try {
            SQLiteDatabase db = openDatabase();
            if (!TextUtils.isEmpty(number)) {
                selCond = UploadReportColumns.COLUMN_NUMBER + " = ?";
                args = new String[] { number };
            }
            deleted = db.delete(UploadReportColumns.TABLE_NAME, selCond, args);
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return deleted;
    }

    /**
     * Records a user-marked number with the current time. Number is UNIQUE ON CONFLICT REPLACE, so
     * marking the same number again replaces the earlier label and date.
     */
    public long insertReportNumber(String number, String label) {
        long id = 0;
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(ReportNumberColumns.COLUMN_NUMBER, number);
            values.put(ReportNumberColumns.COLUMN_LABEL, label);
            values.put(ReportNumberColumns.COLUMN_DATE, System.currentTimeMillis());

            id = db.insert(ReportNumberColumns.TABLE_NAME, null, values);
            // The engine service is started with the report-number reload action only when a row
            // was actually written (insert returns -1 on failure).
            if (id > 0) {
                AntiSpamUtil.startEngineService(context, "com.daldato.optimizer.engine.action.ANTISPAM_MARKED_REPORTNUMBER_RELOAD");
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Returns marked numbers matching one number, or all of them when number is null or empty. The
     * projection has no date column, so the stored date is not read here.
     */
    public ArrayList<SmsLog.ReportNumber> getReportNumbers(String number) {
        ArrayList<SmsLog.ReportNumber> reportNumbers = new ArrayList<SmsLog.ReportNumber>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String[] args = null;
            String selCond = null;
            if (!TextUtils.isEmpty(number)) {
                selCond = ReportNumberColumns.COLUMN_NUMBER + " = ?";
                args = new String[] { number };
            }
            cursor = db.query(ReportNumberColumns.TABLE_NAME, ReportNumberColumns.REPORT_NUMBER_COLUMNS, selCond, args, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                reportNumbers.add(SmsLog.ReportNumber.fromCursor(cursor));
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return reportNumbers;
    }

    /**
     * Removes one marked number, or every marked number when number is null or empty. The reload
     * action is sent only if at least one row was removed.
     */
    public int deleteReportNumber(String number) {
        int deleted = 0;
        try {
            String selCond = null;
            String[] args = null;
            SQLiteDatabase db = getDatabase();
            if (!TextUtils.isEmpty(number)) {
                selCond = ReportNumberColumns.COLUMN_NUMBER + " = ?";
                args = new String[] { number };
            }
            deleted = db.delete(ReportNumberColumns.TABLE_NAME, selCond, args);
            if (deleted > 0) {
                AntiSpamUtil.startEngineService(context, "com.daldato.optimizer.engine.action.ANTISPAM_MARKED_REPORTNUMBER_RELOAD");
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return deleted;
    }

    /**
     * Adds one keyword rule stamped with the current time and returns its row id. A null word
     * violates NOT NULL, so insert returns -1 and no reload action is sent.
     */
    public long insertKeyword(int type, String word, String remark, int style) {
        long id = 0;
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(KeywordColumns.COLUMN_WORD, word);
            values.put(KeywordColumns.COLUMN_TYPE, type);
            values.put(KeywordColumns.COLUMN_REMARK, remark);
            values.put(KeywordColumns.COLUMN_STYLE, style);
            values.put(KeywordColumns.COLUMN_DATE, System.currentTimeMillis());

            id = db.insert(KeywordColumns.TABLE_NAME, null, values);
            if (id > 0) {
                AntiSpamUtil.startEngineService(context, "com.daldato.optimizer.engine.action.ANTISPAM_BLACKLIST_RELOAD");
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Inserts many keyword rows with one shared type, style and timestamp inside a single
     * transaction. Each array holds the word at index 0 and the remark at index 1. Returns the
     * number of inserts attempted, or -1 for a null or empty list or any exception.
     */
    public int insertKeywords(ArrayList<String[]> words, int type, int style) {
        if (words != null && !words.isEmpty()) {
            SQLiteDatabase db = openDatabase();
            int count = 0;
            try {
                db.beginTransaction();
                // Read once so every row of the batch gets the same date, and they sort together
                // under getKeywords' date order.
                long date = System.currentTimeMillis();
                for (int i = 0; i < words.size(); i++) {
                    String[] wordItem = words.get(i);
                    ContentValues values = new ContentValues();
                    // An array shorter than two elements throws at wordItem[1]. The catch then
                    // returns -1 and the transaction rolls back every row of the batch.
                    values.put(KeywordColumns.COLUMN_WORD, wordItem[0]);
                    values.put(KeywordColumns.COLUMN_TYPE, type);
                    values.put(KeywordColumns.COLUMN_REMARK, wordItem[1]);
                    values.put(KeywordColumns.COLUMN_STYLE, style);
                    values.put(KeywordColumns.COLUMN_DATE, date);
                    db.insert(KeywordColumns.TABLE_NAME, null, values);
                    // Counts each insert call whatever id it returned, so with three arrays the
                    // result is 3 even if one row was refused by the NOT NULL rule.
                    count += 1;
                }
                db.setTransactionSuccessful();
                if (count > 0) {
                    AntiSpamUtil.startEngineService(context, "com.daldato.optimizer.engine.action.ANTISPAM_BLACKLIST_RELOAD");
                }
                return count;
            } catch (Exception exp) {
                if (DEBUG) {
                    exp.printStackTrace();
                }
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
            // Reached after a caught exception, once the finally block has ended the transaction
            // without marking it successful.
            return -1;
        }
        return -1;
    }

    /**
     * Rewrites word, type, remark and style of existing keyword rows, leaving date unchanged. The
     * reload action is sent only when at least one row changed.
     */
    public int updateKeywordById(long id, String word, int type, String remark, int style) {
        int updated = 0;
        SQLiteDatabase db = openDatabase();
        try {
            String selCon = null;
            String[] selArgs = null;
            ContentValues values = new ContentValues();
            values.put(KeywordColumns.COLUMN_WORD, word);
            values.put(KeywordColumns.COLUMN_TYPE, type);
            values.put(KeywordColumns.COLUMN_REMARK, remark);
            values.put(KeywordColumns.COLUMN_STYLE, style);
            // A positive id updates that single row. Otherwise rows are matched by the new word
            // itself, so only rows that already hold that word are rewritten.
            if (id > 0) {
                selCon = KeywordColumns._ID + " = ?";
                selArgs = new String[] { String.valueOf(id) };
            } else {
                selCon = KeywordColumns.COLUMN_WORD + " = ?";
                selArgs = new String[] { word };
            }
            updated = db.update(KeywordColumns.TABLE_NAME, values, selCon, selArgs);
            if (updated > 0) {
                AntiSpamUtil.startEngineService(context, "com.daldato.optimizer.engine.action.ANTISPAM_BLACKLIST_RELOAD");
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return updated;
    }

    /**
     * Renames a keyword by its old text. Every row whose word equals originWord gets the new
     * values, so renaming "loan" to "loans" changes all rows holding "loan".
     */
    public int updateKeywordByWord(String originWord, String word, int type, String remark, int style) {
        int updated = 0;
        SQLiteDatabase db = openDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(KeywordColumns.COLUMN_WORD, word);
            values.put(KeywordColumns.COLUMN_TYPE, type);
            values.put(KeywordColumns.COLUMN_REMARK, remark);
            values.put(KeywordColumns.COLUMN_STYLE, style);
            String selCon = KeywordColumns.COLUMN_WORD + " = ?";
            // Both branches produce the same string content as originWord. A null word throws
            // here, and the catch returns 0.
            String[] selArgs = new String[] { word.equals(originWord) ? word : originWord };

            updated = db.update(KeywordColumns.TABLE_NAME, values, selCon, selArgs);
            if (updated > 0) {
                AntiSpamUtil.startEngineService(context, "com.daldato.optimizer.engine.action.ANTISPAM_BLACKLIST_RELOAD");
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
        return updated;
    }

    /**
     * Loads keyword rules newest first. matchType 0 selects rows of type 2 or 0, matchType 1
     * selects type 1, and any other value applies no filter and returns every row.
     */
    public ArrayList<PhoneNumberRule> getKeywords(int matchType) {
        ArrayList<PhoneNumberRule> items = new ArrayList<PhoneNumberRule>();
        Cursor cursor = null;
        try {
            String selCond = null;
            String sortOrder = KeywordColumns.COLUMN_DATE + " DESC";
            if (matchType == 0) {
                selCond = "type in (2, 0)";
            } else if (matchType == 1) {
                selCond = "type in (1)";
            }
            SQLiteDatabase db = getDatabase();
            cursor = db.query(KeywordColumns.TABLE_NAME, KeywordColumns.KEYWORD_COLUMNS, selCond, null, null, null, sortOrder);
            while(cursor != null && cursor.moveToNext()) {
                PhoneNumberRule item = PhoneNumberRule.fromCursor(cursor);
                items.add(item);
            }
        } catch (Exception e) {
            if( DEBUG ) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        return items;
    }

    public int deleteKeyword(long id) {
        int deleted = 0;
        try {
            String selCon = null;
            String[] selArgs = null;
            if(id > 0) {
                selCon = KeywordColumns._ID + " = ?";
                selArgs = new String[] { String.valueOf(id) };
            }
            SQLiteDatabase db = openDatabase();
            deleted = db.delete(KeywordColumns.TABLE_NAME, selCon, selArgs);
            if(deleted > 0) {
                AntiSpamUtil.startEngineService(context, "com.daldato.optimizer.engine.action.ANTISPAM_BLACKLIST_RELOAD");
            }
        } catch (Exception e) {
            if( DEBUG ) {
                e.printStackTrace();
            }
        }

        return deleted;
    }

    /**
     * Logs one blocked number with the current time and returns its row id, 0 on exception, or -1
     * if insert refuses it (number is NOT NULL).
     */
    public long insertBlockLog(String number, String location, int type) {
        SQLiteDatabase db = openDatabase();
        long id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(BlockLogColumns.COLUMN_NUMBER, number);
            values.put(BlockLogColumns.COLUMN_TYPE, type);
            values.put(BlockLogColumns.COLUMN_LOCATION, location);
            values.put(BlockLogColumns.COLUMN_DATE, System.currentTimeMillis());
            
            id = db.insert(BlockLogColumns.TABLE_NAME, null, values);
        } catch (Exception e) {
            if( DEBUG ) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Returns every block log entry, newest first, built with SmsRecord.fromCursor from the
     * BLOCK_LOG_COLUMNS order.
     */
    public ArrayList<CommunicationRecord.SmsRecord> getBlockLogs() {
        ArrayList<CommunicationRecord.SmsRecord> items = new ArrayList<CommunicationRecord.SmsRecord>();
        Cursor cursor = null;
        try {
            String sortOrder = BlockLogColumns.COLUMN_DATE + " DESC";
            SQLiteDatabase db = getDatabase();
            cursor = db.query(BlockLogColumns.TABLE_NAME, BlockLogColumns.BLOCK_LOG_COLUMNS, null, null, null, null, sortOrder);
            while(cursor != null && cursor.moveToNext()) {
                CommunicationRecord.SmsRecord item = CommunicationRecord.SmsRecord.fromCursor(cursor);
                items.add(item);
            }
        } catch (Exception e) {
            if( DEBUG ) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        return items;
    }

    /**
     * Deletes the entry with the given id. A zero or negative id leaves the selection null, which
     * deletes every block log row.
     */
    public int deleteBlockLog(long id) {
        int deleted = 0;
        String where = null;
        String[] whereArgs = null;
        try {
            SQLiteDatabase db = openDatabase();
            if(id > 0) {
                where = BlockLogColumns._ID + " = ?";
                whereArgs = new String[]{ String.valueOf(id) };
            }
            deleted = db.delete(BlockLogColumns.TABLE_NAME, where, whereArgs);
        } catch (Exception e) {
            if( DEBUG ) {
                e.printStackTrace();
            }
        }

        return deleted;
    }

    /**
     * Records one call from an unknown number with the current time. Number is UNIQUE ON CONFLICT
     * REPLACE, so a repeat caller keeps only its latest row.
     */
    public long insertStrangerCallLog(String number, String location, String publicLocation) {
        long id = 0;
        SQLiteDatabase db = openDatabase();
        try{
            ContentValues values = new ContentValues();
            values.put(StrangerCallLogColumns.COLUMN_NUMBER, number);
            values.put(StrangerCallLogColumns.COLUMN_LOCATION, location);
            values.put(StrangerCallLogColumns.COLUMN_PLABEL, publicLocation);
            values.put(StrangerCallLogColumns.COLUMN_DATE, System.currentTimeMillis());
            id = db.insert(StrangerCallLogColumns.TABLE_NAME, null, values);
        } catch (Exception e) {
            if( DEBUG ) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Inserts a list of call records in one transaction, taking name into the location column and
     * label into p_location. Returns the number of inserts attempted, or -1 after any exception,
     * in which case all rows of the call are rolled back.
     */
    public int insertStrangerCallLogs(ArrayList<CommunicationRecord.ContactRecord> contacts) {
        int count = 0;
        SQLiteDatabase db = openDatabase();
        try{
            db.beginTransaction();
            // A null list throws here and the catch returns -1. An empty list commits nothing and
            // returns 0.
            for(int i = 0; i < contacts.size(); i++) {
                CommunicationRecord.ContactRecord contact = contacts.get(i);
                ContentValues values = new ContentValues();
                values.put(StrangerCallLogColumns.COLUMN_NUMBER, contact.getNumber());
                values.put(StrangerCallLogColumns.COLUMN_LOCATION, contact.getName());
                values.put(StrangerCallLogColumns.COLUMN_PLABEL, contact.getLabel());
                values.put(StrangerCallLogColumns.COLUMN_DATE, contact.getDate());
                db.insert(StrangerCallLogColumns.TABLE_NAME, null, values);
                count += 1;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            if( DEBUG ) {
                e.printStackTrace();
            }
            // Returning from catch still runs finally, so endTransaction rolls back because
            // setTransactionSuccessful was skipped.
            return -1;
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
            }
        }
        return count;
    }

    /**
     * Returns unknown-caller records newest first. With fromNetwork set, only rows whose
     * p_location column is not NULL are kept.
     */
    public ArrayList<CommunicationRecord.ContactRecord> getStrangerCallLogs(boolean fromNetwork) {
        ArrayList<CommunicationRecord.ContactRecord> items = new ArrayList<CommunicationRecord.ContactRecord>();
        Cursor cursor = null;
        try {
            String selCond = null;
            String sortOrder = StrangerCallLogColumns.COLUMN_DATE + " DESC";
            if( fromNetwork ) {
                selCond = StrangerCallLogColumns.COLUMN_PLABEL + " NOTNULL";
            }
            SQLiteDatabase db = getDatabase();
            cursor = db.query(StrangerCallLogColumns.TABLE_NAME, StrangerCallLogColumns.STRANGER_CALL_LOG_COLUMNS, selCond, null, null, null, sortOrder);
            while(cursor != null && cursor.moveToNext()) {
                CommunicationRecord.ContactRecord item = CommunicationRecord.ContactRecord.fromCursor(cursor);
                items.add(item);
            }
        } catch (Exception e) {
            if( DEBUG ) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        return items;
    }

    /**
     * Deletes one record when id is positive, otherwise the records whose ids are in the list,
     * written straight into an IN clause. When id is not positive and ids is null, the selection
     * stays null and every row is removed.
     */
    public int deleteStrangerCallLogs(long id, ArrayList<Long> ids) {
        int deleted = 0;
        String where = null;
        String[] whereArgs = null;

        try{
            SQLiteDatabase db = openDatabase();
            if(id > 0) {
                where = StrangerCallLogColumns._ID + " = ?";
                whereArgs = new String[]{ String.valueOf(id) };
            } else if(ids != null) {
                where = StrangerCallLogColumns._ID + " in (" + TextUtils.join(",", ids) + ")";
            }
            deleted = db.delete(StrangerCallLogColumns.TABLE_NAME, where, whereArgs);
        } catch (Exception e) {
            if( DEBUG ) {
                e.printStackTrace();
            }
        }

        return deleted;
    }

    /**
     * Writes a message into the system SMS inbox rather than the local sms table, marked read or
     * unread as asked.
     */
    public boolean insertInboxSms(String address, String messageText, long timestamp, boolean isRead) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", timestamp);
        values.put("read", isRead ? 1 : 0);
        values.put("body", messageText);
        // status -1 and protocol 0 are fixed for every inserted message. querySmsMessages later
        // selects only rows with protocol 0.
        values.put("status", -1);
        values.put("protocol", 0);

        // two attempts; the row must be readable back to count as inserted
        for (int i = 0; i < 2; i++) {
            try {
                Uri insertRet = getContentResolver().insert(SmsProviderColumns.INBOX_URI, values);
                if(insertRet != null && hasRow(insertRet)) {
                    return true;
                }
            } catch (Exception e) {
                if (DEBUG) e.printStackTrace();
                // A thrown exception ends the method at once, so the second attempt runs only when
                // the insert returned null or the new row could not be read.
                return false;
            }
        }
        return false;
    }

    /**
     * Reads messages from the system SMS inbox with protocol 0. Optional filters add an age limit
     * in days, a single id and an exact address, and a positive limit caps the row count. Results
     * keep provider order: newest date first when desc is set, otherwise highest _id first.
     */
    public final ArrayList<SmsInMessage> querySmsMessages(int days, long id, String address, int limit, boolean desc) {
        String selection = "protocol = 0";
        String[] selectionArgs = null;
        String sortOrder = BaseColumns._ID + " DESC";
        if(desc) {
            sortOrder = SmsColumns.COLUMN_DATE + " DESC";
        }
        // Converts days to an absolute cutoff. For days 3 the cutoff is now minus 3 × 86,400,000 =
        // 259,200,000 ms, and only messages dated after it are kept.
        if(days > 0) {
            long date = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * days;
            selection += " and " + SmsColumns.COLUMN_DATE + " > " + date;
        }
        if(id > 0) {
            selection += " and " + BaseColumns._ID + " = " + id;
        }
        if(address != null) {
            selection += " and " + SmsColumns.COLUMN_ADDRESS + " = ?";
            selectionArgs = new String[]{ address };
        }
        // The limit rides on the sort order, so with desc and limit 20 the provider receives "date
        // DESC LIMIT 20".
        if(limit > 0) {
            sortOrder += " LIMIT " + limit;
        }
        ArrayList<SmsInMessage> items = new ArrayList<SmsInMessage>();
        Cursor cursor = null;
        try {
            // The do-while starts after moveToFirst has already placed the cursor on row 0, so the
            // first message is not skipped.
            cursor = getContentResolver().query(SmsProviderColumns.INBOX_URI, SmsProviderColumns.SMS_COLUMNS, selection, selectionArgs, sortOrder);
            if(cursor != null && cursor.moveToFirst()) {
                do{
                    SmsInMessage item = SmsInMessage.fromCursor(cursor);
                    items.add(item);
                } while(cursor.moveToNext());
            }
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        return items;
    }

    /**
     * Deletes messages from the system SMS provider and returns the count removed. It returns 0
     * without any provider call when id is not positive and the list is null or empty.
     */
    public final int deleteSmsMessages(long id, ArrayList<Long> ids) {
        String where = null;
        Uri uri = SmsProviderColumns.SMS_CONTENT_URI;
        int deleted = 0;
        if(id > 0) {
            uri = Uri.withAppendedPath(SmsProviderColumns.SMS_CONTENT_URI, String.valueOf(id));
        } else if(ids != null && ids.size() > 0) {
            where = SmsProviderColumns._ID + " IN (" + TextUtils.join(",", ids) + ")";
        } else {
            return deleted;
        }

        try {
            deleted = getContentResolver().delete(uri, where, null);
        } catch (Exception e) {
            if (DEBUG) e.printStackTrace();
        }

        return deleted;
    }

    /**
     * Reads the system call log with the same pattern as querySmsMessages. Optional filters cover
     * age in days, call type, excluded type and exact number. A positive limit is appended to the
     * sort order, and desc switches sorting from _id to call date.
     */
    public ArrayList<CommunicationRecord.SystemCallLog> getCallLogs(int days, int type, int notType, String number, int limit, boolean desc) {
        ArrayList<CommunicationRecord.SystemCallLog> items = new ArrayList<CommunicationRecord.SystemCallLog>();
        Cursor cursor = null;
        try {
            // This always-true starting clause lets every later filter be appended with a leading
            // " and ".
            String selection = CallLog.Calls._ID + " > 0";
            String sortOrder = CallLog.Calls._ID + " DESC";
            String[] selectionArgs = null;
            if(desc) {
                sortOrder = CallLog.Calls.DATE + " DESC";
            }

            if(days > 0) {
                long date = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * days;
                selection += " and " + CallLog.Calls.DATE + " > " + date;
            }
            // type wins when both are positive. With type 0 and notType 2 the clause becomes "type
            // != 2"; with both 0 no type filter is added.
            if(type > 0) {
                selection += " and " + CallLog.Calls.TYPE + " = " + type;
            } else if(notType > 0) {
                selection += " and " + CallLog.Calls.TYPE + " != " + notType;
            }
            if(number != null) {
                selection += " and " + CallLog.Calls.NUMBER + " = ?";
                selectionArgs = new String[]{ number };
            }
            if(limit > 0) {
                sortOrder += " LIMIT " + limit;
            }

            cursor = getContentResolver().query(CallLogColumns.CALL_LOG_URI, CallLogColumns.CALL_LOG_COLUMNS, selection, selectionArgs, sortOrder);
            while(cursor != null && cursor.moveToNext()) {
                CommunicationRecord.SystemCallLog item = CommunicationRecord.SystemCallLog.fromCursor(cursor);
                items.add(item);
            }
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        return items;
    }

    /**
     * Deletes the given entries from the system call log by their ids in one call. A null or empty
     * list returns 0 without touching the provider.
     */
    public int deleteCallLogs(ArrayList<CommunicationRecord.SystemCallLog> callLogs) {
        Uri uri = CallLogColumns.CALL_LOG_URI;
        int deleted = 0;
        if(callLogs != null) {
            int size = callLogs.size();
            if(size > 0) {
                Long[] ids = new Long[size];
                for(int i = 0; i < size; i++) {
                    ids[i] = callLogs.get(i).getId();
                }
                // For entries with ids 7 and 12 this builds "_id IN (7,12)".
                String where = CallLog.Calls._ID + " IN (" + TextUtils.join(",", ids) + ")";
                try {
                    deleted = getContentResolver().delete(uri, where, null);
                } catch (Exception e) {
                    if(DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return deleted;
    }

    /**
     * Looks up contacts that match a number through the PhoneLookup filter URI. The number is
     * URI-encoded so characters such as + and # survive as a path segment. Returns an empty list
     * on error.
     */
    public ArrayList<ContactInfo.ContactNumber> getContactsByNumber(String number) {
        ArrayList<ContactInfo.ContactNumber> contacts = new ArrayList<ContactInfo.ContactNumber>();
        Cursor cursor = null;
        try{
            Uri uri = Uri.withAppendedPath(PhoneLookupContacts.PHONE_LOOKUP_URI, Uri.encode(number));
            cursor = getContentResolver().query(uri, PhoneLookupContacts.LOOKUP_COLUMNS, null, null, null);
            while( cursor != null && cursor.moveToNext()) {
                ContactInfo.ContactNumber contact = ContactInfo.ContactNumber.fromCursor(cursor);
                contacts.add(contact);
            }
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return contacts;
    }

    /**
     * Reads phone rows from the contacts provider, keeping rows whose account_type is not the one
     * listed type or is NULL, sorted by display name using the device locale's collation.
     */
    public ArrayList<ContactInfo.ContactNumber> getSimContacts() {
        ArrayList<ContactInfo.ContactNumber> numbers = new ArrayList<ContactInfo.ContactNumber>();
        Cursor cursor = null;
        try{
            Uri uri = PhoneLookupContacts.CONTACT_URI;
            // The ISNULL branch is needed because SQL's <> is never true for a NULL column, so
            // rows with no account type would otherwise be dropped.
            String selCon = PhoneLookupContacts.ACCOUNT_TYPE + " <> ? OR "
                    + PhoneLookupContacts.ACCOUNT_TYPE + " ISNULL";
            String[] selArgs = new String[]{ "vnd.sec.contact.sim" };
            String sortOrder = PhoneLookupContacts.NAME + " COLLATE LOCALIZED ASC";
            cursor = getContentResolver().query(uri, PhoneLookupContacts.CONTACT_COLUMNS, selCon, selArgs, sortOrder);
            while( cursor != null && (cursor.moveToNext()) ) {
                ContactInfo.ContactNumber number = ContactInfo.ContactNumber.fromCursor(cursor);
                numbers.add(number);
            }
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        return numbers;
    }

    /**
     * Stores a public label, replacing any earlier row for the same number because number is
     * UNIQUE ON CONFLICT REPLACE, then passes the label to RuleStore.put. A null label does
     * nothing.
     */
    public void insertPublicLabel(PhoneLabelRecords.PublicLabel publicLabel) {
        if(publicLabel != null) {
            SQLiteDatabase db = openDatabase();
            try {
                ContentValues values = new ContentValues();
                values.put(PublicLabelColumns.COLUMN_NUMBER, publicLabel.getNumber());
                values.put(PublicLabelColumns.COLUMN_LABEL, publicLabel.getLabel());
                db.insert(PublicLabelColumns.TABLE_NAME, null, values);
                // Runs only when the insert did not throw. A refused insert returns -1 without
                // throwing, so this call still happens in that case.
                RuleStore.put(publicLabel);
            } catch (Exception e) {
                if(DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns every stored public label; the selection and its arguments are always null here.
     */
    public ArrayList<PhoneLabelRecords.PublicLabel> getPublicLabels() {
        ArrayList<PhoneLabelRecords.PublicLabel> publicLabels = new ArrayList<PhoneLabelRecords.PublicLabel>();
        Cursor cursor = null;
        try {
            String selCond = null;
            String[] args = null;
            SQLiteDatabase db = getDatabase();

            cursor = db.query(PublicLabelColumns.TABLE_NAME, PublicLabelColumns.PUBLIC_LABEL_COLUMNS, selCond, args, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                publicLabels.add(PhoneLabelRecords.PublicLabel.fromCursor(cursor));
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }
        return publicLabels;
    }

    /**
     * Reports whether a provider URI yields at least one row, returning false on a null cursor or
     * any exception. insertInboxSms uses it to confirm that its insert really stored the message.
     */
    public boolean hasRow(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception ex) {
            // The finally block calls closeCursor again on this path, which is harmless because
            // closeCursor ignores errors from an already closed cursor.
            closeCursor(cursor);
            return false;
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * Null-tolerant close that swallows exceptions, so a failed close inside a finally block
     * cannot replace the method's result.
     */
    static void closeCursor(Cursor cursor) {
        if(cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignore) {}
        }
    }

    /**
     * Names for the blocklogs table. The index fields give each column's position in
     * BLOCK_LOG_COLUMNS, so both must change together.
     */
    public static final class BlockLogColumns implements BaseColumns {
        public static final String TABLE_NAME = "blocklogs";
        public static final String COLUMN_NUMBER = "number";
        public static final String COLUMN_LOCATION = "location";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_DATE = "date";

        public static int idIndex = 0;
        public static int numberIndex = 1;
        public static int dateIndex = 2;
        public static int typeIndex = 3;
        public static int locationIndex = 4;

        /**
         * Its order fixes the cursor positions 0 to 4 that the index fields above describe.
         */
        private static final String[] BLOCK_LOG_COLUMNS = {
            BlockLogColumns._ID,         // 0
            BlockLogColumns.COLUMN_NUMBER,    // 1
            BlockLogColumns.COLUMN_DATE,      // 2
            BlockLogColumns.COLUMN_TYPE,      // 3
            BlockLogColumns.COLUMN_LOCATION   // 4
        };
    }

    /**
     * Names for the stranger_call_logs table. COLUMN_PLABEL holds the label that
     * getStrangerCallLogs filters on when fromNetwork is set.
     */
    public static final class StrangerCallLogColumns implements BaseColumns {
        public static final String TABLE_NAME = "stranger_call_logs";
        public static final String COLUMN_NUMBER = "number";
        public static final String COLUMN_LOCATION = "location";
        public static final String COLUMN_PLABEL = "p_location";
        public static final String COLUMN_DATE = "date";

        public static int idIndex = 0;
        public static int numberIndex = 1;
        public static int dateIndex = 2;
        public static int locationIndex = 3;
        public static int pLocationIndex = 4;

        /**
         * Column order here must match the index fields above, where date sits before location.
         */
        private static final String[] STRANGER_CALL_LOG_COLUMNS = {
            _ID,         // 0
            COLUMN_NUMBER,    // 1
            COLUMN_DATE,      // 2
            COLUMN_LOCATION,  // 3
            COLUMN_PLABEL     // 4
        };
    }

    /**
     * Names for the keyword table. The type column carries the values that getKeywords groups as 0
     * and 2 versus 1.
     */
    public static final class KeywordColumns implements BaseColumns {
        public static final String TABLE_NAME = "keyword";
        public static final String COLUMN_WORD = "word";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_REMARK = "remark";
        public static final String COLUMN_STYLE = "style";
        public static final String COLUMN_DATE = "date";

        public static int idIndex = 0;
        public static int wordIndex = 1;
        public static int typeIndex = 2;
        public static int remarkIndex = 3;
        public static int styleIndex = 4;

        /**
         * Date is not projected, so rows are sorted by it in getKeywords but callers never receive
         * it.
         */
        private static final String[] KEYWORD_COLUMNS = {
            KeywordColumns._ID,       // 0
            KeywordColumns.COLUMN_WORD, // 1
            KeywordColumns.COLUMN_TYPE, // 2
            KeywordColumns.COLUMN_REMARK, // 3
            KeywordColumns.COLUMN_STYLE, // 4
        };
    }

    /**
     * Names for the public_label table, whose number column is unique.
     */
    public static final class PublicLabelColumns implements BaseColumns {
        public static final String TABLE_NAME = "public_label";
        public static final String COLUMN_NUMBER = "number";
        public static final String COLUMN_LABEL = "label";

        private static final String[] PUBLIC_LABEL_COLUMNS = {
            _ID,              // 0
            COLUMN_NUMBER,   // 1
            COLUMN_LABEL,    // 2
        };
    }

    /**
     * Names for the local sms table of intercepted messages. Its date, address and _id names are
     * also used in querySmsMessages selections against the system provider.
     */
    public static final class SmsColumns implements BaseColumns {
        public static final String TABLE_NAME = "sms";

        public static final String COLUMN_ID = _ID;
        public static final String COLUMN_THREAD_ID = "thread_id";
        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_READ = "read";
        public static final String COLUMN_BODY = "body";
        public static final String COLUMN_TAG = "tag";
        public static final String COLUMN_DESC = "desc";
        public static final String COLUMN_INTERCEPT_DATE = "interceptDate";
        public static final String COLUMN_INTERCEPT_READ = "interceptRead";
        public static final String COLUMN_IS_REPORT = "isReport";
        public static final String COLUMN_CONTACT = "contact";

        /**
         * Order consumed by FirewallSms.fromCursor; inserting a column in the middle would shift
         * positions 1 to 10.
         */
        public static final String[] SMS_PROJECTION = {
            COLUMN_ID,          // 0
            COLUMN_BODY,        // 1
            COLUMN_ADDRESS,     // 2
            COLUMN_DATE,        // 3
            COLUMN_READ,        // 4
            COLUMN_TAG,         // 5
            COLUMN_DESC,        // 6
            COLUMN_INTERCEPT_DATE, // 7
            COLUMN_INTERCEPT_READ, // 8
            COLUMN_IS_REPORT, // 9
            COLUMN_CONTACT // 10
        };
    }

    /**
     * URIs and projection for the system SMS provider, which is separate from the local sms table.
     */
    public static final class SmsProviderColumns implements BaseColumns{
        public static final Uri SMS_CONTENT_URI = Uri.parse("content://sms");
        public static final Uri INBOX_URI = Uri.withAppendedPath(SMS_CONTENT_URI, "inbox");

        private static final String[] SMS_COLUMNS = {
            SmsProviderColumns._ID,              // 0
            "body",                     // 1
            "address",                   // 2
            "date",                     // 3
            "read"                       // 4
        };
    }

    /**
     * Names for the smsreport table, where the hash column is unique and replaces on conflict.
     */
    public static final class SmsReportColumns implements BaseColumns{
        public static final String TABLE_NAME = "smsreport";

        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_BODY = "body";
        public static final String COLUMN_HASH = "hash";
        public static final String COLUMN_DATE = "date";
        public static final String COLUMN_TYPE = "type";

        /**
         * getAllSmsReports reads by these positions, address at 0 through _ID at 5.
         */
        private static final String[] SMS_REPORT_COLUMNS = {
            COLUMN_ADDRESS,      // 0
            COLUMN_BODY,         // 1
            COLUMN_DATE,         // 2
            COLUMN_TYPE,         // 3
            COLUMN_HASH,         // 4
            _ID                 // 5
        };
    }

    /**
     * Names for the upload_report table. The index is stored in a column named idx.
     */
    public static final class UploadReportColumns implements BaseColumns{
        public static final String TABLE_NAME = "upload_report";

        public static final String COLUMN_NUMBER = "number";
        public static final String COLUMN_LABEL = "label";
        public static final String COLUMN_INDEX = "idx";
        public static final String COLUMN_TYPE = "type";

        public static final String[] UPLOAD_REPORT_COLUMNS = {
            _ID,                 // 0
            COLUMN_INDEX,        // 1
            COLUMN_NUMBER,       // 2
            COLUMN_LABEL,        // 3
            COLUMN_TYPE          // 4
        };
    }

    /**
     * Names for the report_number table, one row per marked number.
     */
    public static final class ReportNumberColumns implements BaseColumns{
        public static final String TABLE_NAME = "report_number";

        public static final String COLUMN_NUMBER = "number";
        public static final String COLUMN_LABEL = "label";
        public static final String COLUMN_DATE = "date";

        /**
         * Date is stored but not projected, so getReportNumbers never returns it.
         */
        private static final String[] REPORT_NUMBER_COLUMNS = {
            _ID,                 // 0
            COLUMN_NUMBER,       // 1
            COLUMN_LABEL         // 2
        };
    }

    /**
     * Names for the phone_label table, where each number has one label and a count.
     */
    public static final class PhoneLabelColumns implements BaseColumns {
        public static final String TABLE_NAME = "phone_label";

        public static final String COLUMN_NUMBER = "number";
        public static final String COLUMN_LABEL = "label";
        public static final String COLUMN_COUNT = "count";

        public static int labelIndex = 1;

        /**
         * Projection passed to PhoneLabel.fromCursor in getPhoneLabel.
         */
        private static final String[] PHONE_LABEL_COLUMNS = {
            _ID,                 // 0
            COLUMN_NUMBER,       // 1
            COLUMN_LABEL,        // 2
            COLUMN_COUNT         // 3
        };
    }

    /**
     * Opens antispam.db in the app's database directory, creates the schema on first use, and
     * offers helpers that locate or delete database files by name.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "antispam.db";
        private static final int DATABASE_VERSION = 1;
        private Context appContext = null;

        /**
         * Stores the application context for getDatabaseFile, which resolves paths with it.
         */
        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            appContext = context.getApplicationContext();
        }

        /**
         * Called once when the database file does not yet exist. It creates all nine tables, then
         * starts the background task.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            createSmsTable(db);
            createPhoneLabelTable(db);
            createSmsReportTable(db);
            createReportNumberTable(db);
            createUploadReportTable(db);
            createBlockLogsTable(db);
            createStrangerCallLogsTable(db);
            createKeywordTable(db);
            createPublicLabelTable(db);
            // Started after the tables are created, on its own thread, so the caller's
            // getWritableDatabase does not wait for the task.
            startLegacyCleanup();
        }

        /**
         * interceptRead, tag, read and isReport default to 0, so a row inserted without them
         * counts as unread and unreported.
         */
        private void createSmsTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE sms ("
                       + SmsColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                       + SmsColumns.COLUMN_THREAD_ID + " INTEGER,"
                       + SmsColumns.COLUMN_ADDRESS + " TEXT,"
                       + SmsColumns.COLUMN_DATE + " LONG,"
                       + SmsColumns.COLUMN_READ + " INTEGER DEFAULT 0,"
                       + SmsColumns.COLUMN_BODY + " TEXT,"
                       + SmsColumns.COLUMN_TAG + " INTEGER DEFAULT 0,"
                       + SmsColumns.COLUMN_DESC + " TEXT,"
                       + SmsColumns.COLUMN_INTERCEPT_DATE + " LONG,"
                       + SmsColumns.COLUMN_INTERCEPT_READ + " INTEGER DEFAULT 0,"
                       + SmsColumns.COLUMN_IS_REPORT + " INTEGER DEFAULT 0,"
                       + SmsColumns.COLUMN_CONTACT + " TEXT"
                       + ");");
            // Backs the interceptRead filters used by getUnreadSmsCount, markAllInterceptedRead
            // and deleteSms.
            db.execSQL("CREATE INDEX sms_intercept_read_index ON sms (interceptRead);");
        }

        /**
         * Label and count are NOT NULL, so a PhoneLabel missing either is refused by insert rather
         * than stored.
         */
        private void createPhoneLabelTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + PhoneLabelColumns.TABLE_NAME + " ("
                       + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                       + PhoneLabelColumns.COLUMN_NUMBER + " TEXT UNIQUE ON CONFLICT REPLACE,"
                       + PhoneLabelColumns.COLUMN_LABEL + " INTEGER NOT NULL,"
                       + PhoneLabelColumns.COLUMN_COUNT + " INTEGER NOT NULL"
                       + ");");
        }

        /**
         * Number is unique with REPLACE, the rule insertReportNumber relies on to keep one row per
         * number.
         */
        private void createReportNumberTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + ReportNumberColumns.TABLE_NAME + " ("
                       + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                       + ReportNumberColumns.COLUMN_NUMBER + " TEXT UNIQUE ON CONFLICT REPLACE,"
                       + ReportNumberColumns.COLUMN_LABEL + " TEXT NOT NULL,"
                       + ReportNumberColumns.COLUMN_DATE + " LONG NOT NULL"
                       + ");");
        }

        /**
         * Every column is NOT NULL and hash is unique, so duplicate messages collapse to the last
         * one inserted.
         */
        private void createSmsReportTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + SmsReportColumns.TABLE_NAME + " ("
                       + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                       + SmsReportColumns.COLUMN_HASH + " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,"
                       + SmsReportColumns.COLUMN_ADDRESS + " TEXT NOT NULL,"
                       + SmsReportColumns.COLUMN_BODY + " TEXT NOT NULL,"
                       + SmsReportColumns.COLUMN_DATE + " LONG NOT NULL,"
                       + SmsReportColumns.COLUMN_TYPE + " INTEGER NOT NULL"
                       + ");");
        }

        /**
         * One row per number; label, index and type are all required.
         */
        private void createUploadReportTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + UploadReportColumns.TABLE_NAME + " ("
                       + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                       + UploadReportColumns.COLUMN_NUMBER + " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,"
                       + UploadReportColumns.COLUMN_LABEL + " TEXT NOT NULL,"
                       + UploadReportColumns.COLUMN_INDEX + " INTEGER NOT NULL,"
                       + UploadReportColumns.COLUMN_TYPE + " INTEGER NOT NULL"
                       + ");");
        }

        /**
         * Number, date and type are required, while location may be NULL.
         */
        private void createBlockLogsTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + BlockLogColumns.TABLE_NAME + " ("
                       + BlockLogColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                       + BlockLogColumns.COLUMN_NUMBER + " TEXT NOT NULL,"
                       + BlockLogColumns.COLUMN_DATE + " LONG NOT NULL,"
                       + BlockLogColumns.COLUMN_TYPE + " INTEGER NOT NULL,"
                       + BlockLogColumns.COLUMN_LOCATION + " TEXT"
                       + ");");
        }

        /**
         * Number is unique with REPLACE but may be NULL; date is required.
         */
        private void createStrangerCallLogsTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + StrangerCallLogColumns.TABLE_NAME + " ("
                       + StrangerCallLogColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                       + StrangerCallLogColumns.COLUMN_NUMBER + " TEXT UNIQUE ON CONFLICT REPLACE,"
                       + StrangerCallLogColumns.COLUMN_DATE + " LONG NOT NULL,"
                       + StrangerCallLogColumns.COLUMN_LOCATION + " TEXT,"
                       + StrangerCallLogColumns.COLUMN_PLABEL + " TEXT"
                       + ");");
        }

        /**
         * Word, date and type are required, and style defaults to 0.
         */
        private void createKeywordTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + KeywordColumns.TABLE_NAME + " ("
                       + KeywordColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                       + KeywordColumns.COLUMN_WORD + " TEXT NOT NULL,"
                       + KeywordColumns.COLUMN_DATE + " LONG NOT NULL,"
                       + KeywordColumns.COLUMN_REMARK + " TEXT,"
                       + KeywordColumns.COLUMN_TYPE + " INTEGER NOT NULL,"
                       + KeywordColumns.COLUMN_STYLE + " INTEGER DEFAULT 0"
                       + ");");
        }

        /**
         * Number is required and unique; label may be NULL.
         */
        private void createPublicLabelTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + PublicLabelColumns.TABLE_NAME + " ("
                       + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                       + PublicLabelColumns.COLUMN_NUMBER + " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE,"
                       + PublicLabelColumns.COLUMN_LABEL + " TEXT"
                       + ");");
        }

        /**
         * Hands this helper to DatabaseImportTask on a new thread.
         */
        private void startLegacyCleanup() {
            new Thread(new DatabaseImportTask(this)).start();
        }

        /**
         * DATABASE_VERSION is 1, so Android does not call this method until that constant is
         * raised.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade from version 1 returns at once and leaves every table as it is.
            if (oldVersion == 1) {
                return;
            }

            // Otherwise only the sms table is dropped before onCreate runs.
            db.execSQL("drop table if exists " + SmsColumns.TABLE_NAME);
            onCreate(db);
        }

        /**
         * Returns the named database file only when it exists and is non-empty, otherwise null, so
         * callers can skip files that hold no data.
         */
        File getDatabaseFile(String name) {
            File dbFile = appContext.getDatabasePath(name);
            if (dbFile.exists() && dbFile.length() > 0)
                return dbFile;
            return null;
        }

        /**
         * The journal file is removed only when the main file was deleted. The "-journal" suffix
         * is the name of SQLite's rollback journal file.
         */
        void deleteDatabaseFile(File dbFile) {
            if (dbFile.delete())
                new File(dbFile.getAbsolutePath() + "-journal").delete();
        }
    }

    /**
     * Points at the system call log and fixes the projection order used by
     * SystemCallLog.fromCursor.
     */
    public static final class CallLogColumns {
        public static Uri CALL_LOG_URI = CallLog.Calls.CONTENT_URI;
        private static final String[] CALL_LOG_COLUMNS = {
            CallLog.Calls._ID,            // 0
            CallLog.Calls.CACHED_NAME,    // 1
            CallLog.Calls.NUMBER,         // 2
            CallLog.Calls.DATE,           // 3
            CallLog.Calls.DURATION,       // 4
            CallLog.Calls.TYPE,           // 5
        };
    }

    /**
     * Points at the contacts provider. LOOKUP_COLUMNS is used with the PhoneLookup filter URI, and
     * CONTACT_COLUMNS with the phone data table.
     */
    public static final class PhoneLookupContacts{
        public static Uri CONTACT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        public static Uri PHONE_LOOKUP_URI = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        private static final String[] LOOKUP_COLUMNS = new String[] {
            ContactsContract.PhoneLookup._ID,
            ContactsContract.PhoneLookup.DISPLAY_NAME,
            ContactsContract.PhoneLookup.NUMBER
        };
        /**
         * CONTACT_COLUMNS lists the contact id, display name and number at positions 0 to 2, the
         * same positions LOOKUP_COLUMNS uses, so ContactNumber.fromCursor reads both cursors
         * alike.
         */
        public static final String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        public static final String NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        public static final String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
        private static final String[] CONTACT_COLUMNS = new String[] {
            CONTACT_ID,
            NAME,
            NUMBER
        };
        /**
         * Raw column name used in getSimContacts' selection.
         */
        public static final String ACCOUNT_TYPE = "account_type";
    }
}
