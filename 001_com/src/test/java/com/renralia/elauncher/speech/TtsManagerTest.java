package com.renralia.elauncher.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.renralia.elauncher.utils.SettingsPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TtsManagerTest {

    @After
    public void leaveNoState() {
        // Both keep static state across tests: the first context's engine and the cached switch.
        Application app = RuntimeEnvironment.getApplication();
        TtsManager.getInstance(app).release();
        SettingsPrefs.setVoiceEnabled(app, false);
    }

    @Test
    public void speechReachesHostTtsOnlyWithVoiceOnAndRepeatsUntilStopped() {
        Application app = RuntimeEnvironment.getApplication();
        TtsManager.getInstance(app).release();
        TtsManager tts = TtsManager.getInstance(app);
        ShadowTextToSpeech host = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        SettingsPrefs.setVoiceEnabled(app, false);
        tts.speak("off");
        assertNull(host.getLastSpokenText());

        SettingsPrefs.setVoiceEnabled(app, true);
        tts.speak("张三来电", true);
        assertEquals("张三来电", host.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, host.getQueueMode());

        host.clearLastSpokenText();
        host.getUtteranceProgressListener().onDone("messageID");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("张三来电", host.getLastSpokenText());

        host.clearLastSpokenText();
        tts.stop();
        host.getUtteranceProgressListener().onDone("messageID");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(host.getLastSpokenText());
    }
}
