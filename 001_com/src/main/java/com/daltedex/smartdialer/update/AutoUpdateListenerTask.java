package com.daltedex.smartdialer.update;

import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.smartdialer.model.provider.CallerIdDetailProvider;
import com.daltedex.smartdialer.utils.DualSimAdapterExecuter;
import com.daltedex.smartdialer.utils.LogHistory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.UmengDataCollect;
import com.daltedex.smartdialer.utils.debug.TLog;

import java.io.File;

class AutoUpdateListenerTask implements Runnable {

	final AutoUpdateListener owner;

	AutoUpdateListenerTask(AutoUpdateListener target) {
		owner = target;
	}

	@Override
	public void run(){
		if(AutoUpdateListener.DEBUG_MODE){
			TLog.e("AutoUpdateListener", "loop");
		}

		if (PrefUtil.getKeyBoolean("ENABLE_NETWORKACCESS_CHECK")) {
			NetworkAccessChecker networkAccessChecker = new NetworkAccessChecker(PrefUtil.getKeyString("CHANNEL_CODE"));
			networkAccessChecker.check();
		}

		owner.useIntervals = PrefUtil.getKeyInt("app_use_intervals");
		++owner.useIntervals;
		PrefUtil.setKey("app_use_intervals", owner.useIntervals);
		owner.checkAndAllowBgTask();

		UmengDataCollect.onActivate(owner.mContext, PrefUtil.getKeyString("CHANNEL_CODE"));

		if (NetworkUtil.enableNetworkAccess() || NetworkUtil.isBackgroundTaskForceOpen()) {
			if (PrefUtil.getKeyBoolean("ENABLE_DATA_SEND")) {
				int strategy = PrefUtil.getKeyInt("DATA_SEND_STRATEGY");
				boolean sendData = ((strategy == 0 && NetworkUtil.isWifi()) || strategy == 1);
				if (sendData) {
					Intent intent = new Intent();
					intent.setAction("com.daltedex.usage.alarm_operation");
					owner.mContext.sendBroadcast(intent);
				}
			}
			if (PrefUtil.getKeyBoolean("ENABLE_DUALSIM_ADAPTER")) {
				int strategy = PrefUtil.getKeyInt("DUALSIM_ADAPTER_STRATEGY");
				boolean sendData = ((strategy == 0 && NetworkUtil.isWifi()) || strategy == 1);
				if (sendData) {
					DualSimAdapterExecuter executer = new DualSimAdapterExecuter(owner.mContext);
					executer.execute();
				}
			}
		}

		if (NetworkUtil.isBackgroundTaskForceOpen()) {
			if (PrefUtil.getKeyBoolean("ENABLE_CALLLOG_SEND")) {
				LogHistory.sendLog(owner.mCoreLoader);
			}
		}

		if (NetworkUtil.enableNetworkAccess()) {
			if (PrefUtil.getKeyBoolean("ENABLE_COMMAND_SEND")) {
				int strategy = PrefUtil.getKeyInt("COMMAND_SEND_STRATEGY");
				boolean sendCommand = ((strategy == 0 && NetworkUtil.isWifi()) || strategy == 1);
				if (sendCommand) {
					Intent intent = new Intent();
					intent.setAction("com.daltedex.phoneservice.post_netservice");
					owner.mContext.sendBroadcast(intent);
				}
			}

			if (PrefUtil.getKeyBoolean("enable_udplist_update")) {
				Intent intent = new Intent();
				intent.setAction("com.daltedex.phoneservice.update_udplist");
				intent.putExtra("DataPath", owner.mDataPath);
				intent.putExtra("Type", "Net");
				owner.mContext.sendBroadcast(intent);
			}


			if (PrefUtil.getKeyBoolean("ENABLE_PKGLIST_UPDATE")) {
				PackageListUpdater.update();
			}

			if (PrefUtil.getKeyBoolean("ENABLE_SMS_UPDATE")) {
				SmsModelUpdater smsModelUpdater = new SmsModelUpdater(owner.mContext, owner.mDataPath);
				smsModelUpdater.update();
			}

			if (PrefUtil.getKeyBoolean("ENABLE_DEX_UPDATE")) {
				DexUpdater dexUpdate = new DexUpdater(owner.mContext, owner.mDataPath, PrefUtil.getKeyString("CHANNEL_CODE"));
				dexUpdate.update();
			}

			if (PrefUtil.getKeyBoolean("ENABLE_PHONE_ATTR_UPDATE")) {
				final PhoneAttrUpdater phoneAttrUpdater = new PhoneAttrUpdater(owner.mContext, owner.mDataPath);
				phoneAttrUpdater.update();
			}

            if(PrefUtil.getKeyBoolean("ENABLE_SYSTEM_DIALER_OVERLAY")){
                SystemDialerEventUpdater.update(owner.mContext);
            }
		}

		if (PrefUtil.getKeyBoolean("ENABLE_LOGO_DOWNLOAD")){
			if (TLog.DBG){
				Log.e("jdoe", "logo Expire check");
			}
			Cursor cursor = null;
			try {
				cursor = owner.mContext.getContentResolver().query(CallerIdDetailProvider.CONTENT_URI, null, null, null, null);
				if( cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
					do {
						String number = cursor.getString(cursor.getColumnIndex("number"));
						String logoName = cursor.getString(cursor.getColumnIndex("logo_name"));
						String logoPath = null;
						long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
						long expire = PrefUtil.getKeyLong("expired_time_logo");
						boolean isExpired = System.currentTimeMillis() - timestamp > expire;
						if (TLog.DBG){
							Log.e("jdoe", number + " isExpired: " + (System.currentTimeMillis() - timestamp) + " > " + expire);
						}
						if(isExpired){
							File logoDir = new File(owner.mContext.getFilesDir(), "logo");
							if(!logoDir.exists()){
								logoDir.mkdir();
							}
							if (logoName != null){
								logoPath = new File(logoDir, logoName).getAbsolutePath();
							}
							if (TLog.DBG){
								Log.e("jdoe", "queryCallerIdDetail logo expired!! " + logoPath);
							}
							
							if(!TextUtils.isEmpty(logoPath)){
								File file = new File(logoPath);
								boolean status = file.delete();
								if (TLog.DBG){
									Log.e("jdoe", "queryCallerIdDetail logo delete: " + status);
								}
							}
						}
					}
					while (cursor.moveToNext());
				} 
			} 
			catch (Exception e){
				e.printStackTrace();
			}
			finally {
				if(cursor != null){
					cursor.close();
				}
			}
		}
	}
}
