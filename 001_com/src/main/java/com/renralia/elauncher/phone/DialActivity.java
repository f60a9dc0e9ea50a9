/*
 * Runs the launcher's dial pad, with the soft keyboard turned off, so keypad buttons and hardware
 * keys reach the number field through dispatchKey as synthetic key events; on first run each digit
 * is also spoken and shown in a toast. The parallel arrays DIAL_BUTTON_IDS, DIAL_KEYCODES and
 * DIAL_SOUND_RES map a button index to its key code and its click sound, which a background
 * SoundLoader loads into a SoundPool. refreshContactState switches between the find-contact and
 * save-contact views and starts a caller-ID lookup for the typed text. The call button, the CALL
 * key and the two SIM buttons read the field and pass the number to a direct call intent,
 * TelephonyUtils.dial or a per-slot SIM intent.
 */
package com.renralia.elauncher.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.elauncher.ELauncher;
import com.renralia.elauncher.config.ConfigLoader;
import com.renralia.elauncher.contacts.Contact;
import com.renralia.elauncher.contacts.ContactCreateChooser;
import com.renralia.elauncher.contacts.ContactsListActivity;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.speech.TtsManager;
import com.renralia.elauncher.utils.LauncherUtilities;
import com.renralia.elauncher.utils.NumberToast;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;

public class DialActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Intent extra carrying a key code to type as soon as the activity is created; onCreate treats
	 * -100, its default, as absent.
	 */
	public static final String EXTRA_DIAL_KEYCODE = "dial_keycode";
	public static final String ACTION_CALL_EMERGENCY = "android.intent.action.CALL_EMERGENCY";

	private static final int MAX_NUMBER_LENGTH = 50;
	/**
	 * Click sounds play on the ring stream, so playKeySound scales them by the ring volume, and
	 * the ringer mode decides whether they play at all.
	 */
	private static final int SOUND_STREAM = AudioManager.STREAM_RING;
	private static final int KEY_NONE = 0;
	private static final int KEY_ACTION_DEFAULT = KeyEvent.KEYCODE_BACK;
	private static final int MAX_SOUNDS = 8;

	private boolean soundEnabled = true;
	private SoundPool soundPool;
	/**
	 * Set only after SoundLoader has queued all twelve loads and null until then, which makes
	 * onClick skip the sound; volatile so the UI thread sees the array written by the loader
	 * thread.
	 */
	private volatile int[] soundIds;

	/**
	 * Index i here, in DIAL_KEYCODES and in DIAL_SOUND_RES describes the same key (0-9, then *,
	 * then #); onClick relies on this alignment, so all three arrays must be reordered together.
	 */
	public static final int[] DIAL_BUTTON_IDS = {
			R.id.btn_dial_num_0,
			R.id.btn_dial_num_1,
			R.id.btn_dial_num_2,
			R.id.btn_dial_num_3,
			R.id.btn_dial_num_4,
			R.id.btn_dial_num_5,
			R.id.btn_dial_num_6,
			R.id.btn_dial_num_7,
			R.id.btn_dial_num_8,
			R.id.btn_dial_num_9,
			R.id.btn_dial_num_x,
			R.id.btn_dial_num_j
	};

	public static final int[] DIAL_KEYCODES = {
			KeyEvent.KEYCODE_0,
			KeyEvent.KEYCODE_1,
			KeyEvent.KEYCODE_2,
			KeyEvent.KEYCODE_3,
			KeyEvent.KEYCODE_4,
			KeyEvent.KEYCODE_5,
			KeyEvent.KEYCODE_6,
			KeyEvent.KEYCODE_7,
			KeyEvent.KEYCODE_8,
			KeyEvent.KEYCODE_9,
			KeyEvent.KEYCODE_STAR,
			KeyEvent.KEYCODE_POUND
	};

	public static final int[] DIAL_SOUND_RES = {
			R.raw.s_0,
			R.raw.s_1,
			R.raw.s_2,
			R.raw.s_3,
			R.raw.s_4,
			R.raw.s_5,
			R.raw.s_6,
			R.raw.s_7,
			R.raw.s_8,
			R.raw.s_9,
			R.raw.s_x,
	        R.raw.s_j
	};

	TextView contactText;
	private View dialNum0, dialNum1, dialNum2, dialNum3, dialNum4, dialNum5,
			dialNum6, dialNum7, dialNum8, dialNum9, dialNumX, dialNumJ;
	private TextWatcher numberWatcher;
	/**
	 * Number read from the field by a call or contact action; each of those actions overwrites it
	 * before use.
	 */
	private String number;

	int dialCount = 0;
	/** The caller-ID SDK's query mode: 0 offline. */
	int callerIdQueryParam = 0;
	private CallerIdTask contactLookup;
	private TextView saveContactText;
	private ImageView findContactImage;
	EditText numberField;

	private View topBarLayout, contactLayout;
	private View repealButton;
	private View singleCallLayout;
	private View multiCallLayout;
	private View multiCall1Layout;
	private View multiCall2Layout;

	private View.OnClickListener clickListener;
	private View.OnLongClickListener contactLongClick;
	/**
	 * Registered in onCreate for the ACTION_CLEAR_NUMBER broadcast and unregistered in onDestroy.
	 */
	private BroadcastReceiver clearNumberReceiver = new ClearNumberReceiver(
			this);

	/**
	 * findViews must run first because it creates numberWatcher and contactLookup, which
	 * setupInputField attaches and refreshContactState uses. An incoming key code is typed only
	 * after the text watcher and listeners are in place. The SoundPool exists before SoundLoader
	 * starts, and click sounds stay off until that thread publishes soundIds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigLoader.loadFactoryConfig(this);
		setContentView(R.layout.hll_dial);

		findViews();
		setupInputField();
		bindListeners();
		int keycode = getIntent().getIntExtra(EXTRA_DIAL_KEYCODE,
				-100);
		if (keycode != -100) {
			dispatchKey(keycode);
		}
		registerReceiver(clearNumberReceiver, new IntentFilter(
				"ACTION_CLEAR_NUMBER"));
		// Up to 10 streams at once on the ring stream; the last argument is the sample-rate
		// quality.
		soundPool = new SoundPool(10, SOUND_STREAM, 5);
		new SoundLoader().start();
	}

	/**
	 * Pads the top bar below the status bar and keeps a hidden caret at the end so every typed key
	 * appends; TYPE_NULL keeps the soft keyboard away because input comes only from the dial pad
	 * and hardware keys.
	 */
	private void setupInputField() {
		// set inputfield layout offset by statusbar height
		int statusBarHeight = LauncherUtilities.getStatusBarHeight(this);
		topBarLayout.setPadding(0, statusBarHeight, 0, 0);

		// move cursor to end and make it invisible
		int pos = numberField.getText().length();
		numberField.setSelection(pos, pos);
		numberField.setCursorVisible(false);

		// add listener to hint contact
		numberField.addTextChangedListener(numberWatcher);

		// set typeface of inputfield
		numberField.getPaint().setFakeBoldText(true);

		// disable soft-input
		numberField.setInputType(InputType.TYPE_NULL);

	    saveContactText.setVisibility(View.INVISIBLE);
		refreshContactState();
	}

	/**
	 * With an empty field, shows the find-contact icon and hides the delete button, the save text
	 * and the contact text; otherwise it starts a caller-ID lookup for the current text and offers
	 * saving. The content description read by accessibility services is switched to match.
	 */
	final void refreshContactState() {
		String callNumber = numberField.getText().toString();
		if (TextUtils.isEmpty(callNumber)) {
			findContactImage.setVisibility(View.VISIBLE);
			saveContactText.setVisibility(View.GONE);
			repealButton.setVisibility(View.INVISIBLE);
			contactText.setVisibility(View.INVISIBLE);
			contactLayout.setContentDescription(getResources().getString(
					R.string.sms_contact));
		} else {
			// do caller id lookup
			contactLookup.startLookup(callNumber);
			findContactImage.setVisibility(View.GONE);
			saveContactText.setVisibility(View.VISIBLE);
			repealButton.setVisibility(View.VISIBLE);
			contactLayout.setContentDescription(getResources().getString(
					R.string.phone_dial_save_contact));
		}
	}

	/**
	 * Dial keys and the call area get clicks through this activity, while the delete button's long
	 * press goes to ClearNumberLongClickListener. The contact area and each SIM button get their
	 * own listener objects that hold this activity.
	 */
	private void bindListeners() {
		bindDialpadListeners();
		singleCallLayout.setOnClickListener(this);
		contactLongClick = new ClearNumberLongClickListener(this);
		repealButton.setOnLongClickListener(contactLongClick);
		DialClickListener listener = new DialClickListener(this);
		contactLayout.setOnClickListener(listener);
		multiCall1Layout.setOnClickListener(new DialSim1ClickListener(this));
		multiCall2Layout.setOnClickListener(new DialSim2ClickListener(this));
	}

	/**
	 * Indices 0, 10 and 11 are the 0, * and # keys, the only ones whose long press onLongClick
	 * handles; the delete button at index 12 gets clicks only.
	 */
	private void bindDialpadListeners() {
		View[] views = { dialNum0, dialNum1, dialNum2, dialNum3, dialNum4,
				dialNum5, dialNum6, dialNum7, dialNum8, dialNum9, dialNumX,
				dialNumJ, repealButton };
		for (int i = 0; i < views.length; i++) {
			views[i].setOnClickListener(this);
		}
		views[0].setOnLongClickListener(this);
		views[10].setOnLongClickListener(this);
		views[11].setOnLongClickListener(this);
	}

	// dial the key
	private void dispatchKey(int keyCode) {
		// Sends the key to the number field as a key-down event, so the EditText's own editing
		// inserts or deletes the character.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		// DEL removes the character before the cursor, so the cursor is moved to the end first:
		// with 12345 in the field, delete removes the 5.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			int pos = numberField.getText().length();
			numberField.setSelection(pos);
		}

		numberField.onKeyDown(keyCode, event);
		// Only digits, * and # are voiced; other codes such as DEL, PLUS or P pass through the
		// switch without voice or toast.
		if (SettingsPrefs.IS_FIRST_RUN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_0:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_0));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_0,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_1:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_1));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_1,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_2:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_2));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_2,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_3:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_3));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_3,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_4:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_4));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_4,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_5:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_5));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_5,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_6:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_6));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_6,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_7:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_7));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_7,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_8:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_8));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_8,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_9:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_9));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_9,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_STAR:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_star));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_star,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			case KeyEvent.KEYCODE_POUND:
				TtsManager.getInstance(getBaseContext()).speak(
						getString(R.string.voice_pound));
				NumberToast.makeToastFromResId(
						getApplicationContext(),
						R.string.toast_pound,
						Toast.LENGTH_SHORT,
						20).show();
				break;
			}
		}
	}

	private void findViews() {
		topBarLayout = findViewById(R.id.layout_dial_topbar);
		numberField = (EditText) findViewById(R.id.editview_dial_num);
		repealButton = findViewById(R.id.btn_dial_repeal);
		contactLayout = findViewById(R.id.layout_contact);
		saveContactText = (TextView) findViewById(R.id.text_save_contact);
		findContactImage = (ImageView) findViewById(R.id.image_find_contact);
		multiCallLayout = findViewById(R.id.layout_multi_call);
		singleCallLayout = findViewById(R.id.layout_single_call);
		multiCall1Layout = findViewById(R.id.layout_multi_call_1);
		multiCall2Layout = findViewById(R.id.layout_multi_call_2);
		contactText = (TextView) findViewById(R.id.text_contact);
		dialNum0 = findViewById(R.id.btn_dial_num_0);
		dialNum1 = findViewById(R.id.btn_dial_num_1);
		dialNum2 = findViewById(R.id.btn_dial_num_2);
		dialNum3 = findViewById(R.id.btn_dial_num_3);
		dialNum4 = findViewById(R.id.btn_dial_num_4);
		dialNum5 = findViewById(R.id.btn_dial_num_5);
		dialNum6 = findViewById(R.id.btn_dial_num_6);
		dialNum7 = findViewById(R.id.btn_dial_num_7);
		dialNum8 = findViewById(R.id.btn_dial_num_8);
		dialNum9 = findViewById(R.id.btn_dial_num_9);
		dialNumX = findViewById(R.id.btn_dial_num_x);
		dialNumJ = findViewById(R.id.btn_dial_num_j);

		numberWatcher = new NumberTextWatcher(this);
		contactLookup = new CallerIdTask();
	}

	/**
	 * Plays nothing when sounds are disabled or the ringer is silent or on vibrate; otherwise the
	 * ring stream's level sets the volume of both channels, with priority 0, no loop and normal
	 * rate.
	 */
	private void playKeySound(int soundId) {
		if (!soundEnabled) {
			return;
		}

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		if (ringerMode == AudioManager.RINGER_MODE_SILENT
				|| ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			return;
		}

		float max = am.getStreamMaxVolume(SOUND_STREAM);
		// max is a float, so the ratio is not truncated by integer division: level 5 of a maximum
		// of 7 plays at about 0.71.
		float volume = am.getStreamVolume(SOUND_STREAM) / max;
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}

	private MediaPlayer player;

	/**
	 * Stops and resets any earlier player before choosing a tone; only tone 6 starts playback,
	 * using the s_5 raw sound.
	 */
	private void playErrorTone(int tone) {
		if (player != null) {
			player.stop();
			player.reset();
		}
		switch (tone) {
		case 6: /* call to busy */
			player = MediaPlayer.create(this, R.raw.s_5);
			player.start();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A dial key types its character and, when dial voice is on and the sounds have loaded, plays
	 * the sound at the same index. The call area with an empty field puts the last stored number
	 * back into the field without dialing. Numbers shorter than three characters are only logged.
	 * Other numbers are stored as the last number, then emergency numbers go to callNumber and the
	 * rest to dialSanitizedNumber.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		for (int i = 0; i < DIAL_BUTTON_IDS.length; i++) {
			if (viewId == DIAL_BUTTON_IDS[i]) {
				dispatchKey(DIAL_KEYCODES[i]);
				if (SettingsPrefs.isDialVoiceEnabled(this) && soundIds != null) {
					playKeySound(soundIds[i]);
				}
			}
		}
		switch (viewId) {
		case R.id.btn_dial_repeal:
			dispatchKey(KeyEvent.KEYCODE_DEL);
			break;
		case R.id.layout_single_call:
			number = numberField.getText().toString();
			Log.i("nbin_phone", "开始Num:" + number);

			if (number.equals("")) {
				number = PrefsUtils.getString(getApplicationContext(), "callPhone");
				numberField.setText(number);
				numberField.invalidate();
				Log.i("nbin_phone", "空Num:" + number);
			} else if (!isValidNumber(number)) {
				Log.i("nbin_phone", "无效");
			} else {
				// Stored before dialing so that a later press on an empty field can recall it.
				PrefsUtils.setString(this, "callPhone", number);
				Log.i("nbin_phone", "有效Num:" + number);
				if (isEmergencyNumber(number)) {
					callNumber(number);
				} else {
					dialSanitizedNumber(number);
					Log.i("nbin_phone", "call");

				}
			}
			break;
		}
	}

	private boolean isEmergencyNumber(String number) {
		return PhoneNumberUtils.isEmergencyNumber(number);
	}

	/**
	 * Starts ACTION_CALL in a new task and closes the dial pad. A pause P becomes ',' and a wait T
	 * becomes ';' before encoding into the tel: URI, so 12345P6 becomes tel:12345%2C6.
	 */
	private void callNumber(String number) {
		Intent intent = new Intent();
		// When ELauncher.grapeDialerPad is set, the call intent targets that fixed dialer
		// component instead of the default handler.
		if (ELauncher.grapeDialerPad)
			intent.setComponent(new ComponentName("so.contacts.hub",
					"so.contacts.hub.ui.MainToDialerActivity"));
		intent.setAction(Intent.ACTION_CALL);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String num =  number.replace('P', ',').replace('T', ';');
        intent.setData(Uri.parse("tel:" + Uri.encode(num)));
		startActivity(intent);
		finish();
	}

	/**
	 * Keeps only digits, '+', 'P', 'p', 'T', '*' and '#'. The scan runs from the end and the
	 * builder is reversed afterwards, so the original order is kept.
	 */
	private void dialSanitizedNumber(String number) {
		StringBuilder sb = new StringBuilder();
		if (number != null) {
			for (int i = number.length() - 1; i >= 0; i--) {
				char c = number.charAt(i);
				if ((c >= '0' && c <= '9') || c == '+' || c == 'P' || c == 'p' || c == 'T' || c == '*' || c == '#') {
					sb.append(c + "");
				}
			}
		}
		sb.reverse();
		String finalNumber = sb.toString();
		final int NUMBER_SIZE = 13;// 13个字符表示完整电话号码
		final String COUNTRY_PHONE_HEAD = "86";// 86 china is the head of phone
												// number
		if (finalNumber.length() == NUMBER_SIZE
				&& finalNumber.startsWith(COUNTRY_PHONE_HEAD)) {
			finalNumber = finalNumber.substring(COUNTRY_PHONE_HEAD.length());
		}
		TelephonyUtils.dial(this, finalNumber, false);
	}

	/**
	 * With text in the field, offers to create a contact for that number with an empty name; with
	 * an empty field, opens the contact list instead.
	 */
	final void openContactOrList() {
		number = numberField.getText().toString();
		if (!number.equals("")) {
			new ContactCreateChooser(this).startCreateContact("", number);
		} else {
			// 打开联系人列表
			Intent intent = new Intent(this, ContactsListActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Only the length is checked, so any string of three or more characters, such as 12*, counts
	 * as valid.
	 */
	private boolean isValidNumber(String number) {
		return (number != null && number.length() >= 3);
	}

	/**
	 * CALL acts like the call button and consumes the event. On first run, BACK becomes DEL while
	 * the field has text and stays BACK on an empty field. BACK, digits, *, # and DEL are typed by
	 * dispatchKey, then fall through with the possibly rewritten key code to the default handler,
	 * whose result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		Log.d("jia", "keycode:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			onClick(singleCallLayout);
			res = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			if (SettingsPrefs.IS_FIRST_RUN) {
				keyCode = KeyEvent.KEYCODE_DEL;
				if (numberField.getText().length() == 0) {
					keyCode = KEY_ACTION_DEFAULT;
				}
			}
		case KeyEvent.KEYCODE_0:
		case KeyEvent.KEYCODE_1:
		case KeyEvent.KEYCODE_2:
		case KeyEvent.KEYCODE_3:
		case KeyEvent.KEYCODE_4:
		case KeyEvent.KEYCODE_5:
		case KeyEvent.KEYCODE_6:
		case KeyEvent.KEYCODE_7:
		case KeyEvent.KEYCODE_8:
		case KeyEvent.KEYCODE_9:
		case KeyEvent.KEYCODE_STAR:
		case KeyEvent.KEYCODE_POUND:
		case KeyEvent.KEYCODE_DEL:
			dispatchKey(keyCode);
		default:
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * Reads the field again and calls through SIM slot 0 only for a number of three or more
	 * characters; otherwise nothing happens.
	 */
	public void callWithSim1(Context context) {
		number = numberField.getText().toString();
		if (isValidNumber(number)) {
			if (PhoneStateHelper.isSddcProject(context)) {
				try {
					// Slot 0 is the first SIM and slot 1 the second. Calls by slot happen only
					// when PhoneStateHelper.isSddcProject is true. A failed start is only logged.
					context.startActivity(CallIntentFactory.buildSimCallIntent(number, 0));
				} catch (Exception e) {
				    e.printStackTrace();
				}
		        
			}
		}
	}

	/**
	 * Same checks as callWithSim1, but the call goes through slot 1.
	 */
	public void callWithSim2(Context context) {
		number = numberField.getText().toString();
		if (isValidNumber(number)) {
			if (PhoneStateHelper.isSddcProject(context)) {
				try {
					context.startActivity(CallIntentFactory.buildSimCallIntent(number, 1));
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Holds the caller-ID lookup state for the current number; categoryNames and categoryResIds
	 * are parallel, so index i pairs a category name with its string resource.
	 */
	class CallerIdTask {

		public static final int CATEGORY_CRANK = 2;
		public static final int CATEGORY_FRAUD = 3;

		private Thread lookupThread;
		String[] categoryNames = new String[] { "fraud", "crank",
				"promote sales", "house agent" };
		int categoryResIds[] = new int[] { R.string.fraud, R.string.crank,
				R.string.promote_sales, R.string.house_agent };

		final DialActivity dialActivity = DialActivity.this;
		String lookupNumber = "";
		String lookupName = null;
		Contact lookupContact = null;

		Handler lookupHandler = new CallerIdHandler(this);

		private CallerIdTask() {
		}

		/**
		 * Each call records the number and starts a new thread running CallerIdRunnable with this
		 * task, alongside any earlier lookup thread still running.
		 */
		public void startLookup(String num) {
			lookupNumber = num;
			lookupThread = new Thread(new CallerIdRunnable(this));
			lookupThread.start();
		}
	}

	/**
	 * Loads the twelve key sounds off the UI thread and publishes the id array only after every
	 * load has been queued, so onClick never sees a partly filled array.
	 */
	private class SoundLoader extends Thread {
		@Override
		public void run() {
            int[] ids = new int[DIAL_SOUND_RES.length];
			for (int i = 0; i < 12; i++) {
				ids[i] = soundPool.load(getApplicationContext(),
						DIAL_SOUND_RES[i], 0);
			}
			soundIds = ids;
		}
	}

	/**
	 * Returns true only for 0, * and #, so other views keep their default long-press behavior. On
	 * * and #, a shift press and release wrap the letter key so the field inserts a capital P or
	 * T, the forms that dialSanitizedNumber keeps and callNumber converts.
	 */
	@Override
	public boolean onLongClick(View v) {
		KeyEvent event;
		boolean res = true;
		switch (v.getId()) {
		case R.id.btn_dial_num_0:
			// long press on 0 inserts '+'
			dispatchKey(KeyEvent.KEYCODE_PLUS);
			break;
		case R.id.btn_dial_num_x:
			// long press on * inserts a pause 'P' (shift + p)
			event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
			numberField.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, event);
			dispatchKey(KeyEvent.KEYCODE_P);
			event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
			numberField.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, event);
			break;
		case R.id.btn_dial_num_j:
			// long press on # inserts a wait 'T' (shift + t)
			event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
			numberField.onKeyDown(KeyEvent.KEYCODE_SHIFT_LEFT, event);
			dispatchKey(KeyEvent.KEYCODE_T);
			event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
			numberField.onKeyUp(KeyEvent.KEYCODE_SHIFT_LEFT, event);
			break;
		default:
			res = false;
		}
		return res;
	}

	/**
	 * Undoes onCreate by unregistering the clear-number receiver and releasing the SoundPool with
	 * its loaded sounds.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(clearNumberReceiver);
		soundPool.release();
		super.onDestroy();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		
	}

}
