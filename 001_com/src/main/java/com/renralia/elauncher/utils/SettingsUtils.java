package com.renralia.elauncher.utils;

import android.content.Context;

/**
 * The voice settings that gate speech: both follow the launcher's voice switch in SettingsPrefs.
 */
public class SettingsUtils {

	public static boolean isVoiceFeedbackEnabled(Context context) {
		return SettingsPrefs.isVoiceEnabled(context);
	}

	public static boolean isVoiceInteractionEnabled(Context context) {
		return SettingsPrefs.isVoiceEnabled(context);
	}
}
