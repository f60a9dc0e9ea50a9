package com.daltedex.smartdialer.communication;

import android.net.Uri;

import com.daltedex.phoneservice.CTUrl;

/**
 * An advertisement the core hands to the host.
 */
public interface IAdvertisement {
    public int getScenarios();

    public String getTitle();

    public String getSubTitle();

    public Uri getLargeImageUrl();

    public Uri getSmallImageUrl();

    public CTUrl getNavigationUrl();

    public String getTrackingId();
}
