package com.syvaria.gallery.util2;

import android.widget.Toast;

import com.renralia.elauncher.gallery.component.widget.BigToast;
import com.syvaria.gallery.core.AppContext;

/**
 * Toast显示工具
 */
public class ToastUtil {
    /**
     * Shared by all callers to drop repeats, and updated only when a toast is actually shown.
     */
    private static long lastToastTime = 0;
    private static String lastToastText = null;
    
    /**
     * Show long toast with resId
     * 
     * @param resId string resource id
     */
    public static void showToast(int resId){
        // The resource-id form uses the long duration.
        showLongToast(AppContext.getContext().getString(resId));
    }
    
    /**
     * Show toast with resId and the given duration
     * 
     * @param resId string resource id
     * @param duration toast duration
     */
    public static void showToast(int resId, int duration){
        displayToast(AppContext.getContext().getString(resId), duration);
    }
    
    /**
     * Shows nothing.
     * 
     * @param text toast text
     */
    public static void showToast(String text){
    }
    
    /**
     * Show toast with string and the given duration
     * 
     * @param text toast text
     * @param duration toast duration
     */
    public static void showToast(String text, int duration){
        displayToast(text, duration);
    }
    
    /**
     * Show short toast with resId
     * 
     * @param resId string resource id
     */
    public static void showShortToast(int resId){
        showShortToast(AppContext.getContext().getString(resId));
    }
    
    /**
     * Show long toast with string
     * 
     * @param text toast text
     */
    public static void showLongToast(String text){
        // Duration codes: 1 is long, 0 is short.
        showToast(text, Toast.LENGTH_LONG);
    }
    
    /**
     * Show short toast with string
     * 
     * @param text toast text
     */
    public static void showShortToast(String text){
        showToast(text, Toast.LENGTH_SHORT);
    }
    
    /**
     * Show toast, skipping the same text shown again within 2 seconds
     * 
     * @param msg toast text
     * @param duration
     *            1 for long, 0 for short
     */
    private static void displayToast(String msg, int duration) {
        // The same non-null text within 2000 ms of the last shown toast is dropped. Other text, or
        // null, always shows. Example: the same text at 0, 1500 and 2100 ms shows at 0 and 2100.
        if(msg != null && msg.equals(lastToastText) && System.currentTimeMillis() - lastToastTime < 2000) {
            return;
        }

        if(msg != null && msg.equals(lastToastText) && System.currentTimeMillis() - lastToastTime < 2000) {
            return;
        }

            BigToast toast = new BigToast(AppContext.getContext());
            toast.setDuration(duration);
            toast.setText(msg);
            toast.show();
            lastToastText = msg;
            lastToastTime = System.currentTimeMillis();
    }
}
