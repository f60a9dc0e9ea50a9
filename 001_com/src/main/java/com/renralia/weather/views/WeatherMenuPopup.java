/*
 * Shows a list menu in a PopupWindow layered over a translucent Dialog that dims the screen.
 * show() opens the dialog, and PopupShowListener then opens the popup window. When the window is
 * dismissed (by a touch on its content, an item click or dismiss()), PopupDismissListener closes
 * the dialog as well. Item clicks close the window first and are then passed to the listener set
 * through setOnItemClickListener.
 */
package com.renralia.weather.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.haolauncher.R;

import java.util.List;

public class WeatherMenuPopup implements AdapterView.OnItemClickListener {
	/**
	 * Receives item clicks after the window has closed. If it is null, a click only closes the
	 * menu.
	 */
	private AdapterView.OnItemClickListener itemClickListener;
	private Activity activity;
	PopupWindow popupWindow;
	Dialog dialog;
	private View contentView;

	/**
	 * Adapter over a list of strings: one row per entry, with the row position used as its id.
	 */
	private class MenuItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> items;

		public MenuItemAdapter(List<String> items) {
			this.items = items;
			this.inflater = LayoutInflater.from(activity);
		}

		public int getCount() {
			return this.items.size();
		}

		public Object getItem(int idx) {
			return this.items.get(idx);
		}

		public long getItemId(int idx) {
			return (long) idx;
		}

		public View getView(int idx, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = this.inflater.inflate(R.layout.weather_dialoglist_item,
						null);
				// first and last rows get their own backgrounds
				if (idx == 0) {
					view.findViewById(R.id.text1).setBackgroundResource(
							R.drawable.common_menu_topbar_bg_selector);
				} else if (idx == getCount() - 1) {
					view.findViewById(R.id.text1)
							.setBackgroundResource(
									R.drawable.common_menu_dialog_btn_cancel_bg_selector);
				} else {
					view.findViewById(R.id.text1).setBackgroundResource(
							R.drawable.common_menu_item_bg_selector);
				}
			}
			((TextView) view.findViewById(R.id.text1)).setText(items.get(idx));
			return view;
		}
	}

	/**
	 * The content view, window and dialog are built once here and reused on every show.
	 */
	public WeatherMenuPopup(Activity activity) {
		this.activity = activity;
		this.contentView = activity.getLayoutInflater().inflate(
				R.layout.weather_menu_list, null);
		this.popupWindow = new PopupWindow(this.contentView, -1, -2);
		this.popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setFocusable(true);
		new Point();
		this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
		// Touches that reach the content view itself close the menu. Because linear1 has a click
		// listener, touches inside it are consumed there and do not close it.
		this.contentView.setOnTouchListener(new TouchDismissListener(this));
		this.contentView.findViewById(R.id.linear1).setOnClickListener(
				new EmptyClickListener(this));
		((ListView) this.contentView.findViewById(R.id.list))
				.setOnItemClickListener(this);
		// translucent dimmed dialog shown behind the popup
		this.dialog = new Dialog(this.activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		View empty = LayoutInflater.from(this.activity).inflate(R.layout.empty,
				null);
		WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
		// A value of 0.5 darkens the screen behind the dialog by half.
		params.dimAmount = 0.5f;
		this.dialog.getWindow().setAttributes(params);
		// Without it dimAmount has no effect.
		this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.dialog.setContentView(empty);
		this.dialog.setOnShowListener(new PopupShowListener(this, empty));
	}

	/**
	 * The title and separator only become visible here; until this is called, they keep the
	 * layout's own visibility.
	 */
	public void setTitle(String title) {
		this.contentView.findViewById(R.id.title_label).setVisibility(View.VISIBLE);
		((TextView) this.contentView.findViewById(R.id.title_label))
				.setText(title);
		this.contentView.findViewById(R.id.sepline).setVisibility(View.VISIBLE);
	}

	/**
	 * This and setAdapter replace each other's adapter, so whichever is called last wins.
	 */
	public void setItems(List<String> items) {
		((ListView) this.contentView.findViewById(R.id.list))
				.setAdapter(new MenuItemAdapter(items));
	}

	public void setAdapter(BaseAdapter adapter) {
		((ListView) this.contentView.findViewById(R.id.list))
				.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * The window is closed before the listener is called, and closing it also closes the dialog.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
		}
		if (this.itemClickListener != null) {
			this.itemClickListener.onItemClick(parent, view, position, id);
		}
	}

	public void show() {
		this.dialog.show();
	}

	public void dismiss() {
		this.popupWindow.dismiss();
	}

	public boolean isShowing() {
		if (this.popupWindow == null || !this.popupWindow.isShowing()) {
			return false;
		}
		return true;
	}
}
