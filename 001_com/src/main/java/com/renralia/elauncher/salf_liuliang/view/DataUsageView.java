package com.renralia.elauncher.salf_liuliang.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renralia.elauncher.salf_liuliang.model.Constants;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.haolauncher.R;

/**
 * Shows used and total data from prefs on a progress bar and two text views. The views are looked
 * up once, so the activity's layout must be set before construction.
 */
public class DataUsageView {

    Activity activity;
    TextView tvUsed;
    TextView tvSum;
    ProgressBar pb;

    public DataUsageView(Activity activity) {
        this.activity = activity;
        tvUsed = (TextView) activity.findViewById(R.id.tv_used_number);
        tvSum = (TextView) activity.findViewById(R.id.tv_all_number);
        pb = (ProgressBar) activity.findViewById(R.id.pro_liuliang);
    }

    /**
     * Invalidates after updating so the new progress and text are redrawn.
     */
    public void refresh() {
        show();
        pb.invalidate();
        tvUsed.invalidate();
        tvSum.invalidate();
    }

    /**
     * Exactly one side is ever visible: the two panels or sc_switch_off.
     */
    public void setPanelVisible(boolean visible) {
        if (visible) {
            activity.findViewById(R.id.liuliang_down).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.slect_loc).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.sc_switch_off).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.liuliang_down).setVisibility(View.GONE);
            activity.findViewById(R.id.slect_loc).setVisibility(View.GONE);
            activity.findViewById(R.id.sc_switch_off).setVisibility(View.VISIBLE);
        }
    }

    private void showChecking() {
        String text = activity.getResources().getString(R.string.liuliang_content_checking);
        pb.setProgress(0);
        tvSum.setText(buildSpan(1, text));
        tvUsed.setText(buildSpan(1, text));
        setTextSize(20);
    }

    private void showUsedUp() {
        String text = activity.getResources().getString(R.string.liuliang_usedOver);
        pb.setProgress(100);
        tvUsed.setText(buildSpan(1, text));
        tvSum.setText(buildSpan(1, text));
        setTextSize(20);
    }

    /**
     * Used is stored as a float and truncated to whole MB. A total above 1 is a real plan, 1 marks
     * a used-up plan, and 0 or less means the values are still being checked.
     */
    private void show() {
        int used = (int) PrefsUtils.getFloat(activity,
                Constants.USED_TRAFFIC).floatValue();
        int sum = PrefsUtils.getInt(activity,
                Constants.TOTAL_TRAFFIC);

        if (sum > 1) {
            // Reaching or passing the total counts as used up here.
            if (used >= sum) {
                showUsedUp();
            } else {
                // Integer percentage, truncated. For example, 150 of 500 MB gives 30.
                int percent = used * 100 / sum;
                pb.setProgress(percent);
                tvUsed.setText(buildSpan(2, used + " MB"));
                tvSum.setText(buildSpan(3, sum + " MB"));
                setTextSize(28);
            }
        } else if (sum == 1) {
            // a total of 1 marks a used-up plan
            showUsedUp();
        } else {
            showChecking();
        }
    }

    // style 1: red; 2: blue without the trailing " MB"; otherwise gray
    private SpannableStringBuilder buildSpan(int style, String text) {
        int length = text.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        switch (style) {
            case 1:
                spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, length,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 2: {
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(
                        activity.getResources()
                                .getColor(
                                        R.color.liuliang_blue));
                // Leaves the trailing three characters uncoloured, so text must be at least three
                // characters long.
                spannable.setSpan(blueSpan, 0, length - 3,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
            default: {
                ForegroundColorSpan graySpan = new ForegroundColorSpan(
                        activity.getResources()
                                .getColor(
                                        R.color.liuliang_gray)
                );
                spannable.setSpan(graySpan, 0, length,
                        android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
        return spannable;
    }

    /**
     * Non-positive sizes are ignored. The size is in scaled pixels.
     */
    private void setTextSize(int size) {
        if (size > 0) {
            tvSum.setTextSize(size);
            tvUsed.setTextSize(size);
        }
    }
}
