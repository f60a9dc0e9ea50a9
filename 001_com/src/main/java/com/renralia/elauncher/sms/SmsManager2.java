package com.renralia.elauncher.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony.Sms;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.renralia.elauncher.sms.widget.MessageCallback;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

public class SmsManager2 {
    /**
     * Listeners are notified in registration order. An object added twice is notified twice, and
     * removeListener drops one occurrence.
     */
    private ArrayList<MessageCallback> listeners;
    /**
     * This is the context from the first getInstance call; both receivers are registered on it,
     * and every provider query uses its resolver.
     */
    Context context;
    /**
     * Holds a single permit that getConversations takes for the length of its read; getSendState
     * reports false while it is held.
     */
    Semaphore sendLock;
    /**
     * Strips all whitespace from numbers before validation or lookup, so " 555 0100" becomes
     * "5550100". The \s* alternative also matches empty runs, which replaceAll replaces with
     * nothing.
     */
    private Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");
    private static SmsManager2 instance;
    /**
     * These are the actions the constructor registers SendResultReceiver and DeliveryReceiver for;
     * nothing in this class broadcasts them.
     */
    private final String sendAction = "smsmanager_send_action";
    private final String deliveredAction = "smsmanager_delivered_action";

    /**
     * FIFO of sent rows waiting for a send result. saveSentMessage appends to it, and each
     * send-result broadcast removes the head, so results are matched to rows by order alone and
     * never by intent content.
     */
    private ArrayList<Uri> pendingUris = new ArrayList<Uri>();

    private BroadcastReceiver emptyReceiver;


    /**
     * Private so that getInstance controls creation. It registers the send and delivery receivers
     * on ctx once, for the singleton's whole lifetime.
     */
    private SmsManager2(Context ctx) {
        sendLock = new Semaphore(1);

        // Register the broadcast receivers to update the UI upon message sent
        SendResultReceiver sendReceiver = new SendResultReceiver(this);
        DeliveryReceiver deliveredReceiver = new DeliveryReceiver(this);
        emptyReceiver = new EmptyReceiver(this);

        context = ctx;
        listeners = new ArrayList<MessageCallback>();

        context.registerReceiver(sendReceiver, new IntentFilter(sendAction));
        context.registerReceiver(deliveredReceiver, new IntentFilter(deliveredAction));
    }

    /**
     * Creates the instance on the first call, using that call's context. Later calls ignore their
     * argument and return the same object.
     */
    public static SmsManager2 getInstance(Context ctx) {
        if (instance == null) {
            instance = new SmsManager2(ctx);
        }
        return instance;
    }

    /**
     * On API 19 and above, reads the default SMS package by reflection on
     * Telephony.Sms.getDefaultSmsPackage; the method is static, so the receiver passed to invoke
     * is ignored. Any exception, including a null result failing on toString, leaves the answer
     * null. Below 19 the app's own package name is returned.
     */
    public static String getDefaultSmsApp(Context context) {


        String defaultSmsPackage = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class<?> smsClass = Class.forName("android.provider.Telephony$Sms");
                Method method;

                method = smsClass.getDeclaredMethod("getDefaultSmsPackage",
                        Context.class);
                defaultSmsPackage = method.invoke(method, context).toString();
                Log.i("item", "default_sms_package:" + defaultSmsPackage);
            } catch (Exception e) {

            }

        } else {
            defaultSmsPackage = context.getPackageName();
        }
        return defaultSmsPackage;
    }

    /**
     * The singleton holds each listener strongly for as long as it stays in the list.
     */
    public void addListener(MessageCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(MessageCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Reports deletions through onMessagesLoaded, which PersonSmsListener treats as a cue to
     * reload.
     */
    private void notifyMessagesDeleted(List<SmsMessage2> messages) {
        for (MessageCallback listener : listeners) {
            listener.onMessagesLoaded(this, messages);
        }
    }

    /**
     * Forwards to onMessageRemoved; PersonSmsListener reacts by reloading, clearing the input box
     * and scrolling to the bottom.
     */
    public void notifyDelivered(SmsMessage2 message) {
        for (MessageCallback listener : listeners) {
            listener.onMessageRemoved(this, message);
        }
    }

    /**
     * Forwards to onMessageAdded. SendResultReceiver passes null here, so listeners receive no
     * message object.
     */
    void notifySendSuccess(SmsMessage2 message) {
        for (MessageCallback listener : listeners) {
            listener.onMessageAdded(this, message);
        }
    }

    /**
     * Notifies every onMessageUpdated first, then shows the failure toast once, however many
     * listeners there are.
     */
    final void notifySendFailed(SmsMessage2 message) {

        for (MessageCallback listener : listeners) {
            listener.onMessageUpdated(this, message);
        }
        ToastUtil.makeText(context, R.string.sms_send_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns whether the number passed every check and was handed to TelephonyUtils. Checks run
     * in this order: null or empty number (returns false without notifying), whitespace stripping,
     * isGlobalPhoneNumber, then SIM readiness. Each later failure calls notifySendFailed once and
     * skips the remaining steps because success is already false. For example, " 555 0100" is sent
     * as "5550100" when the SIM is ready.
     */
    public boolean sendSms(Activity activity, String person, String content, boolean requestDelivery) {
        Log.i("sms", "SMSManager sendMessage person:" + person);
        boolean success = true;
        if (person == null || person.length() == 0) {
            success = false;
        }

        // Stripping comes after the emptiness check, so a number made only of spaces passes that
        // check and then fails isGlobalPhoneNumber as an empty string.
        if (person != null) {
            person = whitespacePattern.matcher(person).replaceAll("");
        }


        if (success && !PhoneNumberUtils.isGlobalPhoneNumber(person)) {

            success = false;
            notifySendFailed(null);
        }

        if (success) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Any other SIM state blocks sending.
            if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                success = false;
                notifySendFailed(null);
            }
        }

        if (success) {


            // A true result means only that validation passed and the hand-off happened; nothing
            // returned by TelephonyUtils feeds into it.
            com.renralia.elauncher.phone.TelephonyUtils.sendSms(activity, person, content, requestDelivery);

        }
        return success;
    }

    /**
     * Checks SIM readiness once for the whole list. It keeps each number that is non-empty and
     * passes isGlobalPhoneNumber after stripping; invalid entries are dropped without notice and
     * duplicates stay in the list. For example, [" 555 0100", null, ""] sends to ["5550100"] and
     * returns true.
     */
    public boolean sendSmsToMany(Activity activity, List<String> personList, String content, boolean requestDelivery) {
        Log.i("sms", "SMSManager sendMessage write:" + personList);
        boolean success = true;
        boolean hasValidNumber = false;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.i("sms", "SMSManager getSimState:" + telephonyManager.getSimState());
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            success = false;
            notifySendFailed(null);
        }
        if (success) {
            List<String> validNumbers = new ArrayList<String>();
            for (String person : personList) {

                boolean valid = true;

                if (person == null || person.length() == 0) {
                    valid = false;
                }

                if (person != null) {
                    person = whitespacePattern.matcher(person).replaceAll("");
                }


                if (valid && !PhoneNumberUtils.isGlobalPhoneNumber(person)) {

                    valid = false;
                }
                if (valid) {
                    hasValidNumber = true;
                    validNumbers.add(person);
                }
            }
            // An empty or all-invalid list ends here with a single failure notice, and false is
            // returned.
            if (validNumbers.size() == 0) {
                hasValidNumber = false;
                notifySendFailed(null);
            }

            success = hasValidNumber;

            if (success) {
                com.renralia.elauncher.phone.TelephonyUtils.sendSmsToList(activity, validNumbers, content, requestDelivery);

            }
        }
        return success;
    }

    public Uri saveSentMessage(String person, String message, int simSlot) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        values.put("type", Sms.MESSAGE_TYPE_SENT);
        values.put("address", person);
        values.put("body", message);
        Log.d("jia", "saveMessage");
        Uri uri = context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
        Log.d("smssave", " pendingSize :" + pendingUris.size());

        // Writes simSlot to sim_id and to sub_id in separate updates, so a provider that rejects
        // one still gets the other. Each rejection is only logged. queryMessagesByThread reads
        // sub_id first, then sim_id.
        if (SettingsPrefs.ENABLE_HIDDEN_APPS) {
            try {
                values.clear();
                values.put("sim_id", simSlot);
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception e) {
                //不支持
                Log.d("smssave", " save  sim_id to mesage error  :" + e);

            }
            try {
                values.clear();
                values.put("sub_id", simSlot);
                context.getContentResolver().update(uri, values, null, null);
            } catch (Exception e) {
                //不支持
                Log.d("smssave", " save  sub_id to mesage error  :" + e);

            }

        }
        // Queued after the optional SIM updates, so the pending order is the order of calls.
        pendingUris.add(uri);

        return uri;
    }


    /**
     * Walks a cursor over the read column of every SMS row and counts those equal to "0". A null
     * or empty cursor gives 0.
     */
    public int getUnreadCount() {
        int count = 0;
        Uri SMS_CONTENT_URI = Uri.parse("content://sms");

        Cursor cursor = context.getContentResolver().query(SMS_CONTENT_URI, new String[]{"read"}, null, null,
                null);


        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String read = cursor.getString(cursor.getColumnIndex("read"));

                if (read.equals("0")) {
                    count = count + 1;
                }

                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    /**
     * 获取会话
     */
    public List<SmsMessage2> getConversations() {
        // Builds one entry per thread from every non-draft row (type 3 is the provider's draft
        // type), read newest first. The first row seen for a thread fills the entry, so it carries
        // that thread's newest message. Every row adds to count, and adds to unreadCount when read
        // is "0". For example, rows (thread 7 newest, unread), (thread 4), (thread 7 older, read)
        // give thread 7 with count 2 and unreadCount 1, then thread 4 with count 1.
        List<SmsMessage2> conversations = new ArrayList<SmsMessage2>();
        Uri SMS_CONTENT_URI = Uri.parse("content://sms/conversations");

        Uri SMS_CONTENT_ALL = Uri.parse("content://sms");
        // Used only to name columns for getColumnIndex; the query passes its own column list.
        String PROJECTION[] = new String[]{Sms.ADDRESS, Sms.PERSON, Sms.DATE, Sms.BODY, Sms.TYPE, Sms.THREAD_ID};
        try {
            // Holding sendLock makes getSendState report busy during the read. An interrupt is
            // printed and the read goes ahead.
            sendLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Cursor cursor = null;
        try {
        cursor = context.getContentResolver().query(SMS_CONTENT_ALL, new String[]
                        {Sms._ID, Sms.THREAD_ID, Sms.ADDRESS, Sms.PERSON, Sms.DATE, Sms.BODY, Sms.TYPE, Sms.READ},
                "type !=3", null,
                "date desc");
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            SmsMessage2 conversation = null;

            while (!cursor.isAfterLast()) {
                long thread_id = cursor.getLong(cursor.getColumnIndex(PROJECTION[5]));
                conversation = null;
                // Searches the list for each row, so the cost grows with rows times threads.
                for (SmsMessage2 each : conversations) {
                    if (each.threadId == thread_id) {
                        conversation = each;
                        break;
                    }
                }
                if (conversation == null) {
                    conversation = new SmsMessage2();
                    conversation.threadId = thread_id;
                    conversations.add(conversation);
                }
                if (conversation.count == 0) {
                    String address = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
                    String personId = cursor.getString(cursor.getColumnIndex(PROJECTION[1]));
                    String dateText = cursor.getString(cursor.getColumnIndex(PROJECTION[2]));
                    String body = cursor.getString(cursor.getColumnIndex(PROJECTION[3]));
                    String type = cursor.getString(cursor.getColumnIndex(PROJECTION[4]));
                    Date date = new Date(new Long(dateText).longValue());
                    conversation.date = date;
                    conversation.body = body;

                    conversation.address = address;

                    conversation.contactName = personId;

                    conversation.type = type;

                    // dateMillis holds the row's _ID here, and deleteMessage puts that value into
                    // its delete URI.
                    conversation.dateMillis = cursor.getLong(cursor.getColumnIndex(Sms._ID));
                }
                String read = cursor.getString(cursor.getColumnIndex(Sms.READ));
                if (read.equals("0")) {
                    conversation.unreadCount = conversation.unreadCount + 1;
                }
                conversation.count = conversation.count + 1;

                cursor.moveToNext();
            }
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Released in finally so that a failing query can't leave getSendState reporting busy.
            sendLock.release();
        }
        // Sorts newest first with MessageDateComparator; every entry has a date, set from its
        // first row.
        Collections.sort(conversations, new MessageDateComparator(this));
        return conversations;
    }

    public void deleteMessage(SmsMessage2 item) {

        Log.d("sms", "delete message by id  :" + item.dateMillis);
        Uri deleteUri = Uri.parse("content://sms/" + item.dateMillis);
        context.getContentResolver().delete(deleteUri, null, null);
        List<SmsMessage2> deleted = new ArrayList<SmsMessage2>();
        deleted.add(item);
        notifyMessagesDeleted(deleted);

    }

    /**
     * 删除会话
     */
    public void deleteConversations(List<SmsMessage2> conversations) {
        for (SmsMessage2 each : conversations) {
            if (each.threadId > 0) {
                Log.d("sms", "delete message by threadid :" + each.threadId);
                Uri deleteUri = Uri.parse("content://sms/conversations/" + each.threadId);
                context.getContentResolver().delete(deleteUri, null, null);
            } else {
                Log.d("sms", "thread id :" + each.threadId);

            }
        }

        notifyMessagesDeleted(conversations);
    }

    /**
     * Returns the non-draft rows whose address exactly equals the stripped person, oldest first;
     * each message's count is the total row count. A null person is bound as the text "null" by
     * String.valueOf. A SQLiteException ends the read and returns what was collected so far.
     */
    public List<SmsMessage2> queryMessagesByAddress(String person) {
        if (person != null) {
            person = whitespacePattern.matcher(person).replaceAll("");
        }
        List<SmsMessage2> conversations = new ArrayList<SmsMessage2>();

        Uri SMS_CONTENT_ALL = Uri.parse("content://sms");
        String PROJECTION[] = new String[]{Sms.ADDRESS, Sms.PERSON, Sms.DATE, Sms.BODY, Sms.TYPE};
        try {

            Cursor cursor = context.getContentResolver().query(SMS_CONTENT_ALL, new String[]
                            {Sms._ID, Sms.THREAD_ID, Sms.ADDRESS, Sms.PERSON, Sms.DATE, Sms.BODY, Sms.TYPE},
                    Sms.ADDRESS + "=? and type != 3", new String[]{String.valueOf(person)},
                    "date");
            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    String phone = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
                    String personId = cursor.getString(cursor.getColumnIndex(PROJECTION[1]));
                    String dateText = cursor.getString(cursor.getColumnIndex(PROJECTION[2]));
                    String body = cursor.getString(cursor.getColumnIndex(PROJECTION[3]));
                    String type = cursor.getString(cursor.getColumnIndex(PROJECTION[4]));

                    long thread = cursor.getLong(cursor.getColumnIndex(Sms.THREAD_ID));

                    SmsMessage2 message = new SmsMessage2();
                    Date date = new Date(new Long(dateText).longValue());
                    message.date = date;
                    message.body = body;

                    message.address = phone;

                    message.contactName = personId;

                    message.type = type;

                    message.threadId = thread;
                    message.count = cursor.getCount();
                    // Column 0 is _ID in the requested projection, and it is stored in dateMillis
                    // so the row can be deleted.
                    message.dateMillis = cursor.getLong(0);

                    Log.d("sms", "queryPersonList number :" + phone + " ," + personId + " ," + dateText + " , ," + body + " , " + type);
                    conversations.add(message);
                }
            } else {
                Log.d("sms", "queryRecentListNumber  error ");
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException localSQLiteException) {
        }

        return conversations;
    }

    /**
     * Looks up one non-draft row by _ID and copies it into a new SmsMessage2. With no match, or on
     * a SQLiteException, the returned object keeps its default field values instead of being null.
     */
    public SmsMessage2 queryMessage(long id) {
        SmsMessage2 message = new SmsMessage2();

        Uri SMS_CONTENT_ALL = Uri.parse("content://sms");
        String PROJECTION[] = new String[]{Sms.ADDRESS, Sms.PERSON, Sms.DATE, Sms.BODY, Sms.TYPE};
        try {

            Cursor cursor = context.getContentResolver().query(SMS_CONTENT_ALL, new String[]
                            {Sms._ID, Sms.THREAD_ID, Sms.ADDRESS, Sms.PERSON, Sms.DATE, Sms.BODY, Sms.TYPE},
                    Sms._ID + "=" + id + " and type != 3", null,
                    "date");
            if (cursor != null && cursor.getCount() > 0) {

                while (cursor.moveToNext()) {
                    String phone = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
                    String personId = cursor.getString(cursor.getColumnIndex(PROJECTION[1]));
                    String dateText = cursor.getString(cursor.getColumnIndex(PROJECTION[2]));
                    String body = cursor.getString(cursor.getColumnIndex(PROJECTION[3]));
                    String type = cursor.getString(cursor.getColumnIndex(PROJECTION[4]));

                    long thread = cursor.getLong(cursor.getColumnIndex(Sms.THREAD_ID));

                    Date date = new Date(new Long(dateText).longValue());
                    message.date = date;
                    message.body = body;

                    message.address = phone;

                    message.contactName = personId;

                    message.type = type;

                    message.threadId = thread;
                    message.count = cursor.getCount();
                    message.dateMillis = cursor.getLong(0);


                }
            } else {
                Log.d("sms", "queryRecentListNumber  error ");
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLiteException localSQLiteException) {
        }

        return message;
    }

    /**
     * Scans the thread's read flags and stops at the first "0". Only if one is found does it set
     * read to "1" on every row of the thread, so a fully read thread causes no write. A thread
     * with no rows returns at once.
     */
    public void markThreadRead(long thread_id) {
        try {
            Uri SMS_CONTENT_ALL = Uri.parse("content://sms");
            Cursor cursor = context.getContentResolver().query(SMS_CONTENT_ALL, new String[]
                            {Sms.READ},
                    Sms.THREAD_ID + "=" + thread_id, null,
                    null);
            boolean allRead = true;
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String read = cursor.getString(0);
                    // allRead reflects only the last row checked, which is enough because the loop
                    // breaks on the first unread row.
                    allRead = read.equals("0") ? false : true;
                    if (!allRead) {
                        break;
                    }
                    Log.i("ios", "thread_id:" + thread_id + " result:" + cursor.getString(0).equals("1"));

                    cursor.moveToNext();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            cursor.close();
            if (!allRead) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                context.getContentResolver().update(SMS_CONTENT_ALL, values, Sms.THREAD_ID + "=" + thread_id, null);
            }

        } catch (SQLiteException localSQLiteException) {
        }
    }

    /**
     * Same scan-then-update as markThreadRead, but keyed on the exactly matched, stripped address.
     * Unlike the query methods, it does not exclude drafts.
     */
    public void markAddressRead(String phone) {

        if (phone != null) {
            phone = whitespacePattern.matcher(phone).replaceAll("");
        }

        try {
            Uri SMS_CONTENT_ALL = Uri.parse("content://sms");
            Cursor cursor = context.getContentResolver().query(SMS_CONTENT_ALL, new String[]
                            {Sms.READ},
                    Sms.ADDRESS + "=?", new String[]{String.valueOf(phone)},
                    null);
            boolean allRead = true;
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String read = cursor.getString(0);
                    allRead = read.equals("0") ? false : true;
                    if (!allRead) {
                        break;
                    }
                    Log.i("ios", "phone:" + phone + " result:" + cursor.getString(0).equals("1"));

                    cursor.moveToNext();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
            cursor.close();
            if (!allRead) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                context.getContentResolver().update(SMS_CONTENT_ALL, values, Sms.ADDRESS + "=?", new String[]{String.valueOf(phone)});
            }

        } catch (SQLiteException localSQLiteException) {
        }
    }

    /**
     * Returns the thread's non-draft rows oldest first with every provider column, after logging
     * each column name. simSlot comes from sub_id when present, otherwise from sim_id, otherwise
     * it keeps its default. threadId is set from the argument, not read from the row.
     */
    public List<SmsMessage2> queryMessagesByThread(long thread_id) {
        List<SmsMessage2> conversations = new ArrayList<SmsMessage2>();

        Uri SMS_CONTENT_ALL = Uri.parse("content://sms");
        String PROJECTION[] = new String[]{Sms.ADDRESS, Sms.PERSON, Sms.DATE, Sms.BODY, Sms.TYPE};


        Cursor cursor = context.getContentResolver().query(SMS_CONTENT_ALL, null,
                Sms.THREAD_ID + "=" + thread_id + " and type != 3", null,
                "date");
        int columnCount = cursor != null ? cursor.getColumnCount() : 0;
        for (int j = 0; j < columnCount; j++) {

            Log.d("sms", " callLog column :" + j + "   name: " + cursor.getColumnName(j));

        }

        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                String phone = cursor.getString(cursor.getColumnIndex(PROJECTION[0]));
                String personId = cursor.getString(cursor.getColumnIndex(PROJECTION[1]));
                String dateText = cursor.getString(cursor.getColumnIndex(PROJECTION[2]));
                String body = cursor.getString(cursor.getColumnIndex(PROJECTION[3]));
                String type = cursor.getString(cursor.getColumnIndex(PROJECTION[4]));

                final SmsMessage2 message = new SmsMessage2();

                int col = cursor.getColumnIndex("sub_id");
                if (col >= 0) {
                    message.simSlot = cursor.getInt(col);
                    Log.d("sms", " get subscription  :" + message.simSlot);

                } else {
                    col = cursor.getColumnIndex("sim_id");
                    if (col >= 0) {
                        message.simSlot = cursor.getInt(col);
                        Log.d("sms", " get subscription  :" + message.simSlot);


                    } else {
                        Log.d("sms", " get subscription error ");
                    }
                }
                Date date = new Date(new Long(dateText).longValue());
                message.date = date;
                message.body = body;

                message.address = phone;

                message.contactName = personId;

                message.type = type;

                message.threadId = thread_id;
                message.count = cursor.getCount();
                message.dateMillis = cursor.getLong(0);

                Log.d("sms", "queryRecentList :" + phone + " ," + personId + " ," + dateText + " , ," + body + " , " + type);
                conversations.add(message);
            }
        } else {
            Log.d("sms", "queryRecentList error ");
        }

        if (cursor != null) {
            cursor.close();
        }
        return conversations;
    }


    /**
     * isSend is false while sendLock is taken.
     */
    public SendState getSendState() {
        // Builds a new snapshot on each call; the permit count can change right after it is read.
        SendState state = new SendState();
        state.isSend = sendLock.availablePermits() > 0;
        return state;
    }

    /**
     * Mutable holder with one flag, filled only by getSendState.
     */
    static class SendState {
        boolean isSend;
    }

    /**
     * The thread of the stored messages with this address, or 0 when there are none.
     */
    public long getThreadId(String person) {
        List<SmsMessage2> messages = queryMessagesByAddress(person);
        // Messages come back oldest first, so this is the thread of the earliest stored message
        // with that address.
        return messages.isEmpty() ? 0 : messages.get(0).threadId;
    }

    /**
     * Drops the oldest pending row after a successful send. The intent is not consulted, and an
     * empty queue is left as it is.
     */
    void removePendingUri(Intent intent) {
        if (pendingUris.size() > 0) {
            pendingUris.remove(0);
        }
    }

    /**
     * Takes the oldest pending row and sets its type to "5", the provider's failed type, so the
     * row shows as failed in queries that exclude only drafts. An empty queue does nothing.
     */
    void moveToFailed(Intent intent) {
        if (pendingUris.size() > 0) {
            ContentValues values = new ContentValues();
            values.put("type", "5");
            Uri smsUri = pendingUris.remove(0);

            context.getContentResolver().update(smsUri, values, null, null);

            Log.d("smsfail", "moveMessageToFail :" + smsUri);
        }

    }
}
