/*
 * Keeps a process-wide user-mode flag and passes the matching value, 1 or 0, to a static
 * setUserMode(Context, int) found by reflection on android.os.Build. The flag changes even when
 * the reflective call is skipped or fails, so isUserMode reports the last request, not the system
 * state.
 */
package com.renralia.elauncher.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class UserModeManager {
	private static final String BUILD_CLASS_NAME = "android.os.Build";
	private static boolean userMode = false;
	
	public static void enableUserMode(Context context){
		userMode = true;
		setUserMode(context, 1);
	}
	
	public static void disableUserMode(Context context){
		userMode = false;
		setUserMode(context, 0);
	}
	
	public static void setUserMode(Context context,int value){			
		if(LauncherUtilities.getMetaDataBoolean(context, "userModeEnable", true)){
		    try {
				Class buildClass = Class.forName(BUILD_CLASS_NAME);//Build.class 
				Method method = buildClass.getMethod("setUserMode", Context.class, int.class);
			    // The Class object is passed as the receiver, which invoke ignores for a static
			    // method.
			    method.invoke(buildClass, context, value);
			} catch (Exception e) {
				Log.d("elauncher", "setUserMode not double system", e);
			}
		}
	}
	
	public static boolean isUserMode(){
		return userMode;
	}
}
