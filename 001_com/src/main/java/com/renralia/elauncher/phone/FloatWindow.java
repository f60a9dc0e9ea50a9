/*
 * Shows at most one draggable overlay window with a title, a formatted count and a message, plus a
 * close button. State lives in static fields. shown and floatView block a second show until hide
 * runs. windowManager is fetched on first use and reused by FloatDragListener. The width grows
 * with the number of digits in the count, the height is fixed, and both are converted from dp.
 */
package com.renralia.elauncher.phone;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renralia.haolauncher.R;

public class FloatWindow {

    private static boolean shown = false;
    /**
     * Sizes in dp. The width is baseWidth plus widthPerDigit for each digit of the count.
     */
    private static int baseWidth = 230;
    private static int height = 70;
    private static int widthPerDigit = 7;
    static View floatView = null;
    static WindowManager windowManager = null;

    /**
     * Returns at once while a window is shown. hide clears shown but leaves floatView set, so the
     * next show inflates a fresh view.
     */
    public static void show(Context ctx, String message,String title, int count) {
        if (shown && floatView != null) {
            return;
        }

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatView = inflater.inflate(R.layout.view_float_window, null);

        TextView titleView = (TextView) floatView.findViewById(R.id.title);
        titleView.setText(title);

        TextView countView = (TextView) floatView.findViewById(R.id.count);
        countView.setText(ctx.getString(R.string.float_window_summary_count, count));

        TextView spamView = (TextView) floatView.findViewById(R.id.spam);
        spamView.setText(message);

        Log.v("Gank", "Float Width: " + countView.getWidth() + spamView.getWidth());
        floatView.findViewById(R.id.close).setOnClickListener(new CloseClickListener(ctx));

        if(windowManager == null) {
            windowManager = (WindowManager) ctx.getSystemService((Context.WINDOW_SERVICE));
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // A system-alert window sits above other apps, and adding it needs the platform's overlay
        // permission. Because it is not focusable and not touch-modal, keys go elsewhere and
        // touches outside it reach the windows behind.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // For example, a count of 12 has 2 digits: 230 + 7*2 = 244 dp.
        params.width = dpToPx(ctx, widthForDigits(String.valueOf(count).length()));
        params.height = dpToPx(ctx, getHeight());

        // With CENTER gravity, params.x and params.y are offsets from the screen centre, and
        // FloatDragListener changes them.
        params.gravity = Gravity.CENTER;
        System.out.println("devprint==classify==------------------------1---4");
        floatView.setOnTouchListener(new FloatDragListener(params));
        Log.e("Gank", "Add View: " + floatView);
        windowManager.addView(floatView, params);

        // Set only after addView returns, so a failed add leaves shown false.
        shown = true;
    }

    /**
     * Does nothing unless show has run and has not been undone since. The view is removed from the
     * same windowManager it was added to.
     */
    public static void hide(Context ctx) {
        Log.e("Gank", "Remove View: " + floatView + " Add: " + shown);
        if (!shown) {
            return;
        }

        if(floatView == null) {
            return;
        }

        if(windowManager == null) {
            windowManager = (WindowManager) ctx.getSystemService((Context.WINDOW_SERVICE));
        }

        windowManager.removeView(floatView);
        shown = false;
    }

    /**
     * Adds 0.5 before truncating, which rounds positive values to the nearest pixel. For example,
     * 244 dp at density 1.5 is 366.5, giving 366.
     */
    public static int dpToPx(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private static int getHeight() {
        return height;
    }

    private static int widthForDigits(int len) {
        return baseWidth + widthPerDigit * len;
    }
}
