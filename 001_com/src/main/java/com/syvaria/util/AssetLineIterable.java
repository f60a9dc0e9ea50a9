/*
 * Stores a context, an array of paths and a first-only flag, so each iterator() call starts a
 * fresh LineIterator walk over those paths.
 */
package com.syvaria.util;

import android.content.Context;

import java.util.Iterator;

final class AssetLineIterable implements Iterable<String> {
	final String[] names;
	final Context context;
	final boolean firstOnly;

	AssetLineIterable(Context context, String[] names, boolean firstOnly) {
		this.context = context;
		this.names = names;
		this.firstOnly = firstOnly;
	}

	@Override
	public Iterator<String> iterator() {
		return new AssetLines.LineIterator(firstOnly, names, context);
	}
}
