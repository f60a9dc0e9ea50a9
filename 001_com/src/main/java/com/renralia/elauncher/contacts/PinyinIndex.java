package com.renralia.elauncher.contacts;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Pinyin readings of Chinese characters, from pinyin4j. A character with several readings gives
 * one entry per reading, in pinyin4j's order; any other character gives an empty list.
 */
public class PinyinIndex {
	private static PinyinIndex instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class PinyinEntry {
		public final String pinyin;

		PinyinEntry(String pinyin) {
			this.pinyin = pinyin;
		}
	}

	private PinyinIndex() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized PinyinIndex getInstance() {
		if (instance == null) {
			instance = new PinyinIndex();
		}
		return instance;
	}

	/**
	 * The readings of the first character of text, without tones: "张" gives "zhang".
	 */
	public ArrayList<PinyinEntry> getEntries(String text) {
		ArrayList<PinyinEntry> entries = new ArrayList<PinyinEntry>();
		if (text == null || text.length() == 0) {
			return entries;
		}
		String[] readings = null;
		try {
			readings = PinyinHelper.toHanyuPinyinStringArray(text.charAt(0), format);
		} catch (Exception e) {
		}
		if (readings != null) {
			for (String reading : readings) {
				entries.add(new PinyinEntry(reading));
			}
		}
		return entries;
	}

	public ArrayList<PinyinEntry> search(String text) {
		return getEntries(text);
	}
}
