/*
 * On the positive button (-1), removes a Delete-mode row's city from the manager and from cities
 * at position - 1, because row 0 is the local toggle.
 */
package com.renralia.weather.views;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final CityAdapter owner;
	final int position;

	DeleteConfirmListener(CityAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which != -1)
			return;
		owner.cityStore.removeCity(owner.getCityAt(position));
		owner.cities.remove(position - 1);
		owner.notifyDataSetChanged();
	}
}
