/*
 * Carries the caller-id information looked up for one phone number: name, classification, logo,
 * messages, flags, services and tracking data, plus the creation time and validity period that
 * decide freshness. The constructors only store values, replacing a null classify with "others".
 * isExpired and isLogoExpired compare the age since mCreateTime with either the stored period or a
 * period read from preferences. The protected setters let the name and classification change after
 * construction.
 */
package com.daltedex.smartdialer_oem_module.sdk.element;

import android.net.Uri;
import android.util.Log;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.TLog;

public class CallerIdDetail {

    /**
     * A period equal to -1 marks an entry that never expires by its own period.
     */
    public static final long PERIOD_FOREVER = -1;

    public enum Source {
        EMPTY, OFFLINE, ONLINE, CUSTOMIZED
    }

    public enum SceneType {
        INOUT_CALL,
        CALL_LOG
    }

    /**
     * Classification labels; both constructors fall back to CLASSIFY_TYPE_OTHERS when classify is
     * null.
     */
    public static final String CLASSIFY_TYPE_CRANK = "crank";
    public static final String CLASSIFY_TYPE_FRAUD = "fraud";
    public static final String CLASSIFY_TYPE_HOUSE_AGENT = "house agent";
    public static final String CLASSIFY_TYPE_INSURANCE = "insurance";
    public static final String CLASSIFY_TYPE_FINANCIAL_PRODUCTS = "financial products";
    public static final String CLASSIFY_TYPE_PROMOTE_SALES = "promote sales";
    public static final String CLASSIFY_TYPE_BOOK_HOTEL_AIRLINE = "book hotel/airline";
    public static final String CLASSIFY_TYPE_EXPRESS = "express";
    public static final String CLASSIFY_TYPE_OTHERS = "others";
    public static final String CLASSIFY_TYPE_REPAIR = "repair";
    public static final String CLASSIFY_TYPE_PUBLIC_SERVICES = "public services";
    public static final String CLASSIFY_TYPE_HEADHUNTING = "headhunting";


    private String mNumber;
    private String mName;
    private String mClassify;
    private boolean mIsVip;
    private boolean mIsVerified;
    private String mLogoPath;
    private String mLogoName;
    private int mMarkedCount;
    private Uri mLogoUrl;
    private String mSlogan;
    private String mWarningMessage;
    private String mPopularInfo;
    private ExtraService[] mExtraServices;
    private String mTrackingId;
    private long mVersion;
    private long mCreateTime;
    private int mSource;
    private long mPeriod;

    public CallerIdDetail(long version, String number, String name, String classify, String logoName,
                          String logoPath, Uri logoUrl, String slogan,
                          String warningMessage, String popularInfo, boolean isVip,
                          boolean isVerified, int marked_count, ExtraService[] services,
                          String trackingId, int source, long period, long createTime) {
        mVersion = version;
        mNumber = number;
        mName = name;
        mClassify = null == classify ? CLASSIFY_TYPE_OTHERS : classify;
        mLogoName = logoName;
        mLogoPath = logoPath;
        mLogoUrl = logoUrl;
        mSlogan = slogan;
        mWarningMessage = warningMessage;
        mPopularInfo = popularInfo;
        mIsVip = isVip;
        mIsVerified = isVerified;
        mMarkedCount = marked_count;
        mExtraServices = services;
        mTrackingId = trackingId;
        mSource = source;
        mPeriod = period;
        mCreateTime = createTime;
    }

    /**
     * This shorter form leaves version at 0 and the logo URL, slogan, warning, popular info,
     * services and tracking id null, so callers must handle null from those getters.
     */
    public CallerIdDetail(String number, String name, String classify,
                          String logoName, String logoPath, boolean isVip, boolean isVerified,
                          int marked_count, int source, long period, long createTime) {
        this.mNumber = number;
        this.mName = name;
        this.mClassify = null == classify ? CLASSIFY_TYPE_OTHERS : classify;
        this.mLogoName = logoName;
        this.mLogoPath = logoPath;
        this.mIsVip = isVip;
        this.mIsVerified = isVerified;
        this.mMarkedCount = marked_count;
        this.mSource = source;
        this.mPeriod = period;
        this.mCreateTime = createTime;
    }

    public String getClassify() {
        return mClassify;
    }

    protected long getCreateTime() {
        return mCreateTime;
    }

    public String getLogoName() {
        return mLogoName;
    }

    public String getLogoPath() {
        return mLogoPath;
    }

    public Uri getLogoUrl() {
        return mLogoUrl;
    }

    public int getMarkedCount() {
        return mMarkedCount;
    }

    public String getName() {
        return mName;
    }

    public String getNumber() {
        return mNumber;
    }

    protected long getPeriod() {
        return mPeriod;
    }

    public String getPopularInfo() {
        return mPopularInfo;
    }

    public String getSlogan() {
        return mSlogan;
    }

    public int getSource() {
        return mSource;
    }

    /**
     * Returns the array passed as services to the longer constructor, or null after the shorter
     * one.
     */
    public ExtraService[] getStaticServices() {
        return mExtraServices;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    public long getVersion() {
        return mVersion;
    }

    public String getWarningMessage() {
        return mWarningMessage;
    }

    /**
     * scene_type is compared with SceneType ordinals, so 0 means an incoming or outgoing call. For
     * any other scene, or when this entry's own period is PERIOD_FOREVER, the
     * "expired_time_calllog" preference decides, and a preference of -1 means never expired.
     * Otherwise the stored period applies: with mPeriod 60000 and an entry created 90000 ms ago,
     * 90000 > 60000 so it is expired, while at exactly 60000 ms it is still valid.
     */
    protected boolean isExpired(int scene_type) {
        if (scene_type != SceneType.INOUT_CALL.ordinal() || mPeriod == PERIOD_FOREVER) {
            long period = PrefUtil.getKeyLong("expired_time_calllog");
            return !(period == PERIOD_FOREVER || System.currentTimeMillis() - mCreateTime <= period);
        } else {
            return !(System.currentTimeMillis() - mCreateTime <= mPeriod);
        }
    }

    /**
     * Logo freshness ignores mPeriod and the scene and uses only the "expired_time_logo"
     * preference; an age strictly greater than that value counts as expired.
     */
    protected boolean isLogoExpired() {
        long period = PrefUtil.getKeyLong("expired_time_logo");
        boolean expired = (System.currentTimeMillis() - mCreateTime > period);

        if (TLog.DBG) Log.e("mira", "isExpired: " + (System.currentTimeMillis() - mCreateTime) + " > " + period);
        return expired;
    }

    public boolean isVerified() {
        return mIsVerified;
    }

    public boolean isVip() {
        return mIsVip;
    }

    /**
     * Unlike the constructors, this setter stores a null classify as given without substituting
     * "others".
     */
    protected void setClassify(String classify) {
        mClassify = classify;
    }

    protected void setName(String name) {
        mName = name;
    }
}
