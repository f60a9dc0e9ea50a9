package com.renralia.elauncher.sms;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.List;

public class MenuDialog implements AdapterView.OnItemClickListener {
    PopupWindow popup;
    Dialog dialog;
    private Activity activity;
    private View contentView;
    private AdapterView.OnItemClickListener itemClickListener;

    public MenuDialog(Activity activity) {
        this.activity = activity;
        contentView = activity.getLayoutInflater().inflate(R.layout.menu_list, null);
        popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        popup.setAnimationStyle(R.style.popwin_anim_style);

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);

        popup.setOnDismissListener(new MenuDismissListener(this));
        //触摸时关闭弹窗
        contentView.setOnTouchListener(new MenuTouchListener(this));

        //防止点击按钮消失
        contentView.findViewById(R.id.linear1).setOnClickListener(new MenuNoOpClickListener(this));

        ((ListView) contentView.findViewById(android.R.id.list)).setOnItemClickListener(this);

        dialog = new Dialog(this.activity, android.R.style.Theme_Translucent_NoTitleBar);

        View v = LayoutInflater.from(this.activity).inflate(R.layout.empty, null);

        LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(wlp);
        dialog.getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(v);
        dialog.setOnShowListener(new MenuShowListener(this, v));
    }

    public void setTitle(String title) {
        contentView.findViewById(R.id.title_label).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.title_label)).setText(title);
        contentView.findViewById(R.id.sepline).setVisibility(View.VISIBLE);
    }

    public void setItems(List<String> items) {
        ((ListView) contentView.findViewById(android.R.id.list)).setAdapter(new MenuItemAdapter(items));
    }

    public void setAdapter2(BaseAdapter adapter) {
        ((ListView) contentView.findViewById(android.R.id.list)).setAdapter(adapter);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
        if (itemClickListener != null)
            itemClickListener.onItemClick(parent, view, position, id);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    private class MenuItemAdapter extends BaseAdapter {
        private List<String> items;
        private LayoutInflater inflater;

        public MenuItemAdapter(List<String> items) {
            this.items = items;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.dialoglist_item, null);
                v.setBackgroundResource(R.drawable.common_menu_item_bg_selector);
            }

            ((TextView) v.findViewById(R.id.text1)).setText(items.get(position));

            return v;
        }

    }
}
