package com.daltedex.smartdialer_oem_module.sdk;

/**
 * Download callback interface.
 */
public interface IDownloadCallback {
    void onDownloading(final int progress);

    /**
     * @param downloadCityId the download city id.
     * @param result use for check error.
     */
    void onDownloadFinished(final String downloadCityId, final String url, final CityDataDownloader.DownloadResult result);
}
