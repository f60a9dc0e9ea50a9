/*
 * Tracks telephony call states to tell incoming, answered, outgoing and short-ringing calls apart
 * and notify a spam listener. Each change first notifies the listener for that state, then
 * resolveAction compares it with the previous state and handleCallAction applies the result.
 * Ringing numbers that match the store exactly are recorded as blocked; unattributed incoming
 * calls get a background location lookup at hang-up, and unanswered short rings start a delayed
 * ring-once check. The call fields are shared with those helper threads.
 */
package garvorio;

import android.content.Context;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.daldato.optimizer.engine.antispam.PhoneCallStateReceiver;
import com.daldato.optimizer.engine.antispam.SpamEventListener;
import com.daldato.optimizer.engine.antispam.TextLookup;
import com.daldato.optimizer.engine.antispam.model.SmsFilterRule;

/**
 * 来电监听类 <br>
 * 未能确认的来电，需查找号码地理位置异步返回，结果监听 <br>
 * 当前通过通知消息方式告知stranger call监听
 */
public class PhoneCallStateListener extends PhoneStateListener {

    static final boolean DEBUG = EngineConfig.DEBUG;
    private final String TAG = "PhoneCallStateListener";
    /**
     * Unanswered rings shorter than this many milliseconds start the ring-once check.
     */
    private static long ringThreshold;
    private final int maxRingCount = 5;
    /**
     * Previous telephony state, used by resolveAction to tell answered from outgoing calls and to
     * ignore an idle that follows idle.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private long ringStartTime;
    private boolean ringing = false;
    private final long callTimeout = 3 * 1000;

    static {
        if (DEBUG) {
            ringThreshold = 3 * 1000;
        } else {
            ringThreshold = 1 * 1000;
        }
    }

    SpamEventListener callListener;
    Context context;
    String number = "";
    private String normalizedNumber = "";
    CallAntiSpamManager store;

    private boolean pickedUp = false;
    /**
     * Set when the ringing number is blocked, so the hang-up step skips lookup and reporting;
     * cleared at that hang-up.
     */
    boolean blocked = false;
    TextLookup labelManager;
    private boolean outgoing = false;
    Handler handler = new CallStateHandler(this);

    public PhoneCallStateListener(Context context) {
        this.context = context.getApplicationContext();
        store = CallAntiSpamManager.getInstance(this.context);

    }

    public void setCallListener(SpamEventListener callListener) {
        this.callListener = callListener;
    }

    public SpamEventListener getCallListener() {
        return callListener;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        SmsFilterRule info;

        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE: {
            if (DEBUG) {
                Log.i(TAG, "CALL_STATE_IDLE:" + number);
            }
            if (ringing) {
                long ringed = System.currentTimeMillis() - ringStartTime;
                // Example: the ring starts at 10 000 ms and idle arrives at 10 600 ms; in a
                // release build 600 < 1000 and there was no pickup, so the ring-once check starts.
                if (!pickedUp && (ringed < ringThreshold)) {
                    if (DEBUG) {
                        Log.i(TAG, "ringonce:" + ringed);
                    }
                    startRingOnceCheck();
                }
                ringStartTime = 0;
            }
            if (callListener != null) {
                // ringing stays true after an incoming call until an offhook from idle clears it,
                // so an idle after an answered call still passes true.
                info = new SmsFilterRule(number, null, ringing, -1);
                callListener.onBlocked(info);
            }
        }
            break;

        case TelephonyManager.CALL_STATE_RINGING: {
            ringing = true;
            number = incomingNumber;
            normalizedNumber = AntiSpamUtil.normalizeNumber(number);
            if (DEBUG) {
                Log.i(TAG, "CALL_STATE_RINGING:" + number);
            }
            ringStartTime = System.currentTimeMillis();
            info = store.queryNumberInfo(normalizedNumber);
            // An exact match zeroes ringStartTime, so at idle the elapsed time equals the current
            // clock and the ring-once check cannot start; blocked makes the hang-up skip lookup.
            if (info.isExact()) {
                ringStartTime = 0;
                blocked = true;
                store.recordBlockedCall(number);
                if (callListener != null) {
                    callListener.onReset(info);
                }
            } else {
                if (callListener != null) {
                    callListener.onAdded(new SmsFilterRule(number, null, ringing, -1));
                }
            }
        }
            break;

        case TelephonyManager.CALL_STATE_OFFHOOK: {
            if (DEBUG) {
                Log.i(TAG, "CALL_STATE_OFFHOOK:" + number);
            }
            // Only an offhook that follows ringing counts as answering.
            if (ringing && lastState == TelephonyManager.CALL_STATE_RINGING) {
                if (callListener != null) {
                    callListener.onDeleted(new SmsFilterRule(number, null, ringing, -1));
                }
            }
        }
            break;

        }

        // Runs after the switch, so during the idle case pickedUp and outgoing still hold the
        // values set by earlier states.
        handleCallAction(resolveAction(state));

    }

    private void startRingOnceCheck() {
        new RingOnceCheckThread(this).start();
    }

    private void handleCallAction(CallAction action) {
        switch (action) {
        case HANG_UP:
            handleHangUp();
            break;
        case PICK_UP:
            pickedUp = true;
            break;
        case OUT_GOING:
            outgoing = true;
            break;
        default:
            break;
        }
    }

    /**
     * Updates lastState as a side effect, so it must run once per state change and after the
     * switch above has read lastState.
     */
    CallAction resolveAction(int state) {
        CallAction result = CallAction.NONE;

        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            // illegal state transfer,ignore
            if (lastState != TelephonyManager.CALL_STATE_IDLE) {
                result = CallAction.HANG_UP;
            }
            lastState = state;
            break;
        case TelephonyManager.CALL_STATE_RINGING:
            lastState = state;
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
            if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                result = CallAction.PICK_UP;
            } else if (lastState == TelephonyManager.CALL_STATE_IDLE) {
                result = CallAction.OUT_GOING;
                // Clears ringing so a later idle does not treat the outgoing call as a ring.
                ringing = false;
            }
            lastState = state;
            break;
        default:
            break;
        }

        return result;
    }

    /**
     * Outgoing calls check the dialed number; incoming calls are skipped when blocked or
     * attributed, otherwise answered ones are reported and all of them get a location lookup.
     */
    private void handleHangUp() {
        if (outgoing) {
            String phone = AntiSpamUtil.normalizeNumber(PhoneCallStateReceiver.getOutgoingNumber());
            if (!TextUtils.isEmpty(phone) && !AntiSpamUtil.hasAttribution(context, phone)) {
                // A blacklisted dialed number that has no attribution triggers reportNumber.
                boolean isMissCall = AntiSpamUtil.isBlacklisted(context, phone);
                if (DEBUG) {
                    Log.i(TAG, "isMissCall:" + isMissCall + "-" + phone);
                }
                if (isMissCall) {
                    reportNumber();
                }
            }
            outgoing = false;
        } else if (!TextUtils.isEmpty(number)) {
            if (blocked) {
                blocked = false; // if blocked is true, then no more work.
            } else if (AntiSpamUtil.hasAttribution(context, normalizedNumber)) {
                // 有归属地信息的电话
                pickedUp = false;
            } else {
                if (labelManager == null) {
                    labelManager = SpamRuleStore.getTextLookup();
                }

                if (pickedUp) {
                    // pick up,有响的电话
                    reportNumber();
                    pickedUp = false;
                }
                startLocationLookup();
            }
        }

    }

    /**
     * Asks the listener to show the report dialog once per number: only for normalized numbers
     * longer than five characters with no mapping and no text lookup value, and only if prefs do
     * not already hold the number, which is then added.
     */
    private void reportNumber() {
        if (!TextUtils.isEmpty(normalizedNumber)) {
            if (labelManager == null) {
                labelManager = SpamRuleStore.getTextLookup();
            }
            if (normalizedNumber.length() > 5 && TextUtils.isEmpty(MappingStore.lookup(normalizedNumber))
                    && TextUtils.isEmpty(labelManager.getValue(normalizedNumber))) {
                if (!AntispamPrefs.getInstance(context).containsAlreadyShowReportDialogNumber(number)) {
                    if (callListener != null) {
                        SmsFilterRule info = new SmsFilterRule(number, null, ringing, -1);
                        callListener.onAllowed(info);
                    }
                    AntispamPrefs.getInstance(context).addAlreadyShowReportDialogNumber(number);
                    AntiSpamReporter.reportPopMarkDialog(context, number);
                } else {
                    if (DEBUG) {
                        Log.i(TAG, "the number already show report dialog");
                    }

                }
            }
        }

    }

    /**
     * Runs on its own thread; the task reads number and labelManager from this listener, so both
     * must be set before the start.
     */
    private void startLocationLookup() {
        new Thread(new LocationLookupTask(this)).start();
    }

    enum CallAction {
        NONE, PICK_UP, HANG_UP, OUT_GOING
    }
}
