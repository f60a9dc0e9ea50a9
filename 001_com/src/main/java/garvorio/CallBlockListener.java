package garvorio;

import android.content.Context;
import android.telecom.TelecomManager;

import com.daldato.optimizer.engine.antispam.SpamEventListener;
import com.daldato.optimizer.engine.antispam.model.SmsFilterRule;

/**
 * The engine's own call listener, handed to the phone-state listener at the engine start: a call
 * the rules block (onReset) is ended; the other call events need no action here.
 */
public class CallBlockListener implements SpamEventListener {
    private final Context context;

    public CallBlockListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onReset(SmsFilterRule rule) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            if (tm != null) {
                tm.endCall();
            }
        } catch (SecurityException e) {
            EngineLog.warn("CallBlockListener", "not allowed to end the call of " + rule.getKeyword());
        }
    }

    @Override
    public void onNewCall(SmsFilterRule rule) {
    }

    @Override
    public void onBlocked(SmsFilterRule rule) {
    }

    @Override
    public void onAllowed(SmsFilterRule rule) {
    }

    @Override
    public void onAdded(SmsFilterRule rule) {
    }

    @Override
    public void onDeleted(SmsFilterRule rule) {
    }
}
