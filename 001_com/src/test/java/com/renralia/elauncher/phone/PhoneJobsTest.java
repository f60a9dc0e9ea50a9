package com.renralia.elauncher.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer_oem_module.sdk.SdkServiceReset;
import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;
import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactsProvider;
import com.renralia.elauncher.contacts.HostProvider;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.elauncher.utils.UserModeManager;
import com.renralia.haolauncher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		HostProvider.install();
	}

	@After
	public void tearDown() throws Exception {
		// the caller-ID lookups start the process-wide SDK service on this test's application, on
		// threads of their own: they end first, so that no service is started after this test's end
		for (Thread lookup : Thread.getAllStackTraces().keySet()) {
			if (lookup instanceof CallerIdThread || Arrays.toString(lookup.getStackTrace()).contains(CallerIdRunnable.class.getName())) {
				lookup.join(10000);
			}
		}
		SdkServiceReset.shutDown(app);
	}

	private void addContact(String name, String number) {
		Contact contact = new Contact();
		contact.name = name;
		contact.number = number;
		assertTrue(ContactsProvider.getInstance(app).insertContact(contact));
	}

	private void addCall(String number, long date, int type) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.NEW, type == CallLog.Calls.MISSED_TYPE ? 1 : 0);
		values.put(CallLog.Calls.DURATION, 0);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/** Runs the main looper until done holds; lookups and queries come back from other threads. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	@Test
	public void dialPadTypesDigitsShowsTheContactAndCallsTheNumber() throws Exception {
		addContact("张三", "13800138000");
		final DialActivity dial = Robolectric.buildActivity(DialActivity.class,
				new Intent().putExtra("dial_keycode", KeyEvent.KEYCODE_1)).setup().get();
		for (char c : "3800138000".toCharArray()) {
			dial.findViewById(DialActivity.DIAL_BUTTON_IDS[c - '0']).performClick();
		}
		assertEquals("13800138000", dial.numberField.getText().toString());
		waitFor(() -> "张三".equals(dial.contactText.getText().toString()));

		dial.findViewById(R.id.layout_single_call).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138000", call.getDataString());
	}

	@Test
	public void theDialPadShowsWhereANumberOfTheAttributionDataIsFrom() throws Exception {
		final DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
		dial.numberField.setText("15857101234");
		waitFor(() -> "浙江杭州".equals(dial.contactText.getText().toString()));
	}

	@Test
	public void anEmptyOrShortNumberIsNotDialledAndACountryPrefixIsDropped() {
		DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
		dial.findViewById(R.id.layout_single_call).performClick();
		dial.numberField.setText("12");
		dial.findViewById(R.id.layout_single_call).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());

		dial.numberField.setText("8613800138000");
		dial.findViewById(R.id.layout_single_call).performClick();
		assertEquals("tel:13800138000", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void callLogListsHostCallsNewestFirstAndDeletesACheckedOne() throws Exception {
		long now = System.currentTimeMillis();
		long old = now - 400L * 24 * 3600 * 1000;
		addContact("李四", "13800000002");
		addCall("13800000003", old, CallLog.Calls.MISSED_TYPE);
		addCall("13800000001", now - 60000, CallLog.Calls.INCOMING_TYPE);
		addCall("13800000002", now - 120000, CallLog.Calls.OUTGOING_TYPE);
		final PhoneListActivity list = Robolectric.buildActivity(PhoneListActivity.class).setup().get();
		waitFor(() -> list.callLogs != null && list.callLogs.size() == 3);
		assertEquals("13800000001", list.callLogs.get(0).getLabel());
		assertEquals("李四", list.callLogs.get(1).getLabel());
		assertEquals("13800000003", list.callLogs.get(2).getLabel());
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now - 60000)), list.callLogs.get(0).getText());
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date(old)), list.callLogs.get(2).getText());

		PhoneListActivity.setEditMode(true);
		ListView view = (ListView) list.findViewById(R.id.listview);
		shadowOf(view).performItemClick(1);
		list.findViewById(R.id.layout_delete_conv).performClick();
		waitFor(() -> list.callLogs.size() == 2);
		assertEquals("13800000001", list.callLogs.get(0).getNumber());
		assertEquals("13800000003", list.callLogs.get(1).getNumber());
	}

	@Test
	public void aNewMissedCallOpensTheMissedCallList() {
		MissCallActivity.missedCalls.clear();
		addContact("王五", "13800000005");
		new PhoneStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)); // as configured
		Intent watch = shadowOf(app).getNextStartedService();
		assertEquals(MissCallService.class.getName(), watch.getComponent().getClassName());
		Robolectric.buildService(MissCallService.class, watch).create().startCommand(0, 1);
		addCall("13800000005", System.currentTimeMillis(), CallLog.Calls.MISSED_TYPE);
		shadowOf(Looper.getMainLooper()).idle();
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(MissCallActivity.class.getName(), popup.getComponent().getClassName());
		assertEquals("13800000005", popup.getStringExtra("number"));

		MissCallActivity miss = Robolectric.buildActivity(MissCallActivity.class, popup).setup().get();
		ListView view = (ListView) miss.findViewById(R.id.list_miss_call);
		assertEquals(1, view.getAdapter().getCount());
		android.view.View row = view.getAdapter().getView(0, null, view);
		assertEquals("王五", ((TextView) row.findViewById(R.id.text_contact_name)).getText().toString());
		row.findViewById(R.id.btn_delete).performClick();
		assertTrue(miss.isFinishing());
	}

	@Test
	public void ringingStartsTheCallerIdLookupAndAnnouncesTheCaller() throws Exception {
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		UserModeManager.enableUserMode(app);
		SettingsPrefs.setVoiceEnabled(app, true);
		SettingsPrefs.setReadNameEnabled(app, true);
		TtsManager.getInstance(app).release();
		TtsManager.getInstance(app);
		ShadowTextToSpeech host = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		addContact("张三", "13800138000");
		Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "13800138000");
		assertFalse(app.getPackageManager().queryBroadcastReceivers(ringing.setPackage(app.getPackageName()), 0).isEmpty());

		final PhoneStateReceiver receiver = new PhoneStateReceiver();
		receiver.onReceive(app, ringing);
		assertEquals(String.format(app.getString(R.string.incomming_call_voice), "张三"), host.getLastSpokenText());
		waitFor(() -> receiver.numberParts != null && "13800138000".equals(receiver.numberParts[0]));

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertTrue(host.isStopped());
		// The settings are cached in statics that outlive this test.
		UserModeManager.disableUserMode(app);
		SettingsPrefs.setVoiceEnabled(app, false);
		SettingsPrefs.setReadNameEnabled(app, false);
	}

	/** The host's telecom service, counting the calls it is asked to end. */
	@Implements(TelecomManager.class)
	public static class CallEnding extends ShadowTelecomManager {
		static int ended;

		@Implementation
		@Override
		public boolean endCall() {
			ended++;
			return true;
		}
	}

	@Test
	@Config(shadows = CallEnding.class)
	public void aFraudCallIsEndedWhenInterceptIsOnAndShownInTheFloatWindowOtherwise() {
		FloatWindow.floatView = null;
		PhoneStateReceiver receiver = new PhoneStateReceiver();
		receiver.numberParts = new String[] { "13800000066" };
		PhoneStateReceiver.lastContext = app;
		CallStateHandler handler = new CallStateHandler(receiver, app);
		CallerIdDetail[] fraud = { new CallerIdDetail("13800000066", null, "fraud", null, null, false, false, 12, 0, 0, 0) };

		PrefsUtils.setBoolean(app, "onOffClick_phone_intercept", true);
		handler.handleMessage(Message.obtain(handler, PhoneStateReceiver.MSG_LOOKUP_DONE, fraud));
		assertNull(FloatWindow.floatView);
		assertEquals(1, CallEnding.ended);
		assertTrue(app.getSharedPreferences("harassing_phone_calls", 0).getBoolean("13800000066", false));

		PrefsUtils.setBoolean(app, "onOffClick_phone_intercept", false);
		handler.handleMessage(Message.obtain(handler, PhoneStateReceiver.MSG_LOOKUP_DONE, fraud));
		assertEquals(app.getString(R.string.fraud),
				((TextView) FloatWindow.floatView.findViewById(R.id.spam)).getText().toString());
		FloatWindow.hide(app);
	}
}
