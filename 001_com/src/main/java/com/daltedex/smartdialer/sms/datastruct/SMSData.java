/*
 * Base result type carrying the SMS type; subclasses override toJsonString, which here returns
 * "{}".
 */
package com.daltedex.smartdialer.sms.datastruct;

public class SMSData {

    SMSType smsType;

    public SMSType getSmsType() {
        return smsType;
    }

    public void setSmsType(SMSType smsType) {
        this.smsType = smsType;
    }

    public String toJsonString(){
        return "{}";
    }
}
