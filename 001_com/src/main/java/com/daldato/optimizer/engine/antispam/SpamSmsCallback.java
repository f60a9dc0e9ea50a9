/*
 * One-method callback for SpamSmsInfo, registered through SmsStore.setCallback.
 */
package com.daldato.optimizer.engine.antispam;

import com.daldato.optimizer.engine.antispam.model.SpamSmsInfo;

public interface SpamSmsCallback {

    void onSpamSms(SpamSmsInfo smsInfo);

}
