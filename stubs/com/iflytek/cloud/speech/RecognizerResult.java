/*
 * Stand-in for the iFlytek MSC cloud SDK's com.iflytek.cloud.speech.RecognizerResult: one result
 * in the format asked for with "result_type".
 */
package com.iflytek.cloud.speech;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
