/*
 * Stand-in for the iFlytek MSC cloud SDK's com.iflytek.cloud.speech.SpeechListener (the SDK is a
 * vendor download, not served by any registry): the outcome of SpeechUser.login.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
    void onCompleted(SpeechError error);

    void onData(byte[] data);

    void onEvent(int eventType, Bundle params);
}
