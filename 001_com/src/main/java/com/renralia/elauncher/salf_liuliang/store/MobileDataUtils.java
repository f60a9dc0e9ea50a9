package com.renralia.elauncher.salf_liuliang.store;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MobileDataUtils {

	/**
	 * Reads the private mService field of the connectivity manager and calls
	 * setMobileDataEnabled(boolean) on it. Failures are only printed, so the caller gets no
	 * signal.
	 */
	public static final void setMobileData(Context context, boolean enabled)
	{
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		Class conmanClass;
		try {
			conmanClass = Class.forName(conn.getClass().getName());
			// getDeclaredField looks only at the runtime class itself, not its superclasses.
			Field iConnectivityManagerField = conmanClass
					.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);

			Object iConnectivityManager = iConnectivityManagerField
					.get(conn);
			Class iConnectivityManagerClass = Class
					.forName(iConnectivityManager.getClass().getName());
			Method setMobileDataEnabledMethod = iConnectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled",
							Boolean.TYPE);

			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConnectivityManager,
					enabled);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Calls setDataEnabled(boolean) on TelephonyManager (Lollipop and later) or a public
	 * setMobileDataEnabled(boolean) on ConnectivityManager. Any exception is printed and ignored.
	 */
	public static void setMobileDataByMethod(Context context, boolean enabled) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				TelephonyManager.class.getMethod("setDataEnabled", Boolean.TYPE)
						.invoke(context.getSystemService(Context.TELEPHONY_SERVICE), enabled);
			} else
			ConnectivityManager.class
					.getMethod("setMobileDataEnabled", Boolean.TYPE).invoke(
							conn, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Invokes the named public no-argument method and expects a Boolean. Any exception yields
	 * false.
	 */
	public static final boolean callBooleanMethod(String methodName, Context context)
	{
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Boolean ret = false;
		try
		{
			ret = (Boolean) conn.getClass().getMethod(methodName, null).invoke(conn, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret.booleanValue();
	}
}
