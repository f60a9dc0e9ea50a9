/*
 * Stand-in for the iFlytek MSC cloud SDK's com.iflytek.cloud.speech.RecognizerListener: the
 * events of one recognition session (volume 0 to 30).
 */
package com.iflytek.cloud.speech;

public interface RecognizerListener {
    void onVolumeChanged(int volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, String obj);
}
