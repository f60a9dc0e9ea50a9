/*
 * Stand-in for the iFlytek MSC cloud SDK's com.iflytek.cloud.speech.SpeechRecognizer, whose cloud
 * recognition can't be had. It hands the session on to the host's android.speech.SpeechRecognizer
 * and gives its events back as the SDK's: the best candidate comes back as the nlp XML result
 * (<nlp><rawtext>text</rawtext></nlp>) when "result_type" is "xml", else as plain text. The host's
 * errors come back with a short Chinese description.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** Chinese descriptions of the host's error codes 1 to 13 (android.speech.SpeechRecognizer.ERROR_*); other codes get the first. */
    private static final String[] ERRORS = { "识别出错", "网络超时", "网络错误", "录音出错", "服务器出错", "客户端出错",
            "没有听到说话", "没有识别出内容", "识别服务正忙", "没有录音权限", "请求过多，请稍后再试", "识别服务已断开",
            "不支持这种语言", "这种语言暂时不能识别" };
    private final Context context;
    private final Map<String, String> params = new HashMap<String, String>();
    private android.speech.SpeechRecognizer host;
    private boolean listening;

    private SpeechRecognizer(Context context) {
        this.context = context;
    }

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer(context);
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public boolean isListening() {
        return listening;
    }

    public void startListening(final RecognizerListener listener) {
        if (host == null) {
            host = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
        }
        host.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
                listener.onBeginOfSpeech();
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                // The host reports about -2 to 10 dB; the SDK's volume runs from 0 to 30.
                listener.onVolumeChanged(Math.max(0, Math.min(30, Math.round((rmsdB + 2) * 2.5f))));
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
                listener.onEndOfSpeech();
            }

            @Override
            public void onError(int error) {
                listening = false;
                listener.onError(new SpeechError(error, error > 0 && error < ERRORS.length ? ERRORS[error] : ERRORS[0]));
            }

            @Override
            public void onResults(Bundle results) {
                listening = false;
                ArrayList<String> texts = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
                String text = texts == null || texts.isEmpty() ? "" : texts.get(0);
                if ("xml".equals(params.get("result_type"))) {
                    text = "<nlp><rawtext>" + TextUtils.htmlEncode(text) + "</rawtext></nlp>";
                }
                listener.onResult(new RecognizerResult(text), true);
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle bundle) {
                listener.onEvent(eventType, 0, 0, null);
            }
        });
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        String language = params.get("language");
        if (language != null) {
            // zh_cn becomes zh-CN, en_us becomes en-US.
            String[] parts = language.split("_");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    parts.length == 2 ? parts[0] + "-" + parts[1].toUpperCase() : language);
        }
        listening = true;
        host.startListening(intent);
    }

    public void stopListening() {
        if (host != null) {
            host.stopListening();
        }
    }

    public void cancel() {
        listening = false;
        if (host != null) {
            host.cancel();
        }
    }

    public void destroy() {
        listening = false;
        if (host != null) {
            host.destroy();
            host = null;
        }
    }
}
