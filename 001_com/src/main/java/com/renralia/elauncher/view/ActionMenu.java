/*
 * Builds a bottom popup menu of titled actions, shown over a translucent full-screen dialog that
 * dims the activity behind it. Callers add entries with addItem and then call showDialog. Once the
 * dialog is on screen, its show listener opens the popup at the bottom. Dismissing the popup, by a
 * touch on the menu view or by dismissPopup, also closes the dialog through the popup's dismiss
 * listener. Entries live in menuItems, which the adapter and both click listeners read by
 * position.
 */
package com.renralia.elauncher.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ActionMenu {

	private Activity activity;

	PopupWindow popupWindow;
	Dialog dialog;

	private View menuView;
	private ListView listView;
	private MenuAdapter adapter;
	/**
	 * Entries in insertion order; a row's position in the list is its index here, and both click
	 * listeners rely on that.
	 */
	List<MenuEntry> menuItems = new ArrayList<MenuEntry>();

	public ActionMenu(Activity activity) {

		this.activity = activity;
		menuView = activity.getLayoutInflater().inflate(R.layout.menu_dialog,
				null);
		popupWindow = new PopupWindow(menuView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// A non-null background, even an empty BitmapDrawable, is what lets a focusable
		// PopupWindow close on outside touches and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置popwindow可获得焦点
		popupWindow.setFocusable(true);
		
		menuView.setOnTouchListener(new MenuTouchListener(this));

		listView = (ListView) menuView.findViewById(R.id.listview_menu);
		listView.setOnItemClickListener(new MenuItemClickListener(this));
		adapter = new MenuAdapter(activity);
		listView.setAdapter(adapter);

		popupWindow.setOnDismissListener(new MenuDismissListener(this));
		dialog = new Dialog(this.activity,
				android.R.style.Theme_Translucent_NoTitleBar);

		// The dialog's content is the popup's anchor, so the popup can only be shown once this
		// view is attached; that is why showing happens in the show listener.
		View contentView = LayoutInflater.from(this.activity).inflate(R.layout.empty, null);
		WindowManager.LayoutParams WMParams = dialog.getWindow().getAttributes();
        // Together with FLAG_DIM_BEHIND, darkens the activity behind the dialog to half
        // brightness.
        WMParams.dimAmount = 0.5f;  
		dialog.getWindow().setAttributes(WMParams);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		dialog.setContentView(contentView);
		
		dialog.setOnShowListener(new MenuShowListener(this, contentView));
	}

	class MenuAdapter extends BaseAdapter {

		final ActionMenu actionMenu = ActionMenu.this;
		private LayoutInflater inflater;
		private TextView titleView;

		public MenuAdapter(Activity activity) {
			inflater = activity.getLayoutInflater();
		}

		public int getCount() {
			return menuItems == null ? 0 : menuItems.size();
		}

		public void refresh() {
			this.notifyDataSetChanged();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.item_menu_dialog, null);
			}
			titleView = (TextView) view.findViewById(R.id.text_title);
			String title = menuItems.get(position).title;
			titleView.setText(title);
			// Set again on every bind, because a recycled row may now stand for a different
			// position.
			view.setOnClickListener(new MenuRowClickListener(this, position));
			view.setBackgroundResource(R.drawable.common_menu_item_bg_selector);
			view.setBackgroundResource(R.drawable.common_menu_item_bg_selector);
			return view;
		}
	}

	public void addItem(String title, OnClickListener listener) {
		menuItems.add(new MenuEntry(title, listener));
		adapter.refresh();
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissPopup() {
		popupWindow.dismiss();
	}

	static class MenuEntry {
		private String title;
		OnClickListener listener;

		private MenuEntry(String title, OnClickListener listener) {
			this.title = title;
			this.listener = listener;
		}
	}
}
