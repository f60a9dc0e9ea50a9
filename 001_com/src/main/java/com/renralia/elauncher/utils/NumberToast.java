/*
 * Builds a custom-layout toast that shows one message, vertically centred with a caller-given y
 * offset. Only the latest toast is kept, and making a new one cancels the previous one.
 */
package com.renralia.elauncher.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renralia.haolauncher.R;

public class NumberToast {

	private static Toast toast;
	private static TextView toastText;

	public static Toast makeToastFromResId(Context context,int resId, int duration, int gravityOffsetY) {
		return makeToast(context, context.getString(resId), duration, gravityOffsetY);
	}


	public static Toast makeToast(Context context, String message, int duration, int gravityOffsetY) {
		// Cancelling first makes a new message replace the one on screen instead of queueing
		// behind it.
		if (toast != null) {
			toast.cancel();

		}

		toast = new Toast(context);

		View toastRoot = LayoutInflater.from(context).inflate(R.layout.number_toast, null);
		toastText = (TextView) toastRoot.findViewById(R.id.toast_textview);
		View toastLayout = toastRoot.findViewById(R.id.number_toast);
		// An alpha of 130 out of 255 makes the layout background about half transparent.
		toastLayout.getBackground().setAlpha(130);
		toastText.setText(message);

		toast.setView(toastRoot);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, gravityOffsetY);

		// Returned without being shown, so the caller must call show().
		return toast;

}

}
