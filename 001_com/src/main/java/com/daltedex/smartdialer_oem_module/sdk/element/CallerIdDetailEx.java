/*
 * Groups the extra per-call details for a number (services, grades, promotions, advertisements and
 * a survey) with a tracking id, source, creation time and validity period. The constructor stores
 * every argument as given, and the getters return the same references. isExpired is the only
 * method that derives a value, working from the period and the creation time.
 */
package com.daltedex.smartdialer_oem_module.sdk.element;

import android.util.Log;

import com.daltedex.smartdialer.utils.debug.TLog;

public class CallerIdDetailEx {

    private ExtraService[] mExtraServices;
    private Advertisement[] mAdvertisements;
    private Grade[] mGrades;
    private PromotionInfo[] mPromotionInfos;
    private SurveyInfo mSurvey;
    private String mTrackingId;
    private long mPeriod;
    private long mCreateTime;
    private int mSource;

    public CallerIdDetailEx(ExtraService[] services, Grade[] grades, PromotionInfo[] promotionInfos,
                            Advertisement[] advertisements, SurveyInfo survey, String trackingId,
                            int source, long period, long create_time) {
        mPromotionInfos = promotionInfos;
        mAdvertisements = advertisements;
        mExtraServices = services;
        mGrades = grades;
        mTrackingId = trackingId;
        mSurvey = survey;
        mSource = source;
        mPeriod = period;
        mCreateTime = create_time;
        if (TLog.DBG) Log.e("mira", "CallerIdDetailEx mCreateTime " + mCreateTime);
    }

    public Advertisement[] getAdvertisements() {
        return mAdvertisements;
    }

    protected long getCreateTime() {
        return mCreateTime;
    }

    public ExtraService[] getDynamicServices() {
        return mExtraServices;
    }

    public Grade[] getGrades() {
        return mGrades;
    }

    protected long getPeriod() {
        return mPeriod;
    }

    public PromotionInfo[] getPromotionInfos() {
        return mPromotionInfos;
    }

    public int getSource() {
        return mSource;
    }

    public SurveyInfo getSurvey() {
        return mSurvey;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    /**
     * Expired only when the age is strictly greater than mPeriod: with mPeriod 3600000, an entry
     * created 3600001 ms ago is expired, while one created exactly 3600000 ms ago is not.
     */
    protected boolean isExpired() {
        long curTime = System.currentTimeMillis();
        boolean expired = (curTime - mCreateTime > mPeriod);
        if (TLog.DBG)
            Log.e("mira", "isExpired: " + expired + " " + curTime + "-" + mCreateTime + " "
                + (curTime - mCreateTime) + " " + mPeriod);
        return expired;
    }
}
