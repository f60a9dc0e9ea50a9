/*
 * Maps string codes to prepared Intents and fires them on request. addActivity and addBroadcast
 * each build an Entry whose Intent is fixed at registration time, and store it in the actions map
 * under its code. A later registration with the same code replaces the earlier one. launch looks a
 * code up and either starts the activity or sends the broadcast through the stored Context.
 * Unknown codes are ignored, and exceptions from the Context are logged rather than thrown.
 */
package com.renralia.elauncher.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class ActionFactory {

	private Context context = null;
	private final static int TYPE_ACTIVITY = 0;
	private final static int TYPE_BROADCAST = 1;

	final HashMap<String, Entry> actions = new HashMap<String, Entry>();

	/**
	 * The Context is held for the factory's whole lifetime, because every later launch goes
	 * through it.
	 */
	ActionFactory(Context context) {
		this.context = context;
	}

	public void addActivity(String code, String packageName, String className) {
		Entry entry = new Entry(TYPE_ACTIVITY, code);
		entry.setActivityTarget(packageName, className);
		actions.put(code, entry);

		Log.d("factoryBean", "add activity :" + code + " , " + packageName
				+ "  , " + className);

	}

	public void addBroadcast(String code, String action, String uri) {
		Entry entry = new Entry(TYPE_BROADCAST, code);
		// The stored action is kept only on the Entry; setBroadcastTarget builds the Intent from
		// the same action string.
		entry.action = action;
		entry.setBroadcastTarget(action, uri);
		actions.put(code, entry);

		Log.d("factoryBean", "add broadcast :" + code + "   , " + action + " , "
				+ uri);

	}

	public void launch(String code) {
		Entry entry = actions.get(code);
		if (entry == null) {
			return;
		}

		switch (entry.type) {
		case TYPE_ACTIVITY:
			try {
				context.startActivity(entry.intent);
				Log.d("factoryBean", "start activity : " + entry.intent);
			} catch (Exception e) {

				Log.d("factoryBean", "start activity error :", e);
			}

			break;
		case TYPE_BROADCAST:
			try {
				context.sendBroadcast(entry.intent);
				Log.d("factoryBean", "sendbroadcast : " + entry.intent);
			} catch (Exception e) {

				Log.d("factoryBean", "sendbroadcast error :", e);
			}
			break;

		}
	}

	public class Entry {
		int type;
		Intent intent;
		String code;
		String action;

		Entry(int type, String code) {
			this.type = type;
			this.code = code;
		}

		public void setActivityTarget(String packageName, String className) {
			intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored Context is not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName(packageName, className);
		}

		public void setBroadcastTarget(String action, String uri) {
			intent = new Intent(action);
			// With a null uri the broadcast carries only its action and no data.
			if (uri != null) {
				intent.setData(Uri.parse(uri));
			}
		}
	}

}
