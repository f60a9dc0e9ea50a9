/*
 * Stand-in for the iFlytek MSC cloud SDK's com.iflytek.cloud.speech.SpeechUser, the sign-in to
 * iFlytek's cloud, which can't be had. Sign-in is not rebuilt: login completes without an error,
 * on the main thread, so that the app's recogniser runs.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
    private static final SpeechUser USER = new SpeechUser();

    public static SpeechUser getUser() {
        return USER;
    }

    public void login(Context context, String user, String password, String params, final SpeechListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(null);
            }
        });
    }
}
