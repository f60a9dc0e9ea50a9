package com.renralia.elauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {

    @Before
    public void pauseFrames() {
        // The listening pulse replays until stopped: frames must wait for the clock.
        ShadowChoreographer.setPaused(true);
    }

    private ShadowSpeechRecognizer listen() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSpeechRecognizer host = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        host.triggerOnReadyForSpeech(new Bundle());
        return host;
    }

    @Test
    public void recognisedTextComesBackAsDataExtra() {
        SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        ShadowSpeechRecognizer host = listen();

        activity.findViewById(R.id.btn_ok).performClick();
        host.triggerOnEndOfSpeech();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<String>(Arrays.asList("明天 <下午> 见", "明天下午")));
        host.triggerOnResults(results);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("明天 <下午> 见", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void noSpeechShowsTimeoutMessage() {
        SpeechActivity activity = Robolectric.buildActivity(SpeechActivity.class).setup().get();
        listen();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(activity.getString(R.string.speech_timeout),
                ((TextView) activity.findViewById(R.id.text_hint)).getText().toString());
    }
}
