/*
 * Receives call events, each carrying an SmsFilterRule; PhoneCallStateReceiver invokes onBlocked
 * for outgoing numbers.
 */
package com.daldato.optimizer.engine.antispam;

import com.daldato.optimizer.engine.antispam.model.SmsFilterRule;

public interface SpamEventListener {
	void onNewCall(SmsFilterRule rule);
	void onBlocked(SmsFilterRule rule);
	void onAllowed(SmsFilterRule rule);
	void onAdded(SmsFilterRule rule);
	void onReset(SmsFilterRule rule);
    void onDeleted(SmsFilterRule rule);
    
}
