/*
 * Holds a group-type name and a list of coupon codes, serialized to the shared sms_type/sms_data
 * JSON form.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.List;

public class GroupSMSData extends SMSData {

    private SMSGroupName name;
    private List<String> coupons;

    public List<String> getCoupons() {
        return coupons;
    }

    public SMSGroupName getName() {
        return name;
    }

    public void setCoupons(List<String> coupons) {
        this.coupons = coupons;
    }

    public void setName(SMSGroupName name) {
        this.name = name;
    }

    @Override
    public String toJsonString() {
        String result = "{}";
        // A null name, or a null or empty coupon list, yields "{}".
        if (name != null && coupons != null && coupons.size() > 0){
            // The first code is written alone and each later one with a leading comma, so codes A1
            // and B2 become ["A1", "B2"] with no trailing separator.
            String tmpStr = String.format("\"%s\"", coupons.get(0));
            for (int i = 1; i < coupons.size(); i++){
                tmpStr += String.format(", \"%s\"", coupons.get(i));
            }
            tmpStr = String.format("[%s]", tmpStr);

            String dataStr = String.format("{\"name\": \"%s\", \"coupons\": %s}",
                    this.name, tmpStr);

            result = String.format("{\"sms_type\": \"%s\", \"sms_data\": %s}", smsType, dataStr);
        }

        return result;
    }
}
