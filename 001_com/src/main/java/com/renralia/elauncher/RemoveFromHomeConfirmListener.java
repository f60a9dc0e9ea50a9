/*
 * Counterpart of the add-to-home listener. On the positive button it removes the held app item
 * from the model, refreshes the grid adapter, reloads the app list and shows a removal toast.
 * Other buttons change nothing.
 */
package com.renralia.elauncher;

import android.content.DialogInterface;
import android.widget.Toast;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

class RemoveFromHomeConfirmListener implements DialogInterface.OnClickListener {

	final DalvoTor service;
	final AppInfo item;

	RemoveFromHomeConfirmListener(DalvoTor service, AppInfo appinfo) {
		this.service = service;
		this.item = appinfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	   if (which == DialogInterface.BUTTON_POSITIVE) {
		   service.model.removeAppItem(item);
		   service.appAdapter.notifyDataSetChanged();
		   service.loadApps();
		   ToastUtil.makeText(service.context, R.string.remove_from_home_screen_succeed, Toast.LENGTH_SHORT).show();
	   }
	}

}
