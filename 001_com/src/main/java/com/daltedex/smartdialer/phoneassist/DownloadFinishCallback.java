/*
 * Receives progress and completion events from CityDataDownloader for one download. On a success
 * result it tells PhoneassistClient, if initialized, that url finished, passing target's absolute
 * path rather than the path argument the downloader reports.
 */
package com.daltedex.smartdialer.phoneassist;

import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer_oem_module.sdk.CityDataDownloader;
import com.daltedex.smartdialer_oem_module.sdk.IDownloadCallback;

import java.io.File;

class DownloadFinishCallback implements IDownloadCallback {

	final PhoneassistActionDriver driver;
	final File target;
	final String url;

	DownloadFinishCallback(PhoneassistActionDriver driver, String url, File target) {
		this.driver = driver;
		this.url = url;
		this.target = target;
	}

	@Override
	public void onDownloading(int progress) {
		if (TLog.DBG)
			TLog.e("nick", "downloading " + progress);
	}

	@Override
	public void onDownloadFinished(String path, String name,
			CityDataDownloader.DownloadResult ret) {
		if(ret == CityDataDownloader.DownloadResult.DownloadSuccess){
			if(TLog.DBG)
				TLog.e("nick", "download success");

			// Without an initialized client the success is dropped; nothing here retries it.
			if(PhoneassistClient.isInitialized()){
				PhoneassistClient.getInstance().downloadFinished(url, target.getAbsolutePath());
			}
		}
	}
	
}
