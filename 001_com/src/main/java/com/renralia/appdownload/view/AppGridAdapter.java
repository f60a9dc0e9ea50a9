package com.renralia.appdownload.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renralia.appdownload.c.AppUtils;
import com.renralia.haolauncher.R;

import java.util.ArrayList;

/**
 * The list adapter of a category screen. Its rows are those of AppListAdapter; on a screen that
 * is no BaseACT, a tap on the status icon goes to the list's item listener like the rest of the row,
 * except on the upgrade icon of an installed older app: that tap installs the downloaded newer
 * package or, when there is none, asks the screen (an ItemActionListener) to download it.
 */
public class AppGridAdapter extends AppListAdapter {

	public AppGridAdapter(Context context, ArrayList<AppItem> items) {
		super(context, items);
	}

	public void updateApps(ArrayList<AppItem> items) {
		setItems(items);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (activity == null) {
			View status = view.findViewById(R.id.item_image);
			status.setOnClickListener(null);
			status.setClickable(false);
			final AppItem item = getItemAt(position);
			if (item != null && !item.isDownloading
					&& AppUtils.isPackageInstalled(context, item.packageName)
					&& AppUtils.isNewerVersion(context, item.intent, item.version)) {
				status.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AppUtils.installDownloadedApk(context, item)) {
							((ItemActionListener) context).onItemClick(item, position);
						}
					}
				});
			}
		}
		return view;
	}
}
