/*
 * Holds an express company name and a tracking number, serialized to the shared sms_type/sms_data
 * JSON form with the number under the key track_id.
 */
package com.daltedex.smartdialer.sms.datastruct;

public class ExpressSMSData extends SMSData {

    private SMSExpressName name;
    private String number;

    public SMSExpressName getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setName(SMSExpressName name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String toJsonString() {
        String result = "{}";
        // Both fields are required: a null name, or a null or empty number, yields "{}".
        if (name != null && number != null && number.isEmpty() == false){
            String dataStr = String.format("{\"name\": \"%s\", \"track_id\": \"%s\"}",
                    this.name, this.number);
            result = String.format("{\"sms_type\": \"%s\", \"sms_data\": %s}", smsType, dataStr);
        }
        return result;
    }
}
