/*
 * Supplies EventReport with one extra pair, "oem_type" mapped to the value given at construction,
 * building a new list on each call.
 */
package com.syvaria.gallery.album;

import android.util.Pair;

import com.syvaria.crashreport.EventReport;

import java.util.ArrayList;
import java.util.List;

class OemTypeProvider implements EventReport.ExtraInfoProvider {
	
	final String oemType;
	final Analytics owner;

	OemTypeProvider(Analytics owner, String oemType) {
		this.owner = owner;
		this.oemType = oemType;
	}

	@Override
	public List<Pair<String, String>> getExtraInfo() {
		List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();

		list.add(Pair.create("oem_type", oemType));
		return list;
	}
}
