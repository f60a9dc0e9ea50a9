/*
 * Handles, on the thread whose looper it is bound to, the two results CallerIdThread posts:
 * MSG_LOOKUP_DONE carries a CallerIdDetail array, and MSG_NO_NUMBER marks a missing or withheld
 * number. When the first detail's classification matches one of
 * PhoneStateReceiver.fraudCategories, it either ends the call or shows a FloatWindow, depending on
 * the "onOffClick_phone_intercept" preference. It then marks the number in the
 * "harassing_phone_calls" preferences read by CallRecordAdapter. It reads receiver.numberParts,
 * which the thread sets before posting the lookup.
 */
package com.renralia.elauncher.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.daltedex.smartdialer_oem_module.sdk.element.CallerIdDetail;
import com.renralia.elauncher.SdkServiceHolder;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.haolauncher.R;

class CallStateHandler extends Handler {
    final PhoneStateReceiver receiver;
    final Context context;
    CallStateHandler(PhoneStateReceiver receiver, Context context){
        this.receiver = receiver;
        this.context = context;
    }
    public void handleMessage(Message msg){
        switch (msg.what) {
            case PhoneStateReceiver.MSG_LOOKUP_DONE:
                // A lookup that returned null fails this instanceof test, so nothing happens for
                // it.
                if (msg.obj instanceof CallerIdDetail[]) {
                    CallerIdDetail[] details = (CallerIdDetail[]) msg.obj;
                    if (details != null) {

                        // The attribute is looked up for the first space-separated part of the
                        // number, the same part used as the preference key below.
                        String attribute = SdkServiceHolder.getSdkService(context).getPhoneAttribute(receiver.numberParts[0]);
                        System.out.println("zhuangxuan==classify==start==attribute="+attribute);

                        boolean isFraud = false;
                        String classiFyStr = null;
                        // fraudCategories and fraudLabelIds are parallel, so a match at index i
                        // uses label i; for example, the classification "crank" matches index 1
                        // and selects R.string.crank.
                        for (int i = 0; i < PhoneStateReceiver.fraudCategories.length; i++) {
                            if (PhoneStateReceiver.fraudCategories[i].equals(details[0].getClassify())) {
                                int resId = PhoneStateReceiver.fraudLabelIds[i];
                                classiFyStr = context.getString(resId);
                                System.out.println("zhuangxuan==classify==start==classiFyStr="+classiFyStr);
                                isFraud = true;
                            }
                        }
                        System.out.println("zhuangxuan==classify==start==isFraud="+isFraud);
                        System.out.println("zhuangxuan==classify==start==SharePreferenceUtil.getMetaKeyboolean(getApplicationContext(),MyConstants.ON_OFF_CLICK_PHONE_INTERCEPT)="+PrefsUtils.getBooleanWithDefault(context, "onOffClick_phone_intercept"));
                        if (isFraud) {
                            // With interception on, the call is ended; with it off, the window
                            // shows the label, the attribute and the detail's marked count.
                            if (PrefsUtils.getBooleanWithDefault(context, "onOffClick_phone_intercept")) {
                                System.out.println("zhuangxuan==classify==start==endCall");
                                PhoneStateHelper.endCall(context);
                            } else {
                                System.out.println("zhuangxuan==classify==start==createFloatView");
                                //增加弹出窗口
                                FloatWindow.show(context,classiFyStr ,attribute, details[0].getMarkedCount());

                            }
                            // Opened through the receiver's static lastContext; the stored true
                            // makes the call list show the interrupt icon for this number.
                            SharedPreferences prefs = PhoneStateReceiver.lastContext.getSharedPreferences("harassing_phone_calls", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean(receiver.numberParts[0], true);
                            editor.commit();
                        }
                    }
                }
                break;
            case PhoneStateReceiver.MSG_NO_NUMBER:
                // A missing number gets the same choice, with the crank label, the default
                // location text and a count of 0 in the window.
                if (PrefsUtils.getBooleanWithDefault(context, "onOffClick_phone_intercept")) {
                    PhoneStateHelper.endCall(context);
                } else {
                    FloatWindow.show(context, context.getString(R.string.crank),
                            context.getString(R.string.location_default_str), 0);
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
