package com.daltedex.smartdialer.communication;

import android.net.Uri;

/**
 * The core's caller-ID answer for one number.
 */
public interface ICallerIdDetail {
    public String getName();

    public String getClassify();

    public int getMarkedCount();

    public boolean isVip();

    public boolean isVerified();

    public Uri getLogoUrl();

    public String getSlogn();

    public String getWarningMessage();

    public String getPopularInfo();

    public long getVersion();

    public String getTrackingId();
}
