/*
 * AlphabetIndexer that normalises both words and section letters with MediaStore.Audio.keyFor
 * before comparing them. Sections therefore follow media store key order rather than raw string
 * order.
 */
package com.renralia.elauncher.music;

import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.AlphabetIndexer;

class MusicAlphabetIndexer extends AlphabetIndexer {
	public MusicAlphabetIndexer(Cursor cursor, int sortedColumnIndex,
			CharSequence alphabet) {
		super(cursor, sortedColumnIndex, alphabet);
	}

	@Override
	protected int compare(String word, String letter) {
		String wordKey = MediaStore.Audio.keyFor(word);
		String letterKey = MediaStore.Audio.keyFor(letter);
		
		// The prefix test uses the raw letter, the ordering uses its key.
		if (wordKey.startsWith(letter)) {
			// A result of zero tells AlphabetIndexer that the word belongs in this letter's
			// section.
			return 0;
		}

		return wordKey.compareTo(letterKey);
	}
}
