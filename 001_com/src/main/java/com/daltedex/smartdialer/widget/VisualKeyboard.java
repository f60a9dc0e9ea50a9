package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daltedex.phoneservice.CTUrl;
import com.daltedex.smartdialer.utils.ResUtil;
import com.daltedex.smartdialer.utils.VisualKeyboardUtil;
import com.daltedex.smartdialer.utils.debug.TLog;
import com.daltedex.smartdialer_oem_module.sdk.DalteDexPhoneService;
import com.daltedex.smartdialer_oem_module.sdk.IDirectlyCallListener;
import com.daltedex.smartdialer_oem_module.sdk.OnDiscountInfoListener;
import com.daltedex.smartdialer_oem_module.sdk.OnKeyClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

/**
 * A service number's key menu: its name, the keys of the current menu, the keys pressed, a status
 * line, the merchant discount and coupons found for the number, a direct-call and a close button.
 */
public class VisualKeyboard {
    private static final String TAG = "VisualKeyboard";

    private final Context mContext;
    private final String mCallerId;
    private final VisualKeyboardUtil.VisualKeyboardConfigCursor mConfig;
    private final View mView;
    private final ViewGroup mKeys;
    private final TextView mText;
    private final TextView mStatus;
    private final TextView mMerchant;
    private final TextView mDiscount;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OnDiscountInfoListener mOnDiscountInfoListener;
    private OnKeyClickListener mOnKeyClickListener;
    private IDirectlyCallListener mDirectlyCallListener;
    private View.OnClickListener mSubMenuClickListener;
    private String mPressed = "";
    private String mMerchantAction;

    public VisualKeyboard(Context context, String callerId, String name,
                          VisualKeyboardUtil.VisualKeyboardConfigCursor config, boolean introFlag) {
        mContext = context;
        mCallerId = callerId;
        mConfig = config;
        mView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "daltedex_visual_keyboard"), null);
        ((TextView) find("daltedex_visual_keyboard_name")).setText(name);
        find("daltedex_visual_keyboard_intro").setVisibility(introFlag ? View.VISIBLE : View.GONE);
        mKeys = (ViewGroup) find("daltedex_visual_keyboard_keys");
        mText = (TextView) find("daltedex_visual_keyboard_text");
        mStatus = (TextView) find("daltedex_visual_keyboard_status");
        mMerchant = (TextView) find("daltedex_visual_keyboard_merchant");
        mDiscount = (TextView) find("daltedex_visual_keyboard_discount");
        find("daltedex_visual_keyboard_call").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDirectlyCallListener != null) mDirectlyCallListener.onClick(mCallerId);
            }
        });
        mMerchant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mMerchantAction) && DalteDexPhoneService.getInstance() != null) {
                    DalteDexPhoneService.getInstance().launchUrl(mContext, new CTUrl(mMerchantAction));
                }
            }
        });
        showKeys();
    }

    private View find(String id) {
        return mView.findViewById(ResUtil.getResouceId(mContext, id, "id"));
    }

    private void showKeys() {
        mKeys.removeAllViews();
        List<String[]> keys = mConfig.getKeys();
        for (String[] key : keys) {
            Button button = new Button(mContext);
            button.setText(key[0] + "  " + key[1]);
            button.setTag(key[0]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnKeyClickListener != null) {
                        mOnKeyClickListener.onClick((String) v.getTag(), mCallerId, mConfig.getCity(), mConfig.getOperator());
                    }
                    if (mSubMenuClickListener != null) mSubMenuClickListener.onClick(v);
                }
            });
            mKeys.addView(button);
        }
    }

    public View getView() {
        return mView;
    }

    public void setShowing(boolean showing) {
        mView.setVisibility(showing ? View.VISIBLE : View.GONE);
    }

    public void dismiss() {
        setShowing(false);
    }

    public void setOnDiscountInfoListener(OnDiscountInfoListener listener) {
        mOnDiscountInfoListener = listener;
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        mOnKeyClickListener = listener;
    }

    public void setDirectlyCallListener(IDirectlyCallListener listener) {
        mDirectlyCallListener = listener;
    }

    /** Takes the keys: opens a key's sub-menu, goes back, or dials the key. */
    public void setOnSubMenuClickListener(View.OnClickListener listener) {
        mSubMenuClickListener = listener;
    }

    /** Takes the close button: closes the menu and dials the number. */
    public void setOnDismissClickListener(View.OnClickListener listener) {
        find("daltedex_visual_keyboard_dismiss").setOnClickListener(listener);
    }

    /** Takes the coupon line: opens the coupon list. */
    public void setOnDiscountClickListener(View.OnClickListener listener) {
        mDiscount.setOnClickListener(listener);
    }

    /** Adds a pressed key to the keys shown. */
    public void updateText(String content) {
        mPressed += content;
        mText.setText(mContext.getString(ResUtil.getStringId(mContext, "daltedex_visual_keyboard_pressed"), mPressed));
    }

    public void updateStatus(String status) {
        mStatus.setText(status);
    }

    /** Shows that the number could not be dialed (reason, or the general text when null). */
    public void performResolveAddrFailure(String reason) {
        updateStatus(reason != null ? reason
                : mContext.getString(ResUtil.getStringId(mContext, "daltedex_visual_keyboard_bad_number")));
    }

    /** Shows a merchant's discount; a tap opens its page (action). */
    public void setDiscount(String nativeTitle, String discount, String action) {
        mMerchant.setText(nativeTitle + "：" + discount);
        mMerchant.setVisibility(View.VISIBLE);
        mMerchantAction = action;
    }

    /** Shows the coupon line (the number has coupons). */
    public void setDiscountViewVisible() {
        mDiscount.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the merchants of the url ({"result":[{"title":..,"discount":..,"action":..}]}) and
     * hands the first to the discount listener.
     */
    public void launchURL(final CTUrl url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url.toString()).toASCIIString()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    in.close();
                    JSONArray merchants = new JSONObject(out.toString("UTF-8")).optJSONArray("result");
                    if (merchants == null || merchants.length() == 0) return;
                    final JSONObject first = merchants.getJSONObject(0);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnDiscountInfoListener != null) {
                                mOnDiscountInfoListener.onDiscountInfo(first.optString("title"),
                                        first.optString("discount"), first.optString("action"));
                            }
                        }
                    });
                } catch (Exception e) {
                    TLog.e(TAG, "merchants of " + url + ": " + e);
                }
            }
        }.start();
    }

    public boolean hasSubMenu(String key) {
        return mConfig.hasSubMenu(key);
    }

    public void showSubMenu(String key) {
        mConfig.enter(key);
        showKeys();
    }

    public boolean shouldBackToPrevious(String key) {
        return "back".equals(mConfig.getAction(key));
    }

    public void backToPrevious() {
        mConfig.back();
        showKeys();
    }

    public boolean shouldBackToMainMenu(String key) {
        return "main".equals(mConfig.getAction(key));
    }

    public void backToMainMenu() {
        mConfig.toMain();
        showKeys();
    }

    /** The number a key calls instead of the service number, or null. */
    public String getRedirectNumber(String key) {
        String action = mConfig.getAction(key);
        return shouldBackToPrevious(key) || shouldBackToMainMenu(key) ? null : action;
    }

    public String getInstruction() {
        return mConfig.getInstruction();
    }
}
