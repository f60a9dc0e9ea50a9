/*
 * Stand-in for the iFlytek MSC cloud SDK's com.iflytek.cloud.speech.SpeechError: an error code
 * and its description.
 */
package com.iflytek.cloud.speech;

public class SpeechError {
    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return description;
    }

    /** The description, followed by the code in brackets when withCode is set. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + " (" + errorCode + ")" : description;
    }
}
