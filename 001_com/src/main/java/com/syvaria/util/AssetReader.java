/*
 * Opens a file from the app's packaged assets and reads it fully into a String, turning every
 * failure into a null result instead of an exception.
 */
package com.syvaria.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
	public static InputStream openAsset(Context context, String asset) {
		InputStream ret = null;

		try {
			ret = context.getAssets().open(asset);
		} catch (IOException e) {
		}

		return ret;
	}

	public static String readAssetText(Context context, String asset) {
		if ( (context != null) && !TextUtils.isEmpty(asset) ) {
			InputStream input = openAsset(context, asset);
			if (input != null) {
				try {
					int nBuffer = input.available();
					
					ByteArrayOutputStream osBuffer = new ByteArrayOutputStream();
					// available() is only an estimate, so it just sizes the chunk (at least 1024
					// bytes), and the loop keeps reading until -1.
					byte[] abBuffer = new byte[Math.max(nBuffer, 1024)];
					int nRead;
					while ((nRead = input.read(abBuffer, 0, abBuffer.length)) != -1) {
						osBuffer.write(abBuffer, 0, nRead);
					}
					// new String(byte[]) decodes with the platform default charset.
					return new String(osBuffer.toByteArray());
				} catch (Exception e) {
					
				} catch (Error e) {
					
				}finally{
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
		}

		return null;
	}
}
