/*
 * Shows the device IMEIs in a dialog that cannot be cancelled, but only when the phone type is
 * GSM; other phone types get no dialog. ConfigLoader.DEFAULT_MODE sets the number of entries. On
 * MTK builds each slot's IMEI comes from a reflective TelephonyManager method, and otherwise from
 * getDeviceId. Empty values are replaced by an invalid-IMEI string, and onResume and onPause
 * report to an analytics agent.
 */
package com.renralia.elauncher.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renralia.elauncher.config.ConfigLoader;
import com.renralia.haolauncher.R;

import java.lang.reflect.Method;

public class IMEIActivity extends Activity {
	
	TelephonyManager telephonyManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
			showImeiDialog(this);
		}
	}
	/**
	 * A slot count of zero gives an empty list with only the OK button.
	 */
	private void showImeiDialog(Context context) {
		int slotCount = getSlotCount();
		String[] imeis = new String[slotCount];
		for (int i = 0; i < slotCount; i ++) {
			imeis[i] = getImei(i);
		}
		for (int i = 0; i < imeis.length; i ++) {
			if (TextUtils.isEmpty(imeis[i])) {
				imeis[i] = context.getResources().getString(R.string.imei_invalid);
			}
		}
		AlertDialog imeiDialog = new AlertDialog.Builder(context)
			.setTitle(R.string.imei)
			.setItems(imeis, null)
			.setPositiveButton(android.R.string.ok, null)
			.setCancelable(false)
			.create();
		imeiDialog.setOnDismissListener(new DismissFinishListener(this));
		imeiDialog.show();
	}

	/**
	 * Outside MTK the slot is ignored, so every entry shows the same getDeviceId value.
	 */
	private String getImei(int slotId) {
		String imei;
		if (PhoneStateHelper.IS_MTK) {
			imei = getImeiGemini(slotId);
		} else {
			imei = telephonyManager.getDeviceId();
		}
		return imei;
	}
	/**
	 * Any failure, including a missing method or a null result, falls back to the single
	 * getDeviceId value.
	 */
	private String getImeiByHll(int slotId) {
		String imei;
		try {
			Class<?> c = TelephonyManager.class;
			Method m = SimHelper.getMethodByReflection(c, false, "getDeviceIdByHll", new Class[]{int.class});
			imei = ((CharSequence) SimHelper.invokeReflect(telephonyManager, m, Integer.valueOf(slotId))).toString();
		} catch (Exception e) {
			e.printStackTrace();
			imei = telephonyManager.getDeviceId();
		}
		return imei;
	}
	/**
	 * Same reflective call and fallback as getImeiByHll, using the getDeviceIdGemini method name.
	 */
	private String getImeiGemini(int slotId) {
		String imei;
		try {
			Class<?> c = TelephonyManager.class;
			Method m = SimHelper.getMethodByReflection(c, false, "getDeviceIdGemini", new Class[]{int.class});
			imei = ((CharSequence) SimHelper.invokeReflect(telephonyManager, m, Integer.valueOf(slotId))).toString();
		} catch (Exception e) {
			e.printStackTrace();
			imei = telephonyManager.getDeviceId();
		}
		return imei;
	}

	private int getSlotCount() {
		return ConfigLoader.DEFAULT_MODE;
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

}
