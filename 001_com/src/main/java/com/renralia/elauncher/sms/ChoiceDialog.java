package com.renralia.elauncher.sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.haolauncher.R;

public class ChoiceDialog implements View.OnClickListener {
    PopupWindow popup;
    Dialog dialog;
    private Activity activity;
    private View contentView;
    private TextView contentLabel;
    private LinearLayout itemsContainer = null;
    ChoiceCallback choiceCallback = null;
    DialogInterface.OnClickListener resultListener;
    int checkedIndex = -1;
    private int previousChecked = -1;
    PopupWindow.OnDismissListener dismissListener = null;
    private View.OnClickListener buttonListener = new ChoiceButtonListener(this);
    private LinearLayout.LayoutParams itemParams = null;

    public ChoiceDialog(Activity activity) {
        this.activity = activity;
        contentView = activity.getLayoutInflater().inflate(R.layout.custom_dialog, null);
        popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        contentLabel = (TextView) contentView.findViewById(R.id.content_label);
        contentLabel.setMovementMethod(ScrollingMovementMethod.getInstance()); //添加滚动条

        popup.setAnimationStyle(R.style.popwin_anim_style);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        //触摸时关闭弹窗
        contentView.setOnTouchListener(new DismissOnTouchListener(this));

        popup.setOnDismissListener(new ChoiceDismissListener(this));

        itemsContainer = (LinearLayout) contentView.findViewById(R.id.select_items);

        contentView.findViewById(R.id.btn_ok).setOnClickListener(buttonListener);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(buttonListener);

        //防止点击按钮消失
        contentView.findViewById(R.id.linear1).setOnClickListener(new ChoiceNoOpClickListener(this));

        dialog = new Dialog(this.activity, android.R.style.Theme_Translucent_NoTitleBar);

        View v = LayoutInflater.from(this.activity).inflate(R.layout.empty, null);

        LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(wlp);
        dialog.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(v);

        dialog.setOnShowListener(new ChoiceShowListener(this, v));

    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setTitle(String title) {
        contentView.findViewById(R.id.title_label).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.title_label)).setText(title);
    }

    public void setContent(String content) {
        contentView.findViewById(R.id.content_label).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.content_label)).setText(content);
        itemsContainer.setVisibility(View.GONE);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void setResultListener(DialogInterface.OnClickListener listener) {
        resultListener = listener;
    }

    public void setChoices(int itemsResId, int checked, ChoiceCallback callback) {
        itemsContainer.setVisibility(View.VISIBLE);
        String[] items = activity.getResources().getStringArray(itemsResId);
        if (itemParams == null) {
            itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    activity.getResources().getDimensionPixelSize(R.dimen.singlechoiceitem_height));
        }
        for (int i = 0; i < items.length; i++) {
            boolean selected = i == checked;
            View item = createChoiceItem(items[i], i, selected);
            itemsContainer.addView(item, itemParams);
        }
        checkedIndex = checked;
        previousChecked = checkedIndex;
        this.choiceCallback = callback;
    }

    //创建单选的CheckBox
    private View createChoiceItem(String item, int index, boolean checked) {
        View singleChoice = activity.getLayoutInflater().inflate(R.layout.layout_singlechoiceitem, null);
        ((TextView) singleChoice.findViewById(R.id.singlechoiceitem_text)).setText(item);
        ImageView status = updateStatusIcon(singleChoice, checked);
        status.setTag(index);
        status.setOnClickListener(this);
        singleChoice.setOnClickListener(this);
        singleChoice.setTag(index);
        return singleChoice;
    }

    private ImageView updateStatusIcon(View singleChoice, boolean checked) {
        ImageView status = (ImageView) singleChoice.findViewById(R.id.singlechoiceitem_status);
        if (checked)
            status.setImageResource(R.drawable.ico_radio_checked);
        else
            status.setImageResource(R.drawable.ico_radio_uncheck);
        return status;
    }

    @Override
    public void onClick(View v) {
        if (v != null && (v.getId() == R.id.singlechoiceitem_status || v.getId() == R.id.singlechoiceitem)) {
            selectItem(v);
        }
    }

    private void selectItem(View v) {
        checkedIndex = (Integer) v.getTag();
        if (previousChecked != -1) {
            updateStatusIcon(itemsContainer.getChildAt(previousChecked), false);
        }
        if (checkedIndex != -1)
            updateStatusIcon(v, true);
        previousChecked = checkedIndex;
    }

    public void setButtonTexts(String okText, String cancelText) {
        if (contentView != null) {
            if (okText != null && !okText.equals(""))
                ((Button) contentView.findViewById(R.id.btn_ok)).setText(okText);
            if (cancelText != null && !cancelText.equals(""))
                ((Button) contentView.findViewById(R.id.btn_cancel)).setText(cancelText);
        }
    }

    public interface ChoiceCallback {
        void onChoiceSelected(int index);
    }
}
