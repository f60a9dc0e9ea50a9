/*
 * Background thread that writes the sign string to every backup path in DeviceInfo.signFilePaths,
 * where loadSign looks when the preset and the main copy give no valid sign.
 */
package com.syvaria.util;

import android.content.Context;

final class SignWriteThread extends Thread {
	final Context context;
	final String sign;

	SignWriteThread(String name, Context context, String sign) {
		super(name);

		this.context = context;
		this.sign = sign;
	}

	@Override
	public void run() {
		for (int i = 0; i < DeviceInfo.signFilePaths.length; ++i) {
			String path = DeviceInfo.signFilePaths[i];

			FileUtils2.writeText(context, path, sign, false, null);
		}
	}
}
