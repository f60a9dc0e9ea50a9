package com.daltedex.phoneservice.netservice;

import android.net.Uri;

import com.daltedex.phoneservice.AbsAdvertisement;
import com.daltedex.phoneservice.AbsCallerIdDetail;
import com.daltedex.phoneservice.AbsExtraService;
import com.daltedex.phoneservice.AbsGrade;
import com.daltedex.phoneservice.AbsPromotionInfo;
import com.daltedex.phoneservice.AbsSurveyInfo;

import org.json.JSONObject;

/**
 * A caller-ID answer of the server, read from one "result" entry.
 */
class NetCallerIdDetail extends AbsCallerIdDetail {
    private final JSONObject mJson;

    NetCallerIdDetail(JSONObject json) {
        mJson = json;
    }

    private String text(String key) {
        return mJson.isNull(key) ? null : mJson.optString(key, null);
    }

    public Uri getLogoUrl() {
        String logo = text("logo");
        return logo == null ? null : Uri.parse(logo);
    }

    public String getName() {
        return text("name");
    }

    public boolean isVerified() {
        return mJson.optBoolean("verified");
    }

    public boolean isVip() {
        return mJson.optBoolean("vip");
    }

    public String getPopularInfo() {
        return text("popular");
    }

    public String getClassify() {
        return text("classify");
    }

    public int getMarkedCount() {
        return mJson.optInt("marked_count");
    }

    public String getSlogn() {
        return text("slogan");
    }

    public String getWarningMessage() {
        return text("warning");
    }

    public String getNumber() {
        return text("number");
    }

    public long getVersion() {
        return mJson.optLong("version");
    }

    public String getTrackingId() {
        return text("tracking_id");
    }

    public AbsSurveyInfo getSurvey() {
        return null;
    }

    public AbsGrade[] getGrade() {
        return new AbsGrade[0];
    }

    public AbsPromotionInfo[] getPromotionInfo() {
        return new AbsPromotionInfo[0];
    }

    public AbsAdvertisement[] getAdvertisements() {
        return new AbsAdvertisement[0];
    }

    public AbsExtraService[] getExtraServices() {
        return new AbsExtraService[0];
    }
}
