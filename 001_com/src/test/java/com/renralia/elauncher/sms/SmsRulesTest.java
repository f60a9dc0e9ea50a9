package com.renralia.elauncher.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.renralia.haolauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SmsRulesTest {

    @Before
    public void setUp() throws Exception {
        FakeSmsProvider.install();
    }

    static String sentAddresses() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://sms"), new String[] {"address"}, "type = 2", null, "_id");
        StringBuilder all = new StringBuilder();
        while (c.moveToNext()) all.append(c.getString(0)).append(' ');
        c.close();
        return all.toString().trim();
    }

    @Test
    public void recipientsComeFromSendToAndCommasAndShortEntriesAreSkipped() {
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:%2B86%2010086"))
                .putExtra("sms_body", "hi");
        SMSWriteActivity2 activity = Robolectric.buildActivity(SMSWriteActivity2.class, intent).setup().get();
        activity.toolBar.addNumbers("10010\uff0c123");
        assertEquals("10010;123;+8610086", activity.toolBar.getPhoneNumber());

        activity.findViewById(R.id.sms_send).performClick();

        assertEquals("10010 +8610086", sentAddresses());
    }

    @Test
    public void longMessageGoesOutInPartsAndIsStoredWhole() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) text.append('长');
        String body = text.toString();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SmsManager2.getInstance(activity).sendSms(activity, "10086", body, false);

        ArrayList<String> parts = SmsManager.getDefault().divideMessage(body);
        assertEquals(2, parts.size());
        assertEquals(parts.get(1), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        Cursor c = activity.getContentResolver().query(Uri.parse("content://sms"), new String[] {"body"}, null, null, null);
        c.moveToFirst();
        assertEquals(body, c.getString(0));
        c.close();
    }
}
