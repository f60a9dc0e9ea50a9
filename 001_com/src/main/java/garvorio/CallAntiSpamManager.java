/*
 * Decides how an incoming call is treated and logs the calls it blocks or lets through, as one
 * process-wide instance holding the application context. initPhoneLabel seeds label data from a
 * bundled asset once per app version, imports unnamed call-log entries once, and reloads the
 * keyword and mapping stores the lookups read. registerPhoneStateListener must run before
 * setCallListener, which hands the callback to the static listener it creates. queryNumberInfo
 * picks night or standard settings; blockNumber and recordBlockedCall write block-log rows, raise
 * the unread counter in AntispamPrefs and queue a delayed call-log deletion through
 * BlockedCallLogHandler.
 */
package garvorio;

import android.content.Context;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daldato.optimizer.engine.antispam.AntiSpamSettings;
import com.daldato.optimizer.engine.antispam.CallLogStore;
import com.daldato.optimizer.engine.antispam.SpamEventListener;
import com.daldato.optimizer.engine.antispam.TextLookup;
import com.daldato.optimizer.engine.antispam.model.CommunicationRecord.ContactRecord;
import com.daldato.optimizer.engine.antispam.model.CommunicationRecord.SmsRecord;
import com.daldato.optimizer.engine.antispam.model.CommunicationRecord.SystemCallLog;
import com.daldato.optimizer.engine.antispam.model.ContactInfo.ContactNumber;
import com.daldato.optimizer.engine.antispam.model.SmsFilterRule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;

public class CallAntiSpamManager implements CallLogStore {
    /**
     * Read once from EngineConfig.DEBUG when the class loads; here it only gates logging and stack
     * traces.
     */
    public static boolean DEBUG = EngineConfig.DEBUG;
    private static String TAG = "AntiSpamCallManager";

    private static CallAntiSpamManager sInstance = null;

    /**
     * Static, so one listener is shared by the whole process. registerPhoneStateListener creates
     * and registers it once; after a failed listen() it is null and the next call tries again.
     */
    private static PhoneCallStateListener phoneStateListener = null;
    /**
     * Filled on first use by lookupLabel or guessLabel and then shared by every caller in the
     * process.
     */
    private static SpamRuleStore labelProvider = null;

    private Context context;

    private CallAntiSpamManager(Context context) {
        this.context = context;
    }

    public synchronized static CallAntiSpamManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CallAntiSpamManager(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * Static, so it can run before getInstance. The steps run in a fixed order: the asset import,
     * then the one-time call-log import, then reloading KeywordStore and MappingStore, then the
     * secondary data and the label update schedule.
     */
    public static void initPhoneLabel(Context context) {
        long time = System.currentTimeMillis();
        initPhoneLabelData(context, "ye_phone_tag");
        if (DEBUG) {
            long coastTime = System.currentTimeMillis() - time;
            EngineLog.info(TAG, coastTime + " ==== initPhoneLabel coast time");
        }
        importCallLogs(context);
        KeywordStore.reload(context);
        MappingStore.reload(context);
        AchieveInfoManager.getInstance(context).getSecondary();
        // 24 * 3600 * 1000 is 86,400,000 ms, one day, which still fits in an int.
        PhoneLabelUpdateManager.getInstance(context).scheduleAt(24 * 3600 * 1000);
    }

    public void registerPhoneStateListener() {
        try {
            // The field is set before listen(). If listen() throws, the exception is logged and
            // the field is cleared, so a later call tries registration again.
            if (phoneStateListener == null) {
                phoneStateListener = new PhoneCallStateListener(context);
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e) {
                    phoneStateListener = null;
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                    return;
                }

                if (DEBUG) {
                    EngineLog.info(TAG, "register PhoneCallStateListener success ===== ");
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                e.printStackTrace();
            }
        }
    }

    public PhoneCallStateListener getPhoneStateListener() {
        return phoneStateListener;
    }

    /**
     * registerPhoneStateListener must have run first. If its listen() failed there is no listener
     * and nothing is set; startEngine sets it again after its next registration.
     */
    @Override
    public void setCallListener(SpamEventListener callback) {
        if (callback == null) {
            new IllegalArgumentException("callback should not be null");
        }
        if (phoneStateListener == null) {
            new IllegalArgumentException("you have not register PhoneCallState Listener");
            return;
        }
        phoneStateListener.setCallListener(callback);
    }


    /**
     * An empty number or disabled anti-spam gives a not-blocked rule with no mode set, so no
     * settings or lookups are read.
     */
    public SmsFilterRule queryNumberInfo(String callNumber) {
        SmsFilterRule info;
        if (!TextUtils.isEmpty(callNumber) && isAntiSpamEnabled()) {
            info = buildFilterRule(callNumber);
        } else {
            info = new SmsFilterRule(callNumber, false);
        }
        return info;
    }

    /**
     * The ring-once report is sent on every call. The block record, counter and log deletion
     * happen only when anti-spam is on, the number fails isWhitelisted and no attribution was
     * found.
     */
    public SmsFilterRule blockNumber(String callNumber) {
        AntiSpamReporter.reportRingOnce(context, callNumber);
        // A null attribution is what the condition below treats as an unknown caller; whatever is
        // found is also carried in the returned rule.
        String attribution = AntiSpamUtil.queryAttribution(context, callNumber);
        long now = System.currentTimeMillis();
        if (isAntiSpamEnabled()
                && !isWhitelisted(callNumber)
                && attribution == null) {
            scheduleCallLogDeletion(context, callNumber);
            addBlockedRecord(callNumber, now);
            incrementBlockedCount();
            AntiSpamReporter.reportBlockCount(context);
        }
        return new SmsFilterRule(callNumber, attribution);
    }

    /**
     * The record is stored as blocked (1) when isRingOnceBlockEnabled is true, otherwise as allowed (0). In
     * both cases the call-log deletion is scheduled and the unread counter rises.
     */
    public void recordBlockedCall(String callNumber) {
        clearCallNotification();
        long now = System.currentTimeMillis();
        if (isRingOnceBlockEnabled()) {
            addBlockedRecord(callNumber, now);
        } else {
            addAllowedRecord(callNumber, now);
        }
        scheduleCallLogDeletion(context, callNumber);
        incrementBlockedCount();
        AntiSpamReporter.reportBlockCount(context);
    }

    /**
     * Returns the unread counter from AntispamPrefs, not the number of block-log rows;
     * incrementBlockedCount raises it and refresh clears it.
     */
    @Override
    public final int getRecordCount() {
        return AntispamPrefs.getInstance(context).getFirewallUnreadLogsCount();
    }

    @Override
    public void refresh() {
        // The reset is skipped when the counter is already zero or below.
        if (AntispamPrefs.getInstance(context).getFirewallUnreadLogsCount() > 0) {
            AntispamPrefs.getInstance(context).resetFirewallUnreadLogsCount();
        }
    }

    @Override
    public List<SmsRecord> getCallRecords() {
        // The attribution cache is cleared first so each record's content below is looked up
        // fresh; every record's content is replaced with the attribution for its number.
        AntiSpamUtil.clearCache();
        List<SmsRecord> ret = AntispamDatabase.getInstance(context).getBlockLogs();
        for (SmsRecord rec : ret) {
            rec.setContent(AntiSpamUtil.getCachedAttribution(
                    context, rec.getNumber()));
        }
        return ret;
    }

    @Override
    public boolean isEmpty() {
        // Passes -1 as the id to deleteBlockLog; the result is true when it reports more than zero
        // rows.
        int ret = AntispamDatabase.getInstance(context).deleteBlockLog(-1);
        return ret > 0;
    }

    @Override
    public boolean deleteRecord(long id) {
        int result = AntispamDatabase.getInstance(context).deleteBlockLog(id);
        return result > 0;
    }

    @Override
    public List<ContactNumber> getSmsRecords() {
        return AntispamDatabase.getInstance(context).getSimContacts();
    }

    @Override
    public List<SystemCallLog> getRecordsByType() {
        return AntispamDatabase.getInstance(context).getCallLogs(0, -1, -1, null, 0, true);
    }

    /**
     * Builds a new handler per call, bound to the main looper and this number, and posts
     * DELETE_LOG 3 * 1000 = 3000 ms later; the handler uses its own number field, not the message
     * object.
     */
    private static void scheduleCallLogDeletion(Context context, String number) {
        Handler handler = new BlockedCallLogHandler(context.getMainLooper(), context, number);
        handler.sendMessageDelayed(handler.obtainMessage(BlockedCallLogHandler.DELETE_LOG, number), 3 * 1000);
    }

    private boolean isRingOnceBlockEnabled() {
        return AntispamPrefs.getInstance(context).isFirewallBlockRingoncNumber();
    }

    /**
     * Package-private; BlockedCallLogHandler calls it from the main looper. A null number only
     * logs in debug builds; otherwise the call logs getCallLogs returns for that number go
     * straight to deleteCallLogs.
     */
    static void deleteBlockedCallLogs(Context context, String number) {
        if (number != null) {
            ArrayList<SystemCallLog> ret = AntispamDatabase.getInstance(context)
                        .getCallLogs(0, -1, CallLog.Calls.OUTGOING_TYPE, number, 1, true);
            AntispamDatabase.getInstance(context).deleteCallLogs(ret);
        } else {
            if (DEBUG) {
                EngineLog.warn(TAG, "DeleteBlockedCallFromCallLog Number is null");
            }
        }
    }

    private void addBlockedRecord(String callbackNumber, long recordTime) {
        String tag = resolveLabel(callbackNumber);
        AntispamDatabase.getInstance(context).insertBlockLog(callbackNumber, tag, 1);
    }

    private void addAllowedRecord(String callbackNumber, long recordTime) {
        String tag = resolveLabel(callbackNumber);
        AntispamDatabase.getInstance(context).insertBlockLog(callbackNumber, tag, 0);
    }

    /**
     * Prefers the rule store's tag; when that is null or empty it falls back to the name, which
     * may itself be empty.
     */
    private String resolveLabel(String callbackNumber) {
        String ret = lookupLabel(callbackNumber);
        if (TextUtils.isEmpty(ret)) {
            ret = guessLabel(callbackNumber);
        }
        return ret;
    }

    private String lookupLabel(String callbackNumber) {
        if (labelProvider == null) {
            labelProvider = SpamRuleStore.getInstance();
        }
        return labelProvider.lookupTag(callbackNumber);
    }

    private String guessLabel(String callbackNumber) {
        if (labelProvider == null) {
            labelProvider = SpamRuleStore.getInstance();
        }
        return labelProvider.lookupName(callbackNumber);
    }

    /**
     * Two separate prefs calls: read the counter, then write it plus one, so 4 becomes 5.
     */
    private void incrementBlockedCount() {
        int cnt = AntispamPrefs.getInstance(context).getFirewallUnreadLogsCount();
        AntispamPrefs.getInstance(context).setFirewallUnreadLogsCount(cnt + 1);
    }

    private SmsFilterRule buildFilterRule(String callbackNumber) {
        // The intercept period is judged on a fresh calendar for the current time.
        return AntiSpamUtil.isInInterceptPeriod(context, new GregorianCalendar())
                ? buildNightInfo(callbackNumber)
                : buildStandardInfo(callbackNumber);
    }

    private static void initPhoneLabelData(Context context, String assetName) {
        PhoneLabelUtils.initRegion(context);
        int currentVersionCode = ApkInfoReader.getVersionCode(
                context, context.getPackageName(), 0);
        // A higher installed version code clears the init flag and stores the new code, so the
        // asset is imported once per upgrade. For example, stored 41 and installed 42 resets and
        // imports; on the next run 42 > 42 is false and the import is skipped while the flag stays
        // set.
        if (currentVersionCode > AntispamPrefs.getInstance(context).getAppVersionCode()) {
            AntispamPrefs.getInstance(context).setReportPhoneLabelInit(false);
            AntispamPrefs.getInstance(context).setAppVersionCode(currentVersionCode);
        }

        if (!AntispamPrefs.getInstance(context).isReportPhoneLabelInit()) {
            // The merge flag is raised for the whole import and lowered in the finally block
            // whatever the outcome.
            AntispamPrefs.getInstance(context).setReportPhoneLabelMerge(true);
            InputStream in = null;
            BufferedReader reader = null;
            try {
                in = context.getAssets().open(assetName);
                reader = new BufferedReader(new InputStreamReader(in));
                // The first line is a JSON header, every following line a tab-separated label record
                String firstLine = reader.readLine();
                JSONObject header = new JSONObject(firstLine);
                String tag = header.getJSONObject("tag").toString();
                String toVersion = header.getString("toVersion");
                while (true) {
                    String line = reader.readLine();
                    if (null == line) {
                        break;
                    }
                    // StringTokenizer treats consecutive tabs as one separator, so empty fields
                    // are dropped: a line of a, two tabs, b yields just the two tokens a and b.
                    StringTokenizer st = new StringTokenizer(line, "\t");
                    List<String> splitTags = new ArrayList<>(10000);
                    while (st.hasMoreTokens()) {
                        splitTags.add(st.nextToken());
                    }
                    // Each line becomes one insertPhoneLabels call holding that line's tokens.
                    AntispamDatabase.getInstance(context).insertPhoneLabels(splitTags);
                }
                applyLabelVersion(context, toVersion);
                applyPhoneLabelMapping(context, tag);
                // The init flag is set only after every line, the version and the mapping went
                // through; any exception skips this step, so the next call imports again.
                AntispamPrefs.getInstance(context).setReportPhoneLabelInit(true);
            } catch (IOException e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                if (DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                IoUtils.close(in);
                IoUtils.close(reader);
                AntispamPrefs.getInstance(context).setReportPhoneLabelMerge(false);
            }
        } else {
            if (DEBUG) {
                EngineLog.info(TAG, "phone label data already init");
            }
        }
    }

    private static void applyLabelVersion(Context context, String versionStr) {
        // Integer.valueOf throws NumberFormatException for a non-numeric toVersion;
        // initPhoneLabelData catches it and the init flag stays unset.
        int version = Integer.valueOf(versionStr);
        AntispamPrefs.getInstance(context).setReportPhoneLabelVersion(version);
    }

    private static void applyPhoneLabelMapping(Context context, String mappingStr) {
        AntispamPrefs.getInstance(context).setReportPhoneLabelMapping(mappingStr);
        // initRegion runs again so region setup happens after the new mapping is saved; the call
        // at the top of initPhoneLabelData ran before it.
        PhoneLabelUtils.initRegion(context);
    }

    private static void importCallLogs(Context context) {
        if (DEBUG) {
            EngineLog.info(TAG, "get30DayCallLogs");
        }
        // Runs once: the flag is set only after a non-empty import, so when getUnlabeledCallLogs
        // returns null or an empty list the import is tried again on the next initPhoneLabel.
        if (AntispamPrefs.getInstance(context).isStrangerCalllogInit()) {
            if (DEBUG) {
                EngineLog.info(TAG, "already init");
            }
        } else {
            ArrayList<SystemCallLog> list = getUnlabeledCallLogs(context);
            if (list != null && !list.isEmpty()) {
                int size = list.size();
                if (DEBUG) {
                    EngineLog.info(TAG, "------CallLog length : " + size);
                }
                ArrayList<ContactRecord> strangers = new ArrayList<ContactRecord>();
                SpamRuleStore ruleStore = SpamRuleStore.getInstance();
                try {
                    // A failed load is only logged; the lookups below still run against the store
                    // as it is.
                    ruleStore.load(context);
                } catch (IOException e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
                int count = 0;
                for (int i = 0; i < size; i++) {
                    SystemCallLog log = list.get(i);
                    String number = log.getNumber();
                    String label = PhoneLabelUtils.queryLabelText(context, number);
                    String tag = ruleStore.lookupTag(number);
                    String name = ruleStore.lookupName(number);
                    long data = log.getDate();
                    ContactRecord sr = new ContactRecord(number, name, tag, data);
                    strangers.add(sr);
                    if (DEBUG) {
                        EngineLog.info(TAG, "number: " + number + " || " + label + " ==== " + tag);
                    }
                    // count tallies entries with a label or a tag, while every entry is inserted.
                    // For example, three logs with a label only, nothing, and a tag only give
                    // three rows and a count of 2.
                    if (TextUtils.isEmpty(label) && TextUtils.isEmpty(tag)) {
                    } else {
                        count++;
                    }
                }
                AntispamDatabase.getInstance(context).insertStrangerCallLogs(strangers);
                AntispamPrefs.getInstance(context).setStrangerCalllogInit(true);
                AntispamPrefs.getInstance(context).setStrangerCallLogsCount(count);
                AntiSpamUtil.sendStrangerEvent(context);
            }
        }
    }

    /**
     * Keeps only entries whose contact name is empty. Returns null when getCallLogs gives nothing,
     * and an empty list when every entry has a name.
     */
    private static ArrayList<SystemCallLog> getUnlabeledCallLogs(Context context) {
        ArrayList<SystemCallLog> logs = AntispamDatabase.getInstance(context)
                .getCallLogs(30, -1, CallLog.Calls.OUTGOING_TYPE, null, 0, true);
        ArrayList<SystemCallLog> ret = null;
        if (logs != null && !logs.isEmpty()) {
            int len = logs.size();
            ret = new ArrayList<SystemCallLog>();
            for (int i = 0; i < len; i++) {
                SystemCallLog log = logs.get(i);
                if (TextUtils.isEmpty(log.getContactName())) {
                    ret.add(log);
                }
            }
        }
        return ret;
    }

    private void clearCallNotification() {
        PduParser.clearNotification(context);
    }

    private boolean isAntiSpamEnabled() {
        return AntiSpamSettings.getInstance(context).isAntiSpamEnabled();
    }

    /**
     * True when either the number as given or its normalized form is tagged in KeywordStore.
     */
    private boolean isSuspicious(String callbackNumber) {
        return KeywordStore.isTagged(callbackNumber)
                || KeywordStore.isTaggedNormalized(callbackNumber);
    }

    private boolean isWhitelisted(String callbackNumber) {
        return KeywordStore.isNotFlagged(callbackNumber);
    }

    /**
     * The first matching branch wins: whitelist discharge gives not blocked with mode -1, contact
     * block for numbers with an attribution gives mode 4, stranger block for numbers without one
     * gives mode 5, blacklist block for suspicious numbers gives mode 2. With contact and stranger
     * block both on, every number matches one of them, so the blacklist branch is not reached. A
     * number with an attribution, contact block off and stranger block on falls through to the
     * blacklist check.
     */
    private SmsFilterRule buildStandardInfo(String callbackNumber) {
        SmsFilterRule info;
        String attribution = AntiSpamUtil.queryAttribution(context, callbackNumber);
        if (AntiSpamSettings.getInstance(context).isWhitelistDischarge()
                && isWhitelisted(callbackNumber)) {
            info = new SmsFilterRule(callbackNumber, false);
            info.setMode(-1);
            info.setContent(attribution);
        } else if (AntiSpamSettings.getInstance(context).isContactBlock()
                && attribution != null) {
            info = new SmsFilterRule(callbackNumber, true);
            info.setMode(4);
            info.setContent(attribution);
        } else if (AntiSpamSettings.getInstance(context).isStrangerBlock()
                && attribution == null) {
            info = new SmsFilterRule(callbackNumber, true);
            info.setMode(5);
            info.setContent(attribution);
        } else if (AntiSpamSettings.getInstance(context).isBlacklistBlock()
                && isSuspicious(callbackNumber)) {
            info = new SmsFilterRule(callbackNumber, true);
            info.setMode(2);
            info.setContent(attribution);
        } else {
            info = new SmsFilterRule(callbackNumber, false);
        }
        return info;
    }

    /**
     * Same order and modes as buildStandardInfo, read from the second set of settings; the
     * stranger branch here sets no content, where the standard one sets the attribution, which is
     * null at that point.
     */
    private SmsFilterRule buildNightInfo(String callbackNumber) {
        SmsFilterRule info;
        String attribution = AntiSpamUtil.queryAttribution(context, callbackNumber);
        if (AntiSpamSettings.getInstance(context).isWhitelistDischarge2()
                && isWhitelisted(callbackNumber)) {
            info = new SmsFilterRule(callbackNumber, false);
            info.setMode(-1);
            info.setContent(attribution);
        } else if (AntiSpamSettings.getInstance(context).isContactBlock2()
                && attribution != null) {
            info = new SmsFilterRule(callbackNumber, true);
            info.setMode(4);
            info.setContent(attribution);
        } else if (AntiSpamSettings.getInstance(context).isStrangerBlock2()
                && attribution == null) {
            info = new SmsFilterRule(callbackNumber, true);
            info.setMode(5);
        } else if (AntiSpamSettings.getInstance(context).isBlacklistBlock2()
                && isSuspicious(callbackNumber)) {
            info = new SmsFilterRule(callbackNumber, true);
            info.setMode(2);
            info.setContent(attribution);
        } else {
            info = new SmsFilterRule(callbackNumber, false);
        }
        return info;
    }
}
