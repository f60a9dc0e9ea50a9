package garvorio;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.AntiSpamSettings;
import com.daldato.optimizer.engine.antispam.PhoneNumbers;
import com.daldato.optimizer.engine.antispam.SmsReceiver;
import com.daldato.optimizer.engine.antispam.SmsStore;
import com.daldato.optimizer.engine.antispam.SpamSmsCallback;
import com.daldato.optimizer.engine.antispam.model.FirewallSms;
import com.daldato.optimizer.engine.antispam.model.SmsInMessage;
import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

public class SmsAntiSpamManager implements SmsStore {
    private static boolean debug = FeatureFlags.DEBUG;

    private static SmsAntiSpamManager instance;

    private Context context;
    private SpamSmsCallback callback;
    /**
     * Set by handlePdus from the first parsed record; read by interceptInboxSms to skip a
     * duplicate.
     */
    private String lastAddress = null;
    /**
     * Milliseconds when handlePdus last parsed records; -1 until then, so the first observer check
     * never matches the one-second window.
     */
    private long lastReceiveTime = -1L;
    /**
     * CRC32 of the serialized "pdus" extra of the last handled broadcast; a broadcast with the
     * same hash is ignored.
     */
    private static long lastPduHash = 0L;

    private SmsObserver smsObserver;
    private SmsReceiver smsReceiver;

    /**
     * Unread intercepted count; -1 means not loaded. saveSpamLog and clearSms reset it so the next
     * getSmsCount queries again.
     */
    private static int cachedCount = -1;

    /**
     * Loaded lazily by getKeywordModel and reused by findSpamSms.
     */
    private static KeywordModel keywordModel = null;

    /**
     * One message under judgement. applySpamRules fills reason before blockSms copies it into the
     * dispatched SpamSmsInfo.
     */
    final class SmsRecord {

        private String address;
        private String body;
        private long timestamp;
        private int reason;

        private SmsRecord(String address, String body, long timestamp) {
            super();
            this.address = address;
            this.body = body;
            this.timestamp = timestamp;
        }
    }

    private SmsAntiSpamManager(Context context) {
        this.context = context;
    }

    public static synchronized SmsAntiSpamManager getInstance(Context context) {
        if (instance == null) {
            instance = new SmsAntiSpamManager(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Synchronized on the class, so the receiver path and the observer thread load the model once
     * between them.
     */
    private static final synchronized KeywordModel getKeywordModel(Context context) {
        if (keywordModel == null) {
            keywordModel = KeywordModelLoader.getModel(context);
        }

        return keywordModel;

    }

    /**
     * A failed rule load is swallowed, so the model and profiles still start; findSpamSms then
     * sees SpamRuleStore as not loaded. Both updates use 24 hours, 86,400,000 ms.
     */
    public static void initializeSpamModules(Context context) {
        // load spam rules
        try {
            SpamRuleStore.getInstance().load(context);
        } catch (IOException e) {
            // do nothing
        }
        // load keyword model
        getKeywordModel(context);
        // init profiles
        AntiSpamUtil.initProfiles(context);
        // schedule profiles update to daily
        ProfilesUpdater.getInstance(context).scheduleUpdate(24 * 60 * 60 * 1000L);
        // schedule keywords update to daily
        KeywordUpdater.getInstance(context).scheduleKeywordUpdate(24 * 60 * 60 * 1000L);
    }

    public void registerReceivers() {
        registerSmsReceiver();
        registerSmsObserver();
    }

    /**
     * A null callback is rejected here. recordBlockedSms still checks for null because the field
     * starts unset.
     */
    @Override
    public void setCallback(SpamSmsCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback should not be null");
        }

        this.callback = callback;
    }

    /**
     * Registers once. Priority Integer.MAX_VALUE puts this receiver ahead of lower-priority
     * receivers of the ordered SMS broadcast, which is what lets abortBroadcast in blockSms stop
     * delivery. Registration errors are swallowed.
     */
    private void registerSmsReceiver() {
        try {
            if (smsReceiver == null) {
                smsReceiver = new SmsReceiver();

                IntentFilter filter = new IntentFilter();
                filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
                filter.setPriority(Integer.MAX_VALUE);
                Intent intent = context.registerReceiver(smsReceiver, filter);
                if (debug) {
                    EngineLog.info("AntiSpamSmsMangerImpl", "stick receiver ===== " + intent);
                }
            }
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder class: the Uri is parsed on first access, when the nested class is initialized.
     */
    static final class SmsUris {

        static final class SmsUriHolder {

            private static final Uri uri = Uri.parse("content://sms");
        }
    }

    private void registerSmsObserver() {
        if (smsObserver == null) {
            smsObserver = new SmsObserver(new Handler());
            if (debug) {
                EngineLog.info("AntiSpamSmsMangerImpl", "register SmsContentObserver ===== ");
            }
        }

        context.getContentResolver().registerContentObserver(SmsUris.SmsUriHolder.uri, true, smsObserver);
    }

    final class SmsObserver extends ContentObserver {

        final SmsAntiSpamManager outer = SmsAntiSpamManager.this;

        public SmsObserver(Handler handler) {
            super(handler);
        }

        /**
         * onChange runs on the handler's thread; the provider query is moved to a new thread so
         * that thread is not held up.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            new Thread(new ObserverNotifier(this)).start();
        }
    }

    @Override
    public List getInboxMessages() {
        return queryRecentSmsList();
    }

    @Override
    public List getSmsList() {
        return queryNonContactSmsList();
    }

    /**
     * Passes 30 as the first query argument. The per-call cache keys attribution results by
     * normalized number, so repeated senders are looked up once. A message is kept only when it
     * has no attribution and SpamRuleStore finds no rule for its formatted address.
     */
    public ArrayList<SmsInMessage> queryRecentSmsList() {
        ArrayList<SmsInMessage> inboxList = AntispamDatabase.getInstance(context).querySmsMessages(30, 0, null, 0, true);
        HashMap<String, Boolean> cache = new HashMap<String, Boolean>();
        ArrayList<SmsInMessage> list = new ArrayList<SmsInMessage>();
        SpamRuleStore ruleStore = SpamRuleStore.getInstance();
        for (SmsInMessage sms : inboxList) {

            if (!hasAttribution(cache, sms.address)) {
                String rule = ruleStore.findRule(PhoneNumbers.formatNumber(sms.address));
                if (TextUtils.isEmpty(rule)) {
                    list.add(sms);
                }
            }
        }

        return list;
    }

    /**
     * Keeps the messages whose address KeywordStore.containsKeyword rejects.
     */
    public ArrayList<SmsInMessage> queryNonContactSmsList() {
        ArrayList<SmsInMessage> inboxList = AntispamDatabase.getInstance(context).querySmsMessages(0, 0, null, 0, true);
        ArrayList<SmsInMessage> list = new ArrayList<SmsInMessage>();
        for (SmsInMessage sms : inboxList) {
            if (!KeywordStore.containsKeyword(sms.address)) {
                list.add(sms);
            }
        }

        return list;
    }

    /**
     * For each message, deleteSmsFromInbox copies it into the app database and removes it from the
     * inbox. Only those actually removed get a report row, and one pending-event report follows
     * the loop. A null or empty list does nothing.
     */
    @Override
    public void saveMessages(List<SmsInMessage> list) {
        if (list != null && !list.isEmpty()) {
            for (SmsInMessage sms : list) {
                boolean deleted = deleteSmsFromInbox(sms.id, null);
                if (deleted) {
                    SmsLog.SmsLogEntry entry = new SmsLog.SmsLogEntry(sms);
                    AntispamDatabase.getInstance(context).insertSmsReport(entry);
                }
            }

            AntiSpamReporter.reportPendingEvent(context, null, null);
        }
    }

    /**
     * The saved flag and the cancel always apply. A new alarm and stored interval follow only for
     * an enabled filter with a positive interval in hours: 6 becomes 21,600,000 ms. Whether the
     * alarm is set still depends on the last check time in scheduleKeywordUpdate.
     */
    @Override
    public void setFilter(boolean enabled, int interval) {
        AntispamPrefs.getInstance(context).setEnableAutoupdateKeywords(enabled);
        KeywordUpdater.getInstance(context).cancelKeywordUpdate();
        if (enabled && interval > 0) {
            long delay = interval * 3600000L;
            KeywordUpdater.getInstance(context).scheduleKeywordUpdate(delay);
            DbCheckConfig.setKeywordsUpdateInterval(context, delay);
        }
    }

    /**
     * Handles an incoming sms, either from the sms receiver (1) or from the inbox observer (2).
     * 
     * @param broadcastReceiver used when from is 1, else may be null
     * @param intent used when from is 1, else may be null
     * @param from source of the sms
     */
    public void handleSmsBroadcast(BroadcastReceiver broadcastReceiver, Intent intent, int from) {
        // With anti-spam disabled both paths return here, so nothing is blocked or logged.
        if (AntiSpamSettings.getInstance(context).isAntiSpamEnabled()) {
            boolean isSmartBlock = false;
            boolean isBlackList = false;
            boolean isWhiteList = false;
            boolean isStranger = false;
            boolean isContact = false;

            // in time block is higher priority
            boolean inInterceptPeriod = AntiSpamUtil.isInInterceptPeriod(context, new GregorianCalendar());
            // During the intercept period the "2" variants of each setting replace the normal
            // ones.
            if (inInterceptPeriod) {
                isSmartBlock = AntiSpamSettings.getInstance(context).isSmartBlock2();
                isBlackList = AntiSpamSettings.getInstance(context).isBlacklistBlock2();
                isWhiteList = AntiSpamSettings.getInstance(context).isWhitelistDischarge2();
                isStranger = AntiSpamSettings.getInstance(context).isStrangerBlock2();
                isContact = AntiSpamSettings.getInstance(context).isContactBlock2();
                if (debug) {
                    EngineLog.warn("AntiSpamSmsMangerImpl", "timer block");
                }
            } else {
                isSmartBlock = AntiSpamSettings.getInstance(context).isSmartBlock();
                isBlackList = AntiSpamSettings.getInstance(context).isBlacklistBlock();
                isWhiteList = AntiSpamSettings.getInstance(context).isWhitelistDischarge();
                isStranger = AntiSpamSettings.getInstance(context).isStrangerBlock();
                isContact = AntiSpamSettings.getInstance(context).isContactBlock();
                if (debug) {
                    EngineLog.warn("AntiSpamSmsMangerImpl", "normal block");
                }
            }

            // Any source other than 1 or 2 reads the settings and then does nothing.
            if (1 == from) {
                handlePdus(broadcastReceiver, intent, isSmartBlock, isBlackList, isWhiteList, isStranger, isContact,
                        from);
            } else if (2 == from) {
                interceptInboxSms(isSmartBlock, isBlackList, isWhiteList, isStranger, isContact, from);
            }
        }
    }

    /**
     * Looks only at the newest row. The sort-order string carries "limit 1", so one change
     * notification checks one message.
     */
    private void interceptInboxSms(boolean isSmartBlock, boolean isBlackList, boolean isWhiteList, boolean isStranger,
            boolean isContact, int from) {
        Cursor cursor = null;

        long smsId = 0;
        String address = "";
        String body = "";
        long date = 0;

        int read = -1;
        int type = -1;
        try {
            String[] projection = new String[] {
                    "_id", "address", "body", "date", "read", "type"
            };

            cursor = context.getContentResolver().query(SmsUris.SmsUriHolder.uri,
                    projection, null, null, "_id desc " + "limit 1");
            if (cursor != null && cursor.moveToFirst()) {
                address = cursor.getString(1);
                body = cursor.getString(2);
                date = cursor.getLong(3);

                read = cursor.getInt(4);
                type = cursor.getInt(5);
            }

            // No row leaves address empty, and the method returns; the cursor is still closed in
            // finally.
            if (TextUtils.isEmpty(address)) {
                return;
            }
            // Example: the receiver handled a message from A at t, and the provider insert fires
            // the observer at t+400 ms; the address matches and 400 < 1000, so the message is not
            // judged twice.
            long time = System.currentTimeMillis() - lastReceiveTime;
            // skip the sms the receiver has just handled
            if (address.equals(lastAddress) && time < 1000) {
                return;
            }
            // int read ==0 (unread) type ==1 (received sms)
            if (read == 0 && type == 1) {
                // The id and Uri are built only for unread received rows; blockSms deletes by this
                // Uri.
                smsId = cursor.getLong(0);
                Uri uri = ContentUris.withAppendedId(SmsUris.SmsUriHolder.uri, smsId);
                applySpamRules(uri, new SmsRecord(address, body, date), null, isSmartBlock, isBlackList,
                        isWhiteList, isStranger, isContact, from);
            }

        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        } finally {
            IoUtils.close(cursor);
        }

        if (debug) {
            EngineLog.info("AntiSpamSmsMangerImpl", "AntiSpamUtils interceptSmsFromInbox: sms{read: " + read
                    + " type: " + type + "}");
        }
    }

    /**
     * The whole "pdus" extra is hashed, so a broadcast whose PDUs equal the previous one's hash is
     * skipped. The "format" extra is passed to PduParser along with the PDUs.
     */
    private void handlePdus(BroadcastReceiver broadcastReceiver, Intent intent, boolean isSmartBlock,
            boolean isBlackList, boolean isWhiteList, boolean isStranger, boolean isContact, int from) {
        if (intent != null && intent.getAction() != null) {
            Serializable serializable = intent.getSerializableExtra("pdus");
            long hash = hashObject(serializable);
            if (lastPduHash != hash) {
                lastPduHash = hash;
                SmsMessage[] pdus = null;
                String format = intent.getStringExtra("format");
                pdus = PduParser.parse(serializable, format);
                SmsRecord[] records = parsePdusToMessages(pdus);

                if (records != null && records.length != 0) {
                    // Stamped before the rules run, so the observer fired by this message's
                    // insertion finds the fresh time.
                    lastAddress = records[0].address;
                    lastReceiveTime = System.currentTimeMillis();

                    for (SmsRecord sms : records) {
                        if (debug) {
                            EngineLog.warn("AntiSpamSmsMangerImpl", "spam message:" + sms.address + "->" + sms.body);
                        }
                        applySpamRules(null, sms, broadcastReceiver, isSmartBlock, isBlackList, isWhiteList, isStranger,
                                isContact, from);
                    }
                }
            }
        }
    }

    /**
     * The first check that matches decides. Order: whitelist, blacklist, address-book attribution,
     * stranger, smart block. A sender with attribution is blocked only when isContact is set and
     * never reaches smart block. For example, a contact with contact blocking off passes even if
     * its text would classify as spam.
     */
    private void applySpamRules(Uri uri, SmsRecord sms, BroadcastReceiver broadcastReceiver, boolean isSmartBlock,
            boolean isBlackList, boolean isWhiteList, boolean isStranger, boolean isContact, int from) {
        // Source 1 needs a receiver to abort, and source 2 needs a Uri to delete; either missing,
        // the message is left alone.
        if (1 == from && broadcastReceiver == null) {
            if (debug) {
                EngineLog
                        .debug(
                                "AntiSpamSmsMangerImpl",
                                "smsReceiver should not be null when the para from is LibAntiSpamContants.INTERCEPTSMS_FROM_RECEIVER");
            }
            return;
        }
        if (2 == from && uri == null) {
            if (debug) {
                EngineLog
                        .debug(
                                "AntiSpamSmsMangerImpl",
                                "uri is should not be null when the para from is LibAntiSpamContants.INTERCEPTSMS_FROM_RECEIVER");
            }
            return;
        }

        String address = sms.address;
        String body = sms.body;

        String strippedAddress = PhoneNumbers.formatNumber(address);
        if (debug) {
            EngineLog.warn("AntiSpamSmsMangerImpl", "isSmartBlock:" + isSmartBlock + "\n" + "isBlackList:"
                    + isBlackList + "\n" + "isWhiteList:" + isWhiteList + "\n" + "isStranger:" + isStranger + "\n"
                    + "isContact:" + isContact + "\n" + "address:" + address + "\n" + "strippedAddress:"
                    + strippedAddress);
        }
        // Whitelist checks the raw address only.
        if (isWhiteList && KeywordStore.isNotFlagged(address)) {
            // spare whitelist sms
            return;
        }
        // prepare fields
        boolean hasAttribute = AntiSpamUtil.hasAttribution(context, address)
                || AntiSpamUtil.hasAttribution(context, strippedAddress);

        // Blacklist is checked before attribution, so a blacklisted contact is blocked with reason
        // 55 whatever isContact says.
        if (isBlackList && (KeywordStore.isMarked(address) || KeywordStore.isMarkedNormalized(address))) {
            // block blacklist sms
            sms.reason = 55;
            blockSms(uri, sms, broadcastReceiver, from);
            // block in contact list
        } else if (hasAttribute) {
            // in address book and block in contact list is enabled
            if (isContact) {
                sms.reason = 56;
                blockSms(uri, sms, broadcastReceiver, from);
            }
        } else if (isStranger && !hasAttribute) {
            // not in address book and block stranger is enabled
            sms.reason = 57;
            blockSms(uri, sms, broadcastReceiver, from);
            // smart block
        } else if (isSmartBlock) {
            // Smart block classifies the formatted address together with the body.
            SpamSmsInfo spamInfo = findSpamSms(strippedAddress, body);

            if (debug) {
                EngineLog.debug("AntiSpamSmsMangerImpl", "spamInfo:[isSpam=" + spamInfo.spamType + ","
                        + "reason=" + spamInfo.reason + "]");
            }

            // Only spamType 1 blocks; any other type lets the message through.
            if (spamInfo.spamType == 1) {
                sms.reason = spamInfo.reason;
                blockSms(uri, sms, broadcastReceiver, from);
            }
        }
    }

    /**
     * Runs the same decision tree as applySpamRules on an already built SpamSmsInfo, without the
     * anti-spam-enabled check and without aborting or deleting anything. A match writes the reason
     * into the argument, records it, and returns true. spamSmsInfo and its spamSms must be
     * non-null, as both are dereferenced.
     */
    public boolean checkSpamInfo(SpamSmsInfo spamSmsInfo) {
        boolean isSpamSms = false;
        boolean isSmartBlock = false;
        boolean isBlackList = false;
        boolean isWhiteList = false;
        boolean isStranger = false;
        boolean isContact = false;
        
        // in time block is higher priority
        boolean inInterceptPeriod = AntiSpamUtil.isInInterceptPeriod(context, new GregorianCalendar());
        if (inInterceptPeriod) {
            isSmartBlock = AntiSpamSettings.getInstance(context).isSmartBlock2();
            isBlackList = AntiSpamSettings.getInstance(context).isBlacklistBlock2();
            isWhiteList = AntiSpamSettings.getInstance(context).isWhitelistDischarge2();
            isStranger = AntiSpamSettings.getInstance(context).isStrangerBlock2();
            isContact = AntiSpamSettings.getInstance(context).isContactBlock2();
            if (debug) {
                EngineLog.warn("AntiSpamSmsMangerImpl", "timer block");
            }
        } else {
            isSmartBlock = AntiSpamSettings.getInstance(context).isSmartBlock();
            isBlackList = AntiSpamSettings.getInstance(context).isBlacklistBlock();
            isWhiteList = AntiSpamSettings.getInstance(context).isWhitelistDischarge();
            isStranger = AntiSpamSettings.getInstance(context).isStrangerBlock();
            isContact = AntiSpamSettings.getInstance(context).isContactBlock();
            if (debug) {
                EngineLog.warn("AntiSpamSmsMangerImpl", "normal block");
            }
        }
        
        String address = spamSmsInfo.spamSms.address;
        String body = spamSmsInfo.spamSms.body;
        String strippedAddress = PhoneNumbers.formatNumber(address);
        
        if (debug) {
            EngineLog.warn("AntiSpamSmsMangerImpl", "isSmartBlock:" + isSmartBlock + "\n" + "isBlackList:"
                    + isBlackList + "\n" + "isWhiteList:" + isWhiteList + "\n" + "isStranger:" + isStranger + "\n"
                    + "isContact:" + isContact + "\n" + "address:" + address + "\n" + "strippedAddress:"
                    + strippedAddress);
        }
        
        if (isWhiteList && KeywordStore.isNotFlagged(address)) {
            // spare whitelist sms
            return false;
        }

        // prepare fields
        boolean hasAttribute = AntiSpamUtil.hasAttribution(context, address)
                || AntiSpamUtil.hasAttribution(context, strippedAddress);

        if (isBlackList && (KeywordStore.isMarked(address) || KeywordStore.isMarkedNormalized(address))) {
            // block blacklist sms
            spamSmsInfo.reason = 55;
            recordBlockedSms(spamSmsInfo);
            isSpamSms = true;
            // block in contact list
        } else if (hasAttribute) {
            // in address book and block in contact list is enabled
            if (isContact) {
                spamSmsInfo.reason = 56;
                recordBlockedSms(spamSmsInfo);
                isSpamSms = true;
            }
        } else if (isStranger && !hasAttribute) {
            // not in address book and block stranger is enabled
            spamSmsInfo.reason = 57;
            recordBlockedSms(spamSmsInfo);
            isSpamSms = true;
            // smart block
        } else if (isSmartBlock) {
            // The classifier's reason replaces the caller's reason only when it reports type 1.
            SpamSmsInfo spamInfo = findSpamSms(strippedAddress, body);

            if (debug) {
                EngineLog.debug("AntiSpamSmsMangerImpl", "spamInfo:[isSpam=" + spamInfo.spamType + ","
                        + "reason=" + spamInfo.reason + "]");
            }

            if (spamInfo.spamType == 1) {
                spamSmsInfo.reason = spamInfo.reason;
                recordBlockedSms(spamSmsInfo);
                isSpamSms = true;
            }
        }
        
        return isSpamSms;
    }

    /**
     * The keyword model runs only when rules are loaded and none matches the address. Otherwise it
     * returns type 3 with reason 53, which the spamType == 1 checks treat as not spam.
     */
    @Override
    public SpamSmsInfo findSpamSms(String address, String body) {
        if (SpamRuleStore.getInstance().findRule(address) == null && SpamRuleStore.isLoaded()) {
            KeywordModel keywordModel = getKeywordModel(context);
            return keywordModel.classify(address, body);
        } else {
            return new SpamSmsInfo(3, 53);
        }
    }

    /**
     * A loaded count of 0 stays cached; only a negative value triggers a query.
     */
    @Override
    public int getSmsCount() {
        if (cachedCount < 0) {
            cachedCount = AntispamDatabase.getInstance(context).getUnreadSmsCount();
        }

        return cachedCount;
    }

    /**
     * Resets the cache before marking rows read, so the next getSmsCount reloads rather than
     * returning the old count.
     */
    @Override
    public void clearSms() {
        if (getSmsCount() > 0) {
            cachedCount = -1;
            AntispamDatabase.getInstance(context).markAllInterceptedRead();
        }
    }

    /**
     * Each entry's content is replaced by the cached attribution for its name, and its tag comes
     * from the rule store.
     */
    @Override
    public List<FirewallSms> getFirewallLog() {
        // clear cache before loading the firewall log
        AntiSpamUtil.clearCache();
        ArrayList<FirewallSms> logList = AntispamDatabase.getInstance(context).getAllFirewallSms();
        for (FirewallSms sms : logList) {
            sms.content = AntiSpamUtil.getCachedAttribution(context, sms.name);
            sms.setTag(SpamRuleStore.getInstance().getTag(sms.name));
        }
        return logList;
    }

    /**
     * Calls deleteSms with -1 and false and returns true when the returned count is above zero.
     */
    @Override
    public boolean isEmptyStore() {
        return AntispamDatabase.getInstance(context).deleteSms(-1, false) > 0;
    }

    /**
     * Returns the first matching message, or null when the query finds none.
     */
    private SmsInMessage queryInboxSms(long id) {
        ArrayList<SmsInMessage> inboxList = AntispamDatabase.getInstance(context).querySmsMessages(0, id, null, 0, true);
        return !inboxList.isEmpty() ? inboxList.get(0) : null;
    }

    @Override
    public boolean deleteSms(long id) {
        return AntispamDatabase.getInstance(context).deleteSms(id, true) > 0;
    }

    /**
     * Moves an intercepted message back to the inbox. The intercepted row is deleted only after an
     * insert succeeds, with one retry. The result is true only when both steps succeed, and a
     * report is queued only for an entry with nonzero status.
     */
    @Override
    public boolean markRead(long id) {
        boolean result = false;
        FirewallSms sms = AntispamDatabase.getInstance(context).getSmsById(id);
        if (sms != null) {
            boolean success = AntispamDatabase.getInstance(context).insertInboxSms(sms.name, sms.number,
                    sms.time, true);
            // retry once on failure
            if (!success) {
                success = AntispamDatabase.getInstance(context).insertInboxSms(sms.name,
                        sms.number, sms.time, true);
            }

            if (success) {
                result = AntispamDatabase.getInstance(context).deleteSms(sms.smsId, false) > 0;
            }

            if (result) {
                SmsLog.SmsLogEntry entry = new SmsLog.SmsLogEntry(sms);
                if(entry.status != 0){
                    AntiSpamReporter.reportPendingEvent(context, entry, null);
                }
            }
        }

        return result;
    }

    /**
     * Source 1 aborts the ordered broadcast so lower-priority receivers never get it; source 2
     * deletes the provider row. The dispatched message carries the current time, not the message
     * timestamp.
     */
    private void blockSms(Uri uri, SmsRecord sms, BroadcastReceiver broadcastReceiver, int from) {
        if (1 == from) {
            broadcastReceiver.abortBroadcast();
        } else if (2 == from) {
            context.getContentResolver().delete(uri, null, null);
        }

        SmsInMessage smsMsg = new SmsInMessage();
        smsMsg.address = sms.address;
        smsMsg.body = sms.body;
        smsMsg.date = System.currentTimeMillis();
        SpamSmsInfo info = new SpamSmsInfo(1, sms.reason, smsMsg);

        AntiSpamUtil.dispatchSms(context, info);
    }

    /**
     * Saves the message, then notifies the callback if one is set, then queues a status-5 report
     * when the reason is an anti-spam type and reporting is enabled. A null info or null spamSms
     * does nothing.
     */
    public void recordBlockedSms(SpamSmsInfo spamSmsInfo) {
        if(spamSmsInfo != null && spamSmsInfo.spamSms != null) {
            saveSpamLog(spamSmsInfo);

            if (callback != null) {
                callback.onSpamSms(spamSmsInfo);
            }

            if (AntiSpamUtil.isAntiSpamType(spamSmsInfo.reason)) {
                SmsLog.SmsLogEntry entry = new SmsLog.SmsLogEntry();
                entry.address = spamSmsInfo.spamSms.address;
                entry.body = spamSmsInfo.spamSms.body;
                entry.date = spamSmsInfo.spamSms.date;
                entry.status = 5;
                if (FeatureFlags.getInstance(context).isReportEnabled()) {
                    AntiSpamReporter.reportPendingEvent(context, entry, null);
                }
            }
        }
    }

    /**
     * Joins the PDUs of a multipart message by sender in array order and keeps the last part's
     * timestamp. Example: parts "Hel" and "lo" from A become one record "Hello". A PDU that throws
     * is skipped. Records come out in HashMap order, and null input returns null.
     */
    private final SmsRecord[] parsePdusToMessages(SmsMessage[] msgs) {
        if (msgs != null) {
            HashMap<String, SmsRecord> map = new HashMap<String, SmsRecord>();
            for (SmsMessage sms : msgs) {
                try {
                    String address = sms.getOriginatingAddress();
                    String body = sms.getDisplayMessageBody();
                    long time = sms.getTimestampMillis();
                    if (!map.containsKey(address)) {
                        map.put(address, new SmsRecord(address, body, time));
                    } else {
                        String olderSms = map.get(address).body;
                        body = olderSms + body;
                        map.put(address, new SmsRecord(address, body, time));
                    }
                } catch (Exception ex) {
                }
            }

            Iterator<String> it = map.keySet().iterator();
            ArrayList<SmsRecord> list = new ArrayList<SmsRecord>();
            while (it.hasNext()) {
                list.add(map.get(it.next()));
            }

            return list.toArray(new SmsRecord[0]);
        }

        return null;
    }

    /**
     * The CRC32 value lies in 0 to 4,294,967,295; 0 is returned when serialization throws
     * IOException.
     */
    private static final long hashObject(Serializable obj) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutput out = null;
        long result = 0L;
        try {
            out = new ObjectOutputStream(baos);
            out.writeObject(obj);
            byte[] buf = baos.toByteArray();
            CRC32 crc32 = new CRC32();
            crc32.update(buf);
            result = crc32.getValue();
        } catch (IOException e) {
            // ignore
        } finally {
            try {
                out.close();
                baos.close();
            } catch (IOException ex) {
            }
        }
        return result;
    }

    /**
     * Looks up by the raw address but caches by its normalized form, so two spellings of one
     * number share one entry. Both true and false results are cached for the rest of the call.
     */
    private boolean hasAttribution(HashMap<String, Boolean> cache, String address) {
        String key = AntiSpamUtil.normalizeNumber(address);
        boolean ret = false;
        Boolean cached = cache.get(key);
        if (cached != null) {
            ret = cached;
        } else {
            if (AntiSpamUtil.hasAttribution(context, address)) {
                ret = true;
                cache.put(key, Boolean.valueOf(true));
            } else {
                ret = false;
                cache.put(key, Boolean.valueOf(false));
            }
        }

        return ret;
    }

    /**
     * A null address saves nothing. Otherwise the count cache is reset, because the new row can
     * change the unread count.
     */
    private void saveSpamLog(SpamSmsInfo info) {
        final String address = info.spamSms.address;
        final String body = info.spamSms.body;
        final long time = info.spamSms.date;

        int reason = info.reason;

        if (address != null) {
            cachedCount = -1;
            AntispamDatabase.getInstance(context).insertSms(address.trim(), body,
                    time, reason, null, time, AntiSpamUtil.queryAttribution(context, address), false, false);
        }
    }

    /**
     * Copies the inbox message into the app database with reason 0. The inbox row is deleted only
     * when that insert does not return -1, so a failed copy leaves the message in the inbox and
     * returns false.
     */
    private boolean deleteSmsFromInbox(long id, String reportUser) {
        boolean ret = false;
        SmsInMessage inbox = queryInboxSms(id);
        if (inbox != null) {
            long status = AntispamDatabase.getInstance(context).insertSms(inbox.address,
                    inbox.body, inbox.date, 0, reportUser,
                    System.currentTimeMillis(), AntiSpamUtil.queryAttribution(context, inbox.address), true, true);
            if (status != -1) {
                ret = AntispamDatabase.getInstance(context).deleteSmsMessages(id, null) > 0;
            }
        }
        return ret;
    }
}
