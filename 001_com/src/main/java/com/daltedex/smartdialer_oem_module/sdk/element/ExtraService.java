package com.daltedex.smartdialer_oem_module.sdk.element;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.CTWebSearchPageActivity;

/**
 * A service offered with a caller's details (deal, coupon, site, ...).
 */
public class ExtraService {
    private final String mType;
    private final String mTitle;
    private Context mContext;
    private String mUrl;
    private String mTrackingId;

    public ExtraService(String type, String title) {
        mType = type;
        mTitle = title;
    }

    public ExtraService(Context context, String type, String title, String url, String trackingId) {
        this(type, title);
        mContext = context;
        mUrl = url;
        mTrackingId = trackingId;
    }

    public String getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Records the tap and opens the service's page in the web host; the scenario goes on as "when". */
    public void doAction(int scenario) {
        if (CallerCacheUtil.getDexLoader() != null) {
            CallerCacheUtil.getDexLoader().trackUserBehavior(mTrackingId, scenario);
        }
        if (mContext == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        Intent intent = new Intent(mContext, CTWebSearchPageActivity.class);
        intent.putExtra("url", mUrl);
        intent.putExtra("title", mTitle);
        intent.putExtra("when", scenario);
        if (!(mContext instanceof Activity) || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
