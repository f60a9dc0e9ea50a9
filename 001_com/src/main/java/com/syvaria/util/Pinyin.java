package com.syvaria.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class Pinyin {
    public static class PinyinTable {
        private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

        static {
            FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        }

        /**
         * The first reading of a Hanzi, without tone, or null for any other char.
         */
        public static String getPinyin(char c) {
            try {
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                return readings == null || readings.length == 0 ? null : readings[0];
            } catch (Exception e) {
                return null;
            }
        }
    }
}
