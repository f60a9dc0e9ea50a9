package com.daltedex.phoneservice.netservice;

import android.content.Intent;
import android.net.Uri;

import com.daltedex.phoneservice.AbsAdvertisement;
import com.daltedex.phoneservice.AbsCallerIdDetail;
import com.daltedex.phoneservice.AbsExtraService;
import com.daltedex.phoneservice.AbsGrade;
import com.daltedex.phoneservice.AbsPromotionInfo;
import com.daltedex.phoneservice.AbsSurveyInfo;
import com.daltedex.phoneservice.CTUrl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A caller-ID answer of the server, read from one "result" entry. Its extended parts are the
 * entry's arrays "services" [{type, title, subtitle, phone, url, tracking_id}], "grades"
 * [{type, rating}], "promotions" [{short, long, color}], "ads" [{scenarios, title, subtitle,
 * small_image, large_image, url, tracking_id}] and the object "survey" {id, question}.
 */
class NetCallerIdDetail extends AbsCallerIdDetail {
    private final JSONObject mJson;

    NetCallerIdDetail(JSONObject json) {
        mJson = json;
    }

    private String text(String key) {
        return text(mJson, key);
    }

    private static String text(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }

    private static Uri uri(JSONObject json, String key) {
        String text = text(json, key);
        return text == null ? null : Uri.parse(text);
    }

    private JSONObject[] items(String key) {
        JSONArray array = mJson.optJSONArray(key);
        JSONObject[] items = new JSONObject[array == null ? 0 : array.length()];
        for (int i = 0; i < items.length; i++) {
            items[i] = array.optJSONObject(i) == null ? new JSONObject() : array.optJSONObject(i);
        }
        return items;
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
        final JSONObject json = mJson.optJSONObject("survey");
        return json == null ? null : new AbsSurveyInfo() {
            public String getId() { return text(json, "id"); }
            public String getQuestion() { return text(json, "question"); }
            public String getTrackingId() { return text(json, "tracking_id"); }
        };
    }

    public AbsGrade[] getGrade() {
        JSONObject[] items = items("grades");
        AbsGrade[] grades = new AbsGrade[items.length];
        for (int i = 0; i < items.length; i++) {
            final JSONObject json = items[i];
            grades[i] = new AbsGrade() {
                public String getType() { return text(json, "type"); }
                public float getRating() { return (float) json.optDouble("rating", 0); }
                public JSONObject getParams() { return json; }
                public String getTrackingId() { return text(json, "tracking_id"); }
            };
        }
        return grades;
    }

    public AbsPromotionInfo[] getPromotionInfo() {
        JSONObject[] items = items("promotions");
        AbsPromotionInfo[] promotions = new AbsPromotionInfo[items.length];
        for (int i = 0; i < items.length; i++) {
            final JSONObject json = items[i];
            promotions[i] = new AbsPromotionInfo() {
                public int preferredColor() { return json.optInt("color"); }
                public String getShortTip() { return text(json, "short"); }
                public String getLongTip() { return text(json, "long"); }
                public String getTrackingId() { return text(json, "tracking_id"); }
            };
        }
        return promotions;
    }

    public AbsAdvertisement[] getAdvertisements() {
        JSONObject[] items = items("ads");
        AbsAdvertisement[] ads = new AbsAdvertisement[items.length];
        for (int i = 0; i < items.length; i++) {
            final JSONObject json = items[i];
            ads[i] = new AbsAdvertisement() {
                public int getScenarios() { return json.optInt("scenarios"); }
                public Uri getSmallImageUrl() { return uri(json, "small_image"); }
                public Uri getLargeImageUrl() { return uri(json, "large_image"); }
                public String getTitle() { return text(json, "title"); }
                public String getSubTitle() { return text(json, "subtitle"); }
                public CTUrl getNavigationUrl() { return new CTUrl(text(json, "url")); }
                public String getTrackingId() { return text(json, "tracking_id"); }
            };
        }
        return ads;
    }

    public AbsExtraService[] getExtraServices() {
        JSONObject[] items = items("services");
        AbsExtraService[] services = new AbsExtraService[items.length];
        for (int i = 0; i < items.length; i++) {
            final JSONObject json = items[i];
            services[i] = new AbsExtraService() {
                public String getType() { return text(json, "type"); }
                public String getTitle() { return text(json, "title"); }
                public String getSubTitle() { return text(json, "subtitle"); }
                public String getSource() { return text(json, "source"); }
                public String getSourceTitle() { return text(json, "source_title"); }
                public Uri getIconUrl() { return uri(json, "icon"); }
                public String getSmsContent() { return text(json, "sms"); }
                public String getPhoneNumber() { return text(json, "phone"); }
                public Intent getLaunchAppIntent() { return null; }
                public double getLatitude() { return json.optDouble("lat", 0); }
                public double getLongitude() { return json.optDouble("lng", 0); }
                public CTUrl getNavigationUrl() { return new CTUrl(text(json, "url")); }
                public String getTrackingId() { return text(json, "tracking_id"); }
            };
        }
        return services;
    }
}
