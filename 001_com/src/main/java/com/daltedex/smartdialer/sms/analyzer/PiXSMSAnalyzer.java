/*
 * Turns a raw SMS body into a JSON string. A shared classifier picks the message type,
 * SMSExtractor builds a typed data object for that type, and the object serializes itself. One
 * lazily built instance is shared, and reloadSMSModel swaps in a freshly built classifier.
 */
package com.daltedex.smartdialer.sms.analyzer;

import com.daltedex.smartdialer.sms.classifier.SMSClassifier;
import com.daltedex.smartdialer.sms.classifier.SMSClassifierFactory;
import com.daltedex.smartdialer.sms.datastruct.SMSData;
import com.daltedex.smartdialer.sms.datastruct.SMSModelType;
import com.daltedex.smartdialer.sms.datastruct.SMSType;
import com.daltedex.smartdialer.sms.extractor.SMSExtractor;

public class PiXSMSAnalyzer implements SMSAnalyzer{

    private PiXSMSAnalyzer(){
        classifier = SMSClassifierFactory.newSMSClassifier(SMSModelType.WORD_VECTOR_NB);
    }

    private SMSClassifier classifier;

    /**
     * The holder class is loaded only on the first getSingleton call, so the instance and its
     * classifier are built then.
     */
    private static class SingletonHolder {
        public static PiXSMSAnalyzer singleton = new PiXSMSAnalyzer();
    }

    public static PiXSMSAnalyzer getSingleton() {
        return SingletonHolder.singleton;
    }

    @Override
    public void reloadSMSModel() {
        this.classifier = SMSClassifierFactory.newSMSClassifier(SMSModelType.WORD_VECTOR_NB);
    }

    @Override
    public String smsAnalyze(String sms) {
        SMSData data = new SMSData();

        // Null or empty input skips classification and yields "{}".
        if (sms != null && !sms.isEmpty()){
            SMSType type = classifier.smsClassify(sms);
            data = SMSExtractor.extractSMS(sms, type);
            if (data == null){
                System.out.println("null");
                data = new SMSData();
            }
        }

        return data.toJsonString();
    }

    @Override
    public String smsAnalyze(String sms, String number, String submit_date){
        return smsAnalyze(sms);
    }
}
