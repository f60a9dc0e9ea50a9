package com.renralia.elauncher.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The launcher's toasts: the toast is returned unshown, so the caller calls show().
 */
public class ToastUtil {

	public static Toast makeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
