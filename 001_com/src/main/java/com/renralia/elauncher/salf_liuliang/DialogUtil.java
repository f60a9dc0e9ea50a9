/*
 * Shows a dialog, then gives its window a new width and left/centre gravity.
 */
package com.renralia.elauncher.salf_liuliang;

import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtil {

	public static void showWithSize(Dialog dialog, int width, int height){

		Log.i("devone_n","w:"+width+" h:"+height);
		// The dialog is shown before its window attributes are read and changed. The height
		// argument only goes into the log line and is never applied.
		dialog.show();
		Window dwindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dwindow.getAttributes();
		dwindow.setGravity(Gravity.LEFT | Gravity.CENTER);
		lp.width=width;
		dialog.onWindowAttributesChanged(lp);

		Log.i("devone_n","dw:"+dwindow.getAttributes().width+" dh:"+dwindow.getAttributes().height);
	}
}
