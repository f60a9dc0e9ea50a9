package com.renralia.appdownload.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renralia.haolauncher.R;

import java.util.ArrayList;

/**
 * The list adapter of a category screen. Its rows are those of AppListAdapter; on a screen that
 * is no BaseACT, a tap on the status icon goes to the list's item listener like the rest of the row.
 */
public class AppGridAdapter extends AppListAdapter {

	public AppGridAdapter(Context context, ArrayList<AppItem> items) {
		super(context, items);
	}

	public void updateApps(ArrayList<AppItem> items) {
		setItems(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (activity == null) {
			View status = view.findViewById(R.id.item_image);
			status.setOnClickListener(null);
			status.setClickable(false);
		}
		return view;
	}
}
