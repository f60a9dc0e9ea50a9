package com.daltedex.smartdialer.sms.analyzer;

public interface SMSAnalyzer {

    /**
     * get type and detailed msg of input sms
     * @param sms
     * @return - {
     *              "sms_type": (str) '$SMSType$'
     *              "sms_data": {
     *                              (sms_type_specific_data)
     *                          }
     *            }
     */
    public String smsAnalyze(String sms);

    /**
     * Overload taking sender number and submit date; the shown implementation ignores both.
     */
    public String smsAnalyze(String sms, String number, String submit_date);

    /**
     * reload sms model
     */
    public void reloadSMSModel();
}
