/*
 * Receives a download task's callbacks: onStart with bytes already on disk, periodic onProgress
 * counts, then one onComplete with outcome flags.
 */
package com.renralia.appdownload.online;

import android.content.Context;

public interface DownloadListener {
	public void onStart(Context context,String taskId,long downloadedLength,long totalLength);
	public void onProgress(Context context,String taskId,long length,long totalLength);
	public void onComplete(Context context,String taskId,String filePath,boolean success,boolean isInterrupted,boolean isCancel);
}
