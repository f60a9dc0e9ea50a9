/*
 * Base activity whose setTitle overrides write into a title TextView in the subclass's own layout
 * instead of the window title. The options menu is replaced by a MenuDialog that lists the menu's
 * items through MenuItemAdapter. Clicks on those rows go to a MenuItemClickListener built with
 * this activity. A touch listener is also created once and shared with subclasses through a
 * protected field.
 */
package com.renralia.elauncher.sms;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renralia.haolauncher.R;

public class BaseActivity extends Activity {
    protected View.OnTouchListener touchListener = new ActivityTouchListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The layout holding title_textview must already be set with setContentView; otherwise
        // findViewById returns null and setText fails.
        TextView titleText = (TextView) findViewById(R.id.title_textview);
        titleText.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        TextView titleText = (TextView) findViewById(R.id.title_textview);
        titleText.setText(titleId);
    }

    /**
     * Created on the first non-empty menu open and reused afterwards; only its adapter is replaced
     * on later opens.
     */
    MenuDialog menuDialog;

    private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        // An empty menu opens no dialog at all.
        if (menu.size() != 0) {
            if (menuDialog == null) {
                menuDialog = new MenuDialog(this);
                menuDialog.setItemClickListener(itemClickListener);
                // A fresh adapter is built from the current Menu on every open, so items added or
                // removed since the last open are reflected.
                menuDialog.setAdapter2(new MenuItemAdapter(menu));
                menuDialog.show();
            } else {
                menuDialog.setAdapter2(new MenuItemAdapter(menu));
                menuDialog.show();
            }
        }
        // Returns false in every case, so the platform's own menu panel is not shown and only the
        // dialog appears.
        return false;
    }


    /**
     * Exposes a Menu's items as list rows by position; ids are just positions.
     */
    class MenuItemAdapter extends BaseAdapter {
        private Menu menu;
        private LayoutInflater inflater;

        public MenuItemAdapter(Menu menu) {
            this.menu = menu;
            this.inflater = LayoutInflater.from(BaseActivity.this);
        }

        @Override
        public int getCount() {
            return menu.size();
        }

        @Override
        public Object getItem(int i) {
            return menu.getItem(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.dialoglist_item, null);
                // The background is set only when a row is inflated; recycled rows keep it from
                // then on.
                view.setBackgroundResource(R.drawable.menu_select_bg);
            }
            MenuItem item = menu.getItem(i);
            TextView name = (TextView) (view.findViewById(R.id.text1));
            name.setTextColor(Color.DKGRAY);
            name.setText(item.getTitle());
            // The MenuItem is stored as the row's tag, where a listener can recover it from the
            // clicked view.
            view.setTag(item);
            return view;
        }
    }

}
