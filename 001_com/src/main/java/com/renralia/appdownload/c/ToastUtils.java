/*
 * Shows toasts through one shared static Toast and cancels the previous one first, so a new
 * message replaces it instead of waiting behind it. The application context is used so no Activity
 * is kept alive. showNoOpToast returns without showing anything.
 */
package com.renralia.appdownload.c;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	private static Toast currentToast = null;

	public static void showToast(Context context, String text, int duration) {
		if (currentToast != null) {
			currentToast.cancel();
		}
		currentToast = Toast.makeText(context.getApplicationContext(), text, duration);
		currentToast.setText(text);
		currentToast.show();
	}

    public static void showNoOpToast(Context context, String text, int duration) {
		return;
    }
    
	/**
	 * showToastResReplace below takes the same steps.
	 */
	public static void showToastRes(Context context, int textResId, int duration) {
		if (currentToast != null) {
			currentToast.cancel();
		}
		currentToast = Toast.makeText(context.getApplicationContext(), textResId, duration);
		currentToast.setText(textResId);
		currentToast.show();
	}
	public static void showToastResReplace(Context context, int textResId, int duration) {
		if (currentToast != null) {
			currentToast.cancel();
		}
		currentToast = Toast.makeText(context.getApplicationContext(), textResId, duration);
		currentToast.setText(textResId);
		currentToast.show();
	}
}
