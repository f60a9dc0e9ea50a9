package com.renralia.elauncher;

import android.app.Application;
import android.content.Intent;

import com.renralia.haolauncher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutShareTest {

    @Test
    public void aboutsShareOpensTheSharePanelWithTheShareText() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().targetSdkVersion = 17; // as the manifest declares (world-readable prefs)
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        about.findViewById(R.id.btn_share).performClick();

        Intent panel = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, panel.getAction());
        Intent send = panel.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.share_info), send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
