/*
 * Shows a list of titled actions as a popup anchored at the bottom, over a dimmed translucent
 * dialog. show() only opens the dialog; its show listener then places the popup, and the popup's
 * dismiss listener closes the dialog, so both windows open and close together. addItem puts items
 * in a shared list that the adapter renders and that both click listeners index by position.
 * Touching the content, tapping cancel or calling dismiss() each close the popup.
 */
package com.renralia.elauncher.phone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog {
    private Activity activity;
    private View contentView;
    PopupWindow popupWindow;
    private ListView listView;
    private MenuAdapter adapter;
    /**
     * Read by position from the adapter and from both item click listeners, so the order of
     * addItem calls is the order on screen and of dispatch.
     */
    List<com.renralia.elauncher.phone.widget.MenuDialog.MenuItem2> items = new ArrayList<com.renralia.elauncher.phone.widget.MenuDialog.MenuItem2>();
    Dialog menuDialog;

    static class MenuItem2 {
        private String title;
        View.OnClickListener listener;

        private MenuItem2(String title, View.OnClickListener listener) {
            this.title = title;
            this.listener = listener;
        }
    }

    /**
     * Builds both windows up front; nothing is displayed until show() is called.
     */
    public MenuDialog(Activity activity) {
        this.activity = activity;
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        contentView = layoutInflater.inflate(R.layout.widget_menu_dialog, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        contentView.setOnTouchListener(new MenuTouchDismisser(this));
        listView = (ListView) contentView.findViewById(R.id.listview_menu);
        listView.setOnItemClickListener(new MenuItemClickListener(this));
        contentView.findViewById(R.id.layout_cancel).setOnClickListener(new MenuCancelListener(this));

        adapter = new MenuAdapter(activity);

        listView.setAdapter(adapter);
        popupWindow.setOnDismissListener(new MenuDismissListener(this));
        // This dialog holds only an empty layout; it gives the half-strength dimmed backdrop and
        // the anchor view that the popup is shown against.
        menuDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.empty, null);

        WindowManager.LayoutParams params = menuDialog.getWindow().getAttributes();
        params.dimAmount = 0.5f;
        menuDialog.getWindow().setAttributes(params);
        menuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        menuDialog.setContentView(view);
        menuDialog.setOnShowListener(new MenuShowListener(this, view));
    }

    public void addItem(String title, View.OnClickListener listener) {
        items.add(new com.renralia.elauncher.phone.widget.MenuDialog.MenuItem2(title, listener));
        // Notifies the list so that a menu already on screen redraws with the new item.
        adapter.refresh();
    }

    class MenuAdapter extends BaseAdapter {
        final MenuDialog outer = MenuDialog.this;
        private LayoutInflater inflater;
        private TextView titleView;

        public MenuAdapter(Activity activity) {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.item_menu_dialog, null);
            }
            // A recycled row still carries the click listener for its old position, so each bind
            // attaches a new listener for the current position.
            titleView = (TextView) view.findViewById(R.id.text_title);
            titleView.setText(items.get(position).title);
            view.setOnClickListener(new MenuItemViewListener(this, position));
            // The first row gets a distinct top background; all other rows share the item
            // background.
            if(position == 0) {
                view.setBackgroundResource(R.drawable.common_menu_topbar_bg_selector);
            } else {
                view.setBackgroundResource(R.drawable.common_menu_item_bg_selector);
            }
            return view;
        }
    }

    public void show() {
        menuDialog.show();
    }

    /**
     * Closes only the popup; the dialog follows through the popup's dismiss listener.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }
}
