package com.renralia.elauncher.salf_liuliang.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.daltedex.smartdialer_oem_module.sdk.element.SmsType;
import com.renralia.elauncher.SdkServiceHolder;
import com.renralia.elauncher.log.Logger;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the parts of an incoming SMS, has the SDK classify it, and keeps per-sender spam counts.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {
	String functionType = "";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Bundle bundle = intent.getExtras();
		Logger.log("onRe");
		if (bundle != null) {
			// A long message arrives as several PDUs. The bodies are appended in order, and the
			// sender is taken from the first part.
			Object[] pdus = (Object[]) bundle.get("pdus");
			SmsMessage[] msgs = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			if (msgs.length > 0) {
				StringBuffer buffer = new StringBuffer();
				String fromPhone = "";
				for (int i = 0; i < msgs.length; i++) {
					SmsMessage msg = msgs[i];
					if (i == 0)
						fromPhone = msg.getDisplayOriginatingAddress();
					buffer.append(msg.getDisplayMessageBody());
				}

				SmsType smsType = SdkServiceHolder.getSdkService(context).filterSMS(buffer.toString(), fromPhone, "");
				handleFilteredSms(smsType, context, fromPhone);

			}
		}
	}

	/**
	 * Only senders whose stored mark is 0 are handled. Type 1 stays 0. Type 2 marks the stripped
	 * number 1 and type 3 marks it 2. Both of those raise the overall unread count and the
	 * per-number count. Once marked, later messages skip the counters.
	 */
	private void handleFilteredSms(SmsType smsType, Context context, String phoneNumber) {
		if (PrefsUtils.getInt(context, phoneNumber) == 0) {
			Log.i("nbin1127", "number:" + phoneNumber);
			if (smsType.getType() == 1) {
				PrefsUtils.setInt(context, phoneNumber, 0);// 正常
			} else if (smsType.getType() == 2) {
				PrefsUtils.setInt(context, "un_REad_smsRubish",
						PrefsUtils.getInt(context, "un_REad_smsRubish") + 1);// 垃圾拦截短信总条数

				PrefsUtils.setInt(
						context,
						"un_REad_smsRubish" + stripCountryCode(phoneNumber),
						PrefsUtils.getInt(
								context,
								"un_REad_smsRubish"
										+ stripCountryCode(phoneNumber)) + 1);// 未读拦截短信

				PrefsUtils.setInt(context, stripCountryCode(phoneNumber), 1);// 记录短信是否为拦截垃圾短信1黑，2拦截
			} else if (smsType.getType() == 3) {
				PrefsUtils.setInt(context, "un_REad_smsRubish",
						PrefsUtils.getInt(context, "un_REad_smsRubish") + 1);// 骚扰拦截短信总条数

				PrefsUtils.setInt(
						context,
						"un_REad_smsRubish" + stripCountryCode(phoneNumber),
						PrefsUtils.getInt(
								context,
								"un_REad_smsRubish"
										+ stripCountryCode(phoneNumber)) + 1);// 未读拦截短信

				PrefsUtils.setInt(context, stripCountryCode(phoneNumber), 2);// 记录短信是否为拦截垃圾短信1黑，2拦截
			}
		}
	}

	/**
	 * Drops the first three characters whenever "+86" appears, so "+86123" becomes "123".
	 */
	private String stripCountryCode(String phone) {
		return phone.contains("+86") ? phone.substring(3) : phone;
	}

	/**
	 * Expects JSON with "functiontype" and "actiontype". On "TimelyManage" it broadcasts
	 * actiontype as "OpenNet", deletes matching inbox messages, and aborts the broadcast, which
	 * only takes effect for ordered broadcasts. Bad JSON is only printed.
	 */
	private void handleTimelyManage(Context context, String content) {
		try {
			JSONObject root = new JSONObject(content);
			functionType = root.getString("functiontype");
			if (functionType.equalsIgnoreCase("TimelyManage")) {
				String actiontype = root.getString("actiontype");

				Intent broadcast = new Intent();
				broadcast.putExtra("OpenNet", actiontype);
				context.sendBroadcast(broadcast);
				// 删除短信
				deleteSmsContaining(context, content);
				abortBroadcast();// 拦截广播
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every inbox row whose trimmed body contains the given text. Any failure is
	 * swallowed.
	 */
	public void deleteSmsContaining(Context context, String text) {
		try {
			Uri uri = Uri.parse("content://sms/inbox");
			Cursor cur = context.getContentResolver().query(uri, null, null,
					null, null);
			while (cur.moveToNext()) {
				if (cur.getString(cur.getColumnIndex("body")).trim()
						.contains(text)) {
					int id = cur.getInt(cur.getColumnIndex("_id"));
					Uri inboxUri = Uri.parse("content://sms/inbox");
					context.getContentResolver().delete(inboxUri, "_id=" + id,
							null);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
