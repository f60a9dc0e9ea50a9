/*
 * Holds an extracted balance (operator name, optional amount and a charge flag) and serializes it
 * to the shared {"sms_type", "sms_data"} JSON form.
 */
package com.daltedex.smartdialer.sms.datastruct;

public class BalanceSMSData extends SMSData {

    //是否需要充值
    private boolean needCharge;
    //总余额
    private Float amount;
    private SMSOperatorName name;

    public Float getAmount() {
        return amount;
    }

    public SMSOperatorName getName() {
        return name;
    }

    public boolean isNeedCharge() {
        return needCharge;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public void setName(SMSOperatorName name) {
        this.name = name;
    }

    public void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    @Override
    public String toJsonString() {
        String result = "{}";
        // Without an operator name the result is "{}", whatever the other fields hold.
        if (name != null){
            String dataStr = String.format("{\"name\": \"%s\"", this.name);

            // need_charge is written only when true; a false flag is left out.
            if (needCharge){
                dataStr += String.format(", \"need_charge\": %b", this.needCharge);
            }

            if (amount != null){
                // The amount is formatted with two decimals, so 12.5 prints as 12.50.
                dataStr += String.format(", \"amount\": %.2f", this.amount);
            }
            dataStr += "}";
            result = String.format("{\"sms_type\": \"%s\", \"sms_data\": %s}", smsType, dataStr);
        }
        return result;
    }
}
