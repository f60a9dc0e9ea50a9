package com.daltedex.phoneservice.localservice;

import android.text.TextUtils;

import com.daltedex.phoneservice.AbsSmsType;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.sms.SmsManager;
import com.daltedex.smartdialer_oem_module.sdk.element.SmsType;

/**
 * The core's offline message filter: classes a message as the SDK's filterSMS does, through the
 * same SmsManager and engine (normal when that is not started).
 */
public class LocalServiceManager {

    public AbsSmsType filterSMS(String sender, String body, String smsVendorId) {
        String normalized = TextUtils.isEmpty(sender) ? sender : new PhoneNumber(sender, true).getNormalized();
        SmsType sms = SmsManager.isInitialized() ? SmsManager.getInstance().filterSMS(body, normalized, smsVendorId) : null;
        final int type = sms == null || sms.getType() == SmsType.TYPE_NORMAL ? AbsSmsType.TYPE_NORMAL
                : sms.getType() == SmsType.TYPE_FRAUD ? AbsSmsType.TYPE_FRAUD : AbsSmsType.TYPE_SPAM;
        return new AbsSmsType() {
            @Override
            public int getType() {
                return type;
            }
        };
    }
}
