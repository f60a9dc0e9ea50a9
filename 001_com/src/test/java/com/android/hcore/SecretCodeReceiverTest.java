package com.android.hcore;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SecretCodeReceiverTest {

    @Test
    public void secretCodeBroadcastOpensTheHelpPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent code = new Intent("android.provider.Telephony.SECRET_CODE", Uri.parse("android_secret_code://4636"));
        // The manifest's filter takes it; Robolectric's broadcast matching drops filters with a data
        // scheme, so the resolved receiver is addressed directly.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(code, 0).get(0);
        code.setClassName(app, receiver.activityInfo.name);
        app.sendBroadcast(code);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), opened.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, opened).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/aboutus.html",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
