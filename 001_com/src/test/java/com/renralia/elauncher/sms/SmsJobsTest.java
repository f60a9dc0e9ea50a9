package com.renralia.elauncher.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactsEditActivity;
import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.elauncher.contacts.HostProvider;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {
    static final Uri SMS = Uri.parse("content://sms");
    Application app;

    @Before
    public void setUp() throws Exception {
        app = FakeSmsProvider.install();
    }

    static long put(String address, String body, long date, int type) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", date);
        v.put("type", type);
        v.put("read", 1);
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(SMS, v);
        return Long.parseLong(row.getLastPathSegment());
    }

    /** Idles the main looper until the loader threads have filled the adapter. */
    static void waitForCount(android.widget.Adapter adapter, int count) throws InterruptedException {
        for (int i = 0; i < 200 && adapter.getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(count, adapter.getCount());
    }

    static SMSMainActivity openList(int folder) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SMSMainActivity.class);
        return Robolectric.buildActivity(SMSMainActivity.class, intent.putExtra("rubish_sms", folder))
                .setup().get();
    }

    /** Taps an entry of the popup (MenuDialog/ChoiceDialog) that is showing now. */
    static void tapPopup(int viewId, int listPosition) {
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (viewId == android.R.id.list) {
            ListView list = (ListView) popup.getContentView().findViewById(viewId);
            list.performItemClick(null, listPosition, listPosition);
        } else {
            popup.getContentView().findViewById(viewId).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String smsPdu(String from, String text) throws Exception {
        StringBuilder digits = new StringBuilder();
        String d = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < d.length(); i += 2) digits.append(d.charAt(i + 1)).append(d.charAt(i));
        StringBuilder ud = new StringBuilder();
        for (byte b : text.getBytes("UTF-16BE")) ud.append(String.format("%02X", b));
        return String.format("0004%02X81%s000852216101000000%02X%s", from.length(), digits,
                ud.length() / 2, ud);
    }

    static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    @Test
    public void listShowsOneConversationPerNumberWithNewestText() throws Exception {
        put("10086", "old", 1000, 1);
        put("10010", "hello", 2000, 1);
        put("10086", "newest", 3000, 2);
        SMSMainActivity activity = openList(0);
        waitForCount(activity.adapter, 2);
        SmsMessage2 first = (SmsMessage2) activity.adapter.getItem(0);
        assertEquals("10086", first.address);
        assertEquals("newest", first.body);
        assertEquals(2, first.count);
        assertEquals("hello", ((SmsMessage2) activity.adapter.getItem(1)).body);
    }

    @Test
    public void conversationShowsMessagesInOrderAndReplyIsSentAndShown() throws Exception {
        long thread = SmsManager2.getInstance(app).queryMessage(put("10086", "second", 2000, 2)).threadId;
        put("10086", "first", 1000, 1);
        Intent intent = new Intent(app, SMSPersonActivity.class).putExtra("threadid", thread)
                .putExtra("title", "10086");
        SMSPersonActivity activity = Robolectric.buildActivity(SMSPersonActivity.class, intent).setup().get();
        assertEquals("first", ((SmsMessage2) activity.adapter.getItem(0)).body);
        assertEquals("second", ((SmsMessage2) activity.adapter.getItem(1)).body);

        ((EditText) activity.findViewById(R.id.message_body_edit)).setText("reply");
        activity.findViewById(R.id.sms_send).performClick();

        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sent.getDestinationAddress());
        assertEquals("reply", sent.getText());
        SmsMessage2 last = (SmsMessage2) activity.adapter.getItem(2);
        assertEquals("reply", last.body);
        assertEquals("2", last.type);

        activity.findViewById(R.id.call_imagebtn).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    @Test
    public void onlyADeliveredReportShowsTheSuccessToast() throws Exception {
        SmsManager2.getInstance(app);
        // GSM status reports as the host sends them, always with RESULT_OK: TP-Status 0x41 failed, 0x00 delivered
        for (String status : new String[] {"41", "00"}) {
            byte[] report = hex("0006010B813107001011F15221610100000052216101000000" + status);
            PendingIntent.getBroadcast(app, 0, new Intent("smsmanager_delivered_action"), 0)
                    .send(app, Activity.RESULT_OK, new Intent().putExtra("pdu", report).putExtra("format", "3gpp"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("41".equals(status) ? 0 : 1, ShadowToast.shownToastCount());
        }
    }

    @Test
    public void unknownNumbersThreadAddsTheContactAndOpensATappedMessage() throws Exception {
        PackageInfo tts = new PackageInfo(); // the speech engine the thread asks for is installed
        tts.packageName = "com.iflytek.tts";
        shadowOf(app.getPackageManager()).installPackage(tts);
        long thread = SmsManager2.getInstance(app).queryMessage(put("13800000001", "早", 1000, 1)).threadId;
        SMSPersonActivity activity = Robolectric.buildActivity(SMSPersonActivity.class,
                new Intent(app, SMSPersonActivity.class).putExtra("threadid", thread).putExtra("title", "13800000001"))
                .setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);

        list.performItemClick(null, 1, 1); // the add-contact row
        Intent create = shadowOf(activity).getNextStartedActivity();
        ContactsEditActivity editor = Robolectric.buildActivity(ContactsEditActivity.class, create).setup().get();
        assertEquals("13800000001", ((EditText) editor.findViewById(R.id.contacts_number_edit)).getText().toString());

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMSContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("早", open.getStringExtra("content"));
    }

    @Test
    public void aSavedContactsLastMessageOpensOnItsOwn() throws Exception {
        PackageInfo tts = new PackageInfo();
        tts.packageName = "com.iflytek.tts";
        shadowOf(app.getPackageManager()).installPackage(tts);
        HostProvider.install();
        Contact mom = new Contact();
        mom.name = "Mom";
        mom.number = "10086";
        assertTrue(ContactsProvider.getInstance(app).insertContact(mom));
        long thread = SmsManager2.getInstance(app).queryMessage(put("10086", "早", 1000, 1)).threadId;
        SMSPersonActivity activity = Robolectric.buildActivity(SMSPersonActivity.class,
                new Intent(app, SMSPersonActivity.class).putExtra("threadid", thread).putExtra("title", "Mom"))
                .setup().get();
        waitForCount(activity.adapter, 1); // the message, no add-contact row

        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMSContentActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void threadOfADeletedContactOpens() {
        SMSPersonActivity activity = Robolectric.buildActivity(SMSPersonActivity.class,
                new Intent(app, SMSPersonActivity.class).putExtra("contacts_id", "99")).setup().get();
        assertEquals(1, activity.adapter.getCount()); // only the add-contact row
    }

    @Test
    public void firstRunKeyWithNothingFocusedReachesTheScreen() {
        SMSWriteActivity2 write = Robolectric.buildActivity(SMSWriteActivity2.class).setup().get();
        write.getWindow().getDecorView().clearFocus();
        SettingsPrefs.IS_FIRST_RUN = true;
        try {
            assertNull(write.getCurrentFocus());
            assertFalse(write.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        } finally {
            SettingsPrefs.IS_FIRST_RUN = false;
        }
    }

    @Test
    public void emptyBodyCannotBeSent() {
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:10086"));
        SMSWriteActivity2 activity = Robolectric.buildActivity(SMSWriteActivity2.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.sms_send).isEnabled());
        EditText body = (EditText) activity.findViewById(R.id.message_body);
        body.setText("hi");
        assertTrue(activity.findViewById(R.id.sms_send).isEnabled());
        body.setText("");
        assertFalse(activity.findViewById(R.id.sms_send).isEnabled());
    }

    /** The host delivers a received SMS: the receiver's broadcasts go out, then the service runs. */
    void receive(String from, String text) throws Exception {
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {hex(smsPdu(from, text))})
                .putExtra("format", "3gpp");
        new SMSReceiver().onReceive(app, received);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!SmsReceiverService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(SmsReceiverService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aMessageArrivingInTheOpenConversationShowsInIt() throws Exception {
        long thread = SmsManager2.getInstance(app).queryMessage(put("13800000001", "早", 1000, 1)).threadId;
        SMSPersonActivity activity = Robolectric.buildActivity(SMSPersonActivity.class,
                new Intent(app, SMSPersonActivity.class).putExtra("threadid", thread)).setup().get();
        receive("13800000001", "晚");
        waitForCount(activity.adapter, 3); // the two messages and the add-contact row
        assertEquals("晚", ((SmsMessage2) activity.adapter.getItem(1)).body);
    }

    @Test
    public void receivedSmsIsStoredNotifiedAndReloadsTheList() throws Exception {
        put("10086", "old", 1000, 1);
        SMSMainActivity activity = openList(0);
        waitForCount(activity.adapter, 1);

        receive("13800000001", "你好");

        Cursor row = app.getContentResolver().query(SMS, null, "address = ?", new String[] {"13800000001"}, null);
        assertTrue(row.moveToFirst());
        assertEquals("你好", row.getString(row.getColumnIndex("body")));
        assertEquals(1, row.getInt(row.getColumnIndex("type")));
        row.close();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForCount(activity.adapter, 2);
        assertEquals("你好", ((SmsMessage2) activity.adapter.getItem(0)).body);
    }

    @Test
    public void deletingSelectedConversationRemovesIt() throws Exception {
        put("10086", "keep", 1000, 1);
        put("10010", "drop", 2000, 1);
        SMSMainActivity activity = openList(0);
        waitForCount(activity.adapter, 2);

        activity.findViewById(R.id.image_topbar_menu).performClick();
        tapPopup(android.R.id.list, 0);
        ListView list = (ListView) activity.findViewById(R.id.recent_listview);
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.layout_delete_conv).performClick();
        tapPopup(R.id.btn_ok, 0);

        Cursor rest = app.getContentResolver().query(SMS, null, null, null, null);
        assertEquals(1, rest.getCount());
        rest.close();
        waitForCount(activity.adapter, 1);
        assertEquals("keep", ((SmsMessage2) activity.adapter.getItem(0)).body);
    }

    @Test
    public void spamMarkedConversationsGoToSpamListAndRestoreBringsThemBack() throws Exception {
        put("10086", "normal", 1000, 1);
        put("+8613800000002", "loan offer", 2000, 1);
        put("13800000003", "buy now", 3000, 1);
        // The marks the caller-ID SMS filter stores per number: 1 fraud, 2 harassment.
        PrefsUtils.setInt(app, "13800000002", 1);
        PrefsUtils.setInt(app, "13800000003", 2);

        SMSMainActivity normal = openList(0);
        waitForCount(normal.adapter, 2);
        // The normal list keeps one summary row for the spam folder.
        assertEquals("骚扰", ((SmsMessage2) normal.adapter.getItem(0)).status);
        assertEquals("normal", ((SmsMessage2) normal.adapter.getItem(1)).status);

        normal.findViewById(R.id.rubish_sms).performClick();
        SMSMainActivity spam = Robolectric.buildActivity(SMSMainActivity.class,
                shadowOf(normal).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, spam.findViewById(R.id.rubish_sms_scro).getVisibility());
        waitForCount(spam.adapter, 2);
        assertEquals("骚扰", ((SmsMessage2) spam.adapter.getItem(0)).status);
        assertEquals("诈骗", ((SmsMessage2) spam.adapter.getItem(1)).status);

        spam.findViewById(R.id.image_topbar_menu).performClick();
        tapPopup(android.R.id.list, 0);
        ((ListView) spam.findViewById(R.id.recent_listview)).performItemClick(null, 1, 1);
        spam.findViewById(R.id.layout_back_rubish).performClick();
        waitForCount(spam.adapter, 1);
        assertEquals("13800000003", ((SmsMessage2) spam.adapter.getItem(0)).address);
        assertEquals(0, PrefsUtils.getInt(app, "13800000002"));
    }

    @Test
    public void messageScreenForwardsAndDeletesTheMessage() {
        long id = put("10086", "first", 1000, 1);
        Intent intent = new Intent(app, SMSContentActivity.class).putExtra("name", "10086")
                .putExtra("phoneNumber", "10086").putExtra("date", "12/16 10:00")
                .putExtra("content", "first").putExtra("id", id);
        SMSContentActivity activity = Robolectric.buildActivity(SMSContentActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_forward).performClick();
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMSWriteActivity2.class.getName(), forward.getComponent().getClassName());
        assertEquals("first", forward.getStringExtra("message"));

        activity.findViewById(R.id.btn_delete).performClick();
        Cursor rest = app.getContentResolver().query(SMS, null, null, null, null);
        assertEquals(0, rest.getCount());
        rest.close();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedContactJoinsTheRecipients() {
        HostProvider.install();
        Contact mom = new Contact();
        mom.name = "Mom";
        mom.number = "10086";
        assertTrue(ContactsProvider.getInstance(app).insertContact(mom));
        SMSWriteActivity2 write = Robolectric.buildActivity(SMSWriteActivity2.class).setup().get();

        write.findViewById(R.id.contacts_btn).performClick();
        SMSContactsAddActivity pick = Robolectric.buildActivity(SMSContactsAddActivity.class,
                shadowOf(write).getNextStartedActivity()).setup().get();
        ((ListView) pick.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(pick.isFinishing());
        assertEquals("10086", write.toolBar.getPhoneNumber());
    }

    @Test
    public void aRecipientChipIsPlacedInsideTheFieldWhereverTheFieldStands() {
        com.renralia.elauncher.sms.widget.ContactsSelectEdit field =
                new com.renralia.elauncher.sms.widget.ContactsSelectEdit(app, null);
        Contact mom = new Contact();
        mom.name = "Mom";
        field.addContact(mom);
        field.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        field.layout(50, 30, 350, 30 + field.getMeasuredHeight());
        assertEquals(0, field.getChildAt(0).getLeft());
        assertEquals(0, field.getChildAt(0).getTop());
    }

    @Test
    public void recipientRemovalHandsBackTheRest() {
        Contact kept = new Contact();
        kept.number = "10010";
        Contact removed = new Contact();
        removed.number = "10086";
        final Object[] result = new Object[1];
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SMSContactsDelActivity.start(from, Arrays.asList(removed, kept), new ResultCallback() {
            @Override
            public void onResult(Object contacts) {
                result[0] = contacts;
            }
        });
        SMSContactsDelActivity activity = Robolectric.buildActivity(SMSContactsDelActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        ((ListView) activity.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_done).performClick();

        assertEquals(Arrays.asList(kept), result[0]);
        assertTrue(activity.isFinishing());
    }
}
