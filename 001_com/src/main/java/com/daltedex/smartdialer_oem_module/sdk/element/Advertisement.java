/*
 * Holds one advertisement's display data and opens its navigation target when the user acts on it.
 * Either constructor fills every field, from an IAdvertisement or from raw strings, and the
 * getters return those values unchanged. doAction first reports the tracking id with the scenario.
 * It then either routes the URL through the permission query dialog or starts a web page activity,
 * falling back to a generic view intent when that activity cannot be resolved.
 */
package com.daltedex.smartdialer_oem_module.sdk.element;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.phoneservice.CTUrl;
import com.daltedex.smartdialer.communication.IAdvertisement;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.CTWebSearchPageActivity;
import com.daltedex.smartdialer.websearch.PermissionQueryDialog;

public class Advertisement {

    /**
     * Each scenario constant is a distinct single bit (1, 2, 4, 8, 16, 32), so several can be
     * OR-ed into one int; for example 0x01 | 0x08 gives 9, meaning before both incoming and
     * outgoing calls.
     */
    public static int SCENARIO_BEFORE_INCOMING_CALL = 0x01;
    public static int SCENARIO_DURING_INCOMING_CALL = 0x01 << 1;
    public static int SCENARIO_END_INCOMING_CALL = 0x01 << 2;
    public static int SCENARIO_BEFORE_OUTGOING_CALL = 0x01 << 3;
    public static int SCENARIO_DURING_OUTGOING_CALL = 0x01 << 4;
    public static int SCENARIO_END_OUTGOING_CALL = 0x01 << 5;
    private int mScenarios;
    private String mTitle;
    private String mSubTitle;
    private Uri mLargeImageUrl;
    private Uri mSmallImageUrl;
    private Context mContext;
    private CTUrl mNavigationUrl;
    private String mTrackingId;


    public Advertisement(Context context, IAdvertisement ad) {
        mContext = context;
        mScenarios = ad.getScenarios();
        mTitle = ad.getTitle();
        mSubTitle = ad.getSubTitle();
        mLargeImageUrl = ad.getLargeImageUrl();
        mSmallImageUrl = ad.getSmallImageUrl();
        mNavigationUrl = ad.getNavigationUrl();
        mTrackingId = ad.getTrackingId();
    }

    public Advertisement(Context context, String scenarios, String title, String subTitle, String largeImageUrl, String smallImageUrl, String navigationUrl, String trackingId) {
        mContext = context;
        // Throws NumberFormatException when scenarios is not a decimal integer; "9" parses to 9.
        mScenarios = Integer.parseInt(scenarios);
        mTitle = title;
        mSubTitle = subTitle;
        mLargeImageUrl = Uri.parse(largeImageUrl);
        mSmallImageUrl = Uri.parse(smallImageUrl);
        mNavigationUrl = new CTUrl(navigationUrl);
        mTrackingId = trackingId;
    }

    public Uri getLargeImageUrl() {
        return mLargeImageUrl;
    }

    protected CTUrl getNavigationUrl() {
        return mNavigationUrl;
    }

    public int getScenarios() {
        return mScenarios;
    }

    public Uri getSmallImageUrl() {
        return mSmallImageUrl;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    /**
     * The scenario is passed both to the tracker and, as the "when" extra, to the page activity.
     */
    public void doAction(int scenario) {
        if (CallerCacheUtil.getDexLoader() != null) {
            CallerCacheUtil.getDexLoader().trackUserBehavior(mTrackingId, scenario);
        }
        // When network access is off but permission queries are on, the URL goes to the permission
        // dialog and no activity is started here.
        if (!PrefUtil.getKeyBoolean("ENABLE_NETWORK_ACCESS") && PrefUtil.getKeyBoolean("ENABLE_PERMISSION_QUERY")) {
            PermissionQueryDialog.startNetQuery(mContext, mNavigationUrl.toString());
        } else {
            Intent intent = new Intent(mContext, CTWebSearchPageActivity.class);
            intent.putExtra("url", mNavigationUrl.toString());
            intent.putExtra("title", mTitle);
            intent.putExtra("when", scenario);

            // A non-Activity context has no task of its own, so Android needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it; the preference can force the
            // flag even from an Activity.
            if (!(mContext instanceof Activity) || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            if (IntentUtil.hasActivityResolver(intent)) {
                mContext.startActivity(intent);
            } else {
                // The fallback drops the title and scenario extras and asks the system for any
                // viewer of the URL, applying the same task flag rule.
                Intent fallbackIntent = new Intent();
                if (!(mContext instanceof Activity) || PrefUtil.getKeyBoolean("ENABLE_NEW_TASK")) {
                    fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                fallbackIntent.setAction(Intent.ACTION_VIEW);
                fallbackIntent.setData(Uri.parse(mNavigationUrl.toString()));
                mContext.startActivity(fallbackIntent);
            }
        }
    }
}
