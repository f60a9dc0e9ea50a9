/*
 * Holds the train rows found in a message and renders them as JSON text: each row becomes an
 * object whose fields are keyed number, date_time and seat by position, empty fields are left out,
 * and the list is wrapped with the inherited smsType. No rows gives "{}".
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.List;

public class TrainSMSData extends SMSData {
    List<List<String>> trainInfo;

    public void setTrainInfo(List<List<String>> trainInfo) {
        this.trainInfo = trainInfo;
    }

    @Override
    public String toJsonString() {
        String data = "{}";
        String[] trainInfoName = {"number", "date_time", "seat"};

        if (trainInfo == null || trainInfo.isEmpty()) {
            return data;
        }

        String trainInfoJson = "[";
        for (List<String> train : trainInfo) {
            String trainJson = "{";
            for (int i = 0; i < train.size(); ++i) {
                if (!train.get(i).isEmpty()) {
                    trainJson += "\"" + trainInfoName[i] + "\": " + "\"" + train.get(i) + "\", ";
                }
            }
            // Cuts the trailing ", " left after the last field; a row with no non-empty fields
            // stays "{" and closes as "{}".
            trainJson = (trainJson.length() > 1 ? trainJson.substring(0, trainJson.length() - 2) : trainJson) + "}, ";
            trainInfoJson += trainJson;
        }
        trainInfoJson = trainInfoJson.substring(0, trainInfoJson.length() - 2) + "]";

        data = String.format("{\"sms_type\": \"%s\", \"sms_data\": %s}", smsType, trainInfoJson);
        return data;
    }
}
