/*
 * Downloads an image over HTTP, decodes it into a bitmap and hands it to a PresentToast, with
 * helpers to read a stream fully, write a bitmap as PNG and delete a file. prepareMessageContent
 * checks the network status, then starts one worker thread that calls getImageFromNetwork, which
 * buffers the response body through readStream. The static sIsDownloading flag is shared by the
 * caller and the worker, so a second request is skipped while a download runs.
 */
package com.daltedex.phoneassist.sdk.utils;

import static com.daltedex.phoneassist.service.PhoneassistSystem.DUMPINFO;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.daltedex.phoneassist.sdk.SystemFacade;
import com.daltedex.phoneassist.service.PhoneassistSystem;
import com.daltedex.phoneassist.service.PhoneassistSystem.NetworkStatus;
import com.daltedex.phoneassist.service.toast.PresentToast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkImageUtil {
	
	private static final String FILE_PREFIX = "_img_";
	private static final String IMAGE_FILE_SUFFIX = ".png";
	
	/**
	 * Set just before the worker starts and cleared when its run() ends, whether the download
	 * succeeded or threw an Exception.
	 */
	static boolean sIsDownloading = false;
	
	public static void clearResource(String imgFileName) {
		if(DUMPINFO)
			Log.d("NetworkImageUtil", "clearResource: "+imgFileName);
		// The argument is used as a full path; a missing file is skipped and a failed delete is
		// not reported.
		File file = new File(imgFileName);
		if(file.exists()) {
			file.delete();
		}
	}

	/**
	 * Build an image file name from the subject and the current time
	 * 
	 * @param subject
	 */
	static String generateFileName(String subject) {
		String fileNamePrefix = new StringBuilder().append(subject).append(FILE_PREFIX).toString();
		// For subject "news" at time 1000 this gives "news_img_1000"; IMAGE_FILE_SUFFIX is not
		// appended here.
		String fileName = new StringBuilder().append(fileNamePrefix).append(SystemFacade.currentTimeMillis()).toString();

		return fileName;
	}

	/**
	 * get image from network
	 * 
	 * @param path
	 * the url address
	 * 
	 * @return
	 * @throws Exception
	 */
	public static byte[] getImageFromNetwork(String path) throws Exception {
		URL url = new URL(path);
		{
			// On API levels below 8, keep-alive is turned off before the connection is opened.
			if (Build.VERSION.SDK_INT < 8) {
				SystemFacade.setProperty("http.keepAlive", "false");
			}
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Reads time out after 10 seconds and connects after 15.
		conn.setReadTimeout(10000);
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET");
		InputStream inputStream = null;
		byte[] data = null;
		try {
			inputStream = conn.getInputStream();
			// Any status other than 200 leaves data null, so the caller gets null rather than an
			// exception; status codes of 400 and up already throw from getInputStream.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			    data = readStream(inputStream);
			}
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
			conn.disconnect();
		}
		return data;
	}
	
	public static void prepareMessageContent(final PresentToast presentToast) {
		NetworkStatus status = PhoneassistSystem.getInstance().getNetworkStatus();
		boolean success = false;
		// Continues only when Wi-Fi or mobile data is connected; otherwise it returns without
		// starting a thread.
		if(status.wifiConnected || status.mobileConnected) {
			success = true;
		}
		if(!success) {
			if(DUMPINFO)
				Log.d("NetworkImageUtil", "prepareMessageContent: do not meet network condition!");
			return;
		}
		if (!sIsDownloading) {
			// we don't use a Thread pool here, just per-thread-per-task
			if(DUMPINFO)
				Log.d("NetworkImageUtil", "prepareMessageContent: new thread");
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						String url = presentToast.getImgUrl();
						if (url != null) {
							// on fly download from server
							byte[] data = NetworkImageUtil.getImageFromNetwork(url);
							if(data != null) {
								// decodeByteArray returns null for undecodable bytes, and that
								// null is still passed to setImgBitmapInMemory.
								Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
								if(bitmap == null) {
									if(DUMPINFO)
										Log.d("NetworkImageUtil", "cannot decode data");
								}
								presentToast.setImgBitmapInMemory(bitmap);
							}
						}
					} catch (Exception e) {
						if(DUMPINFO) {
							Log.d("NetworkImageUtil", e.toString());
							e.printStackTrace();
						}
					}
					if(DUMPINFO)
						Log.d("NetworkImageUtil", "task finished");
					sIsDownloading = false;
				}
			});
			if(DUMPINFO)
				Log.d("NetworkImageUtil", "prepareMessageContent: ready to start thread");
			try {
				// The flag is set before start() so the worker's clearing cannot be overwritten;
				// when start() throws the flag is cleared and a later call can try again.
				sIsDownloading = true;
				thread.start();
			} catch(IllegalThreadStateException e) {
				sIsDownloading = false;
			}
		} else {
			if(DUMPINFO)
				Log.d("NetworkImageUtil", "prepareMessageContent: still downloading ...");
		}
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1, then closes both streams, including
	 * the caller's input stream.
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
		} catch (EOFException e) {
			// an EOFException is treated as the end of the stream
		} finally {
			outputStream.close();
			inputStream.close();
		}
		return outputStream.toByteArray();
	}

	/*
	 * Please put this off main thread!
	 */
	static boolean saveFile(Bitmap bm, File f) throws IOException {
		if(DUMPINFO)
			Log.d("NetworkImageUtil", "saveFile: "+f.getName());
		boolean result = false;
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(f));

		try {
			// For PNG the quality value 100 has no effect because the format is lossless; the
			// stream is closed even if compress throws.
			result = bm.compress(CompressFormat.PNG, 100, os);
			os.flush();
		} finally {
			os.close();
		}
		return result;
	}
}
