/*
 * Static helpers that show or dismiss dialogs while catching their exceptions, send short messages
 * to a toast or a text view, and build a one-button alert from string ids or strings.
 */
package com.renralia.elauncher.gallery.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.renralia.elauncher.gallery.component.widget.CommonAlertDialog;
import com.renralia.haolauncher.R;
import com.syvaria.gallery.util2.ToastUtil;

public class DialogUtils {

    /**
     * Only a non-null dialog that is showing gets dismissed. An exception from dismiss is printed
     * and not rethrown.
     */
    public static void dismissDialog(Dialog dialog) {
        if (null != dialog && dialog.isShowing() == true) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showDialog(Dialog dialog) {
        if (null != dialog) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showToast(int resId) {
        showMessage(null, null, resId);
    }

    public static void showMessage(TextView messageView, int resId) {
        showMessage(messageView, null, resId);
    }

    /**
     * Without a view, non-empty text gives a long toast; otherwise a resId above 0 gives a toast
     * by id; otherwise nothing happens. With a view, the text is toasted and set, then a positive
     * resId replaces it, so passing both leaves the view showing the resource text.
     */
    public static void showMessage(TextView messageView, String text, int resId) {
        if (null == messageView) {
            if (TextUtils.isEmpty(text)) {
                if (resId > 0) {
                    ToastUtil.showToast(resId);
                }
            } else {
                ToastUtil.showLongToast(text);
            }
        } else {
            if (!TextUtils.isEmpty(text)) {
                ToastUtil.showLongToast(text);
                messageView.setText(text);
            }

            if (resId > 0) {
                messageView.setText(resId);
            }
        }
    }

    public static void showToast(String text) {
        showMessage(null, text, 0);
    }

    /**
     * 显示普通提示框
     */
    public static void showAlert(Activity context, int message) {
        showAlert(context, 0, message);
    }

    /**
     * 显示普通提示框
     */
    public static void showAlert(Activity context, int title, int message) {
        // An id of 0 or below becomes null, so that part is left out of the dialog.
        showAlert(context, (title > 0 ? context.getString(title) : null),
                (message > 0 ? context.getString(message) : null));
    }

    /**
     * 显示普通提示框
     */
    public static void showAlert(Activity context, String title, String message) {
        // Without an activity the message falls back to a toast, and a null or empty message then
        // shows nothing.
        if (context != null) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }

            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(message);
            }
            // The single button uses the cancel slot with no callback, so tapping it just
            // dismisses the alert.
            builder.setCancelButton(context.getString(R.string.known), null);

            builder.build().show();
        } else {
            showToast(message);
        }
    }
}
