package com.renralia.elauncher.salf_liuliang.store;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SimUtils
{
	private static TelephonyManager telephonyManager;

	public static TelephonyManager getTelephonyManager(Context c)
	{
		// Every call fetches the service again and overwrites the static field.
		telephonyManager = (TelephonyManager) c
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager;
	}
	
	public static void initTelephonyManager(Context c)
	{
		SimUtils.getTelephonyManager(c);
	}
	
	public static String getSimOperatorName(Context c)
	{
		
		String opeartorName = "";
		TelephonyManager telManager = SimUtils.getTelephonyManager(c);
		int simState = telManager.getSimState();
		

		// Returns "" unless the SIM is ready and its operator code is one of the listed ones.
		switch (simState)
		{
			case TelephonyManager.SIM_STATE_READY:

				String operator = telManager.getSimOperator();
		
				if (operator != null)
				{
					if (operator.equals("46000") || operator.equals("46002")
							|| operator.equals("46007"))
					{// 中国移动
						opeartorName = "中国移动";
					}
					else if (operator.equals("46001"))
					{
						// 中国联通UNICOM
						opeartorName = "中国联通";
					}
					else if (operator.equals("46003"))
					{
						// 中国电信TELECOM
						opeartorName = "中国电信";
					}
					// This break is reached only for a non-null operator; a null operator falls
					// through into the absent case.
					break;
				}
				// 运营商为空时按没有卡处理
			case TelephonyManager.SIM_STATE_ABSENT:
				// 没有SIM卡

				Log.i("nbin_launcher", "没有卡");
				break;
			default:
				// 无效的SIM卡

				Log.i("nbin_launcher", "无效的卡");
				break;
		}
		return opeartorName;
	}
}
