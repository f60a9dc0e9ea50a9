/*
 * Static helpers for lenient number parsing, joining and repeating strings, charset conversion and
 * building sortable search keys. The parse methods return the caller's default when the text is
 * rejected with NumberFormatException. toSearchKey and toPinyin replace non-ASCII characters with
 * the readings Pinyin.PinyinTable returns. compareSearchKeys orders strings by comparing their
 * search keys through compareCaseSensitive.
 */
package com.syvaria.util;

import java.nio.charset.Charset;
import java.util.Collection;

public class StringUtils {

   /**
    * Out-of-range text such as "200" also falls back to the default, because Byte.parseByte
    * rejects it with NumberFormatException.
    */
   public static byte parseByte(String numStr, byte defVal) {
      byte ret = defVal;
      try {
         ret = Byte.parseByte(numStr);
      } catch (NumberFormatException e) {
      }
      return ret;
   }

   public static double parseDouble(String numStr, double defVal) {
      double ret = defVal;
      try {
         ret = Double.parseDouble(numStr);
      } catch (NumberFormatException e) {
      }
      return ret;
   }

   /**
    * The text is parsed at float precision before widening, so "0.1" gives 0.10000000149011612
    * rather than 0.1.
    */
   public static double parseFloatAsDouble(String numStr, float defVal) {
      double ret = defVal;
      try {
         ret = Float.parseFloat(numStr);
      } catch (NumberFormatException e) {
      }
      return ret;
   }

   public static int parseInt(String numStr, int defVal) {
      int ret = defVal;
      try {
         ret = Integer.parseInt(numStr);
      } catch (NumberFormatException e) {
      }
      return ret;
   }

   public static int compareCaseSensitive(String a, String b) {
      return ObjectUtils.compareString(a, b, true);
   }

   public static long parseLong(String numStr, long defVal) {
      long ret = defVal;
      try {
         ret = Long.parseLong(numStr);
      } catch (NumberFormatException e) {
      }
      return ret;
   }

   /**
    * Each character that has a reading is replaced by it, set off by single spaces, while other
    * characters are copied as is. Two mapped characters in a row give "r1 r2 ", so the result may
    * end with a space; str must be non-null.
    */
   public static String toPinyin(String str) {
      int sz = str.length();
      StringBuilder sb = new StringBuilder(sz * 4);
      for (int i = 0; i < sz; i++) {
         char c = str.charAt(i);
         String s = Pinyin.PinyinTable.getPinyin(c);
         if (s != null) {
            if (sb.length() != 0 && sb.charAt(sb.length() - 1) != ' ') {
               sb.append(' ');
            }
            sb.append(s).append(' ');
         } else {
            sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * Puts sep only after the builder holds text, so [1, 2, 3] with ", " gives "1, 2, 3"; a null
    * collection gives "" and a null element is written as "null".
    */
   public static <T> String join(Collection<T> elems, String sep) {
      StringBuilder ret = new StringBuilder();
      if (elems != null) {
         for (T e : elems) {
            if (ret.length() != 0) {
               ret.append(sep);
            }
            ret.append(e);
         }
      }
      return ret.toString();
   }

   /**
    * A null array gives null and an empty one gives "" without decoding. A null or default charset
    * decodes with the platform default and any other decodes by name, where a failure is logged
    * and null returned.
    */
   public static String newString(byte[] bytes, Charset charset) {
      String ret = null;
      if (bytes != null) {
         if (bytes.length == 0) {
            ret = "";
         } else if (charset == null || charset == Charset.defaultCharset()) {
            ret = new String(bytes);
         } else {
            try {
               ret = new String(bytes, charset.name());
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
      return ret;
   }

   public static short parseShort(String numStr, short defVal) {
      short ret = defVal;
      try {
         ret = Short.parseShort(numStr);
      } catch (NumberFormatException e) {
      }
      return ret;
   }

   /**
    * Only null or empty text keeps the default; any other text gives true just for "true" in any
    * case, so "yes" gives false even when defVal is true.
    */
   public static boolean parseBoolean(String boolStr, boolean defVal) {
      boolean ret = defVal;
      try {
         if (boolStr != null && boolStr.length() != 0) {
            ret = Boolean.parseBoolean(boolStr);
         }
      } catch (NumberFormatException e) {
      }
      return ret;
   }

   /**
    * Mirrors newString: null stays null, "" gives an empty array, and a failed encoding is logged
    * and returns null.
    */
   public static byte[] toBytes(String str, Charset charset) {
      byte[] ret = null;
      if (str != null) {
         if (str.length() == 0) {
            ret = new byte[] {};
         } else if (charset == null || charset == Charset.defaultCharset()) {
            ret = str.getBytes();
         } else {
            try {
               ret = str.getBytes(charset.name());
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
      return ret;
   }

   /**
    * The same reference, two nulls included, compares as 0, and null sorts before any string;
    * otherwise both strings are turned into search keys before comparing.
    */
   public static int compareSearchKeys(String a, String b) {
      return a == b ? 0 : (a == null ? -1 : (b == null ? 1 : StringUtils.compareCaseSensitive(toSearchKey(a), toSearchKey(b))));
   }

   /**
    * Each character is preceded by a sort key: an ASCII letter by its upper case, other ASCII by a
    * space, and anything else by its table reading or a space. For example "ab1" becomes "AaBb 1".
    */
   public static String toSearchKey(String str) {
      int sz = str.length();
      StringBuilder sb = new StringBuilder(sz * 4);
      for (int i = 0; i < sz; i++) {
         char c = str.charAt(i);
         String p = null;
         if (c < 128) {
            char k;
            if (!(c >= 'a' && c <= 'z') && !(c >= 'A' && c <= 'Z')) {
               k = ' ';
            } else {
               k = (c >= 'a' && c <= 'z') ? (char) (c + 'A' - 'a') : c;
            }
            sb.append(k);
         } else {
            p = Pinyin.PinyinTable.getPinyin(c);
            if (p != null) {
               sb.append(p);
            } else {
               sb.append(' ');
            }
         }
         sb.append(c);
      }
      return sb.toString();
   }

   /**
    * Null or empty input is returned as is, whatever the count; a count of zero or less gives "",
    * and repeat("ab", 3) gives "ababab".
    */
   public static String repeat(String str, int count) {
      String ret = null;
      if (str == null || str.length() == 0) {
         ret = str;
      } else if (count <= 0) {
         ret = "";
      } else if (count == 1) {
         ret = str;
      } else {
         StringBuilder sb = new StringBuilder(str.length() * count);
         for (int i = 0; i < count; i++) {
            sb.append(str);
         }
         ret = sb.toString();
      }
      return ret;
   }

   public static int compareIgnoreCase(String a, String b) {
      return ObjectUtils.compareString(a, b, false);
   }

   public static boolean equalsCaseSensitive(String a, String b) {
      return ObjectUtils.equalString(a, b, true);
   }

   public static boolean equalsIgnoreCase(String a, String b) {
      return ObjectUtils.equalString(a, b, false);
   }

}
