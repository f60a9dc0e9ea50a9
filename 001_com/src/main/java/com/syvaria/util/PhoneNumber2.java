package com.syvaria.util;

import android.telephony.PhoneNumberUtils;

import java.util.WeakHashMap;

/**
 * 电话号码解析器。
 *
 * <ul>
 * <li>将以“+”开头的国际号码去除国家码，便于与国内号码相互匹配。</li>
 * <li>支持去除如“17951”这类运营商接入码。</li>
 * </ul>
 */
public class PhoneNumber2 {

   private static class NumberUtils {

      /**
       * Smaller of two indexes, ignoring negatives. Returns -1 only when both are negative.
       */
      private static int minNonNegative(int a, int b) {
         if (a < 0 || b < 0) {
            return a < 0 ? (b < 0 ? -1 : b) : (a);
         }
         return a < b ? a : b;
      }

      /**
       * Index of the last char before the first ',' or ';', or the last index. Gives -1 for an
       * empty string or one starting with a pause.
       */
      private static int findPauseIndex(String number) {
         int len = number.length();
         int comma = number.indexOf(',');
         int pause = number.indexOf(';');
         int index = minNonNegative(comma, pause);
         if (index < 0) {
            return len - 1;
         }
         return index - 1;
      }
   }

   /**
    * Length of matchKey. Numbers sharing their last 7 dialable chars share a Registry bucket.
    */
   private static final int MAX_DIGITS = 7;

   // 运营商接入码，匹配前从号码开头去除
   private static final String[] CARRIER_PREFIXES = {
      "17951", "12593"
   };

   private static final String NANP_CODE = "1";

   private static final String[][][] COUNTRY_PREFIXES = {
      /*
       * Country code to prefix lookup: first level arrays are indexed from 0 to 9 by the first digit
       * of a country code. In second level arrays, index 0 holds codes looked up by the first digit
       * only, and indexes 1 to 10 hold codes for the second digit 0 to 9. Third level arrays hold the
       * accumulated prefixes, tried from last to first.
       */{
      /* Starts with 0 */
      {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}
   }, {
      /* Starts with 1 */
      { NANP_CODE }, // North American Numbering Plan
      {}, {}, {}, {}, {}, {}, {}, {},
      { "1808", "1809" },
      { "1907" } }, {
      /* Starts with 2 */
      {}, { "20" }, // Egypt
      { "210", "213", "216", "218" },
      { "220", "221", "222", "223", "223", "224", "225", "226", "227", "228", "229" },
      { "230", "231", "232", "233", "234", "235", "236", "237", "238", "239", "239" },
      { "240", "241", "242", "243", "244", "245", "247", "248", "249" },
      { "250", "251", "252", "253", "254", "255", "256", "257", "258" },
      { "260", "261", "262", "263", "264", "265", "266", "267", "268", "269" }, 
      { "27" }, // South Africa
      {}, 
      { "290", "297", "298", "299" },
   }, {
      /* Starts with 3 */
      {}, { "30" }, // Greece
      { "31" }, // Netherlands
      { "32" }, // Belgium
      { "33", "336", "338" }, // France
      { "34" }, // Spain
      { "350", "351", "352", "353", "354", "355", "356", "357", "358", "359" },
      {}, {}, {},
      { "39", "396" } // Italy
   }, {
      /* Starts with 4 */
      {}, { "40" }, // Romania
      { "41", "4175" }, // Switzerland
      {}, { "43" }, // Austria
      { "44" }, // UK
      { "45" }, // Denmark
      { "46" }, // Sweden
      { "47" }, // Norway
      { "48" }, // Poland
      { "49" } // Germany
   }, {
      /* Starts with 5 */
      {},
      { "500", "501", "502", "503", "504", "505", "506", "507", "509" },
      { "51" }, { "52" }, { "53" }, { "54" }, { "55" }, { "56" }, { "57" }, { "58" },
      { "591", "592", "593", "594", "595", "596", "597", "598" }
   }, {
      /* Starts with 6 */
      {}, { "60" }, // Malaysia
      { "61" }, { "62" }, { "63" }, { "64" }, { "65" }, { "66" }, 
      { "671", "6722", "6723", "6724", "673", "674", "676", "677", "678", "679" },
      { "682", "683", "684", "685", "686", "688" }, {}
   }, {
      /* Starts with 7 */
      { "7" }, // Russian Federation, Kazakhstan
      {}, {}, {}, {}, {}, {}, {}, {}, {}, {}
   }, {
      /* Starts with 8 */
      {}, {}, { "81" }, // Japan
      { "82" }, {}, { "84" }, // Vietnam
      { "850", "852", "853", "855", "856" }, // North Korea(850) & Macao(853)
      { "86" }, // China
      {}, { "880", "886" }, // Taiwan(886)
      {}
   }, {
      /* Starts with 9 */
      {},
      { "90" }, // Turkey
      { "91" }, // India
      { "92" }, // Pakistan
      { "93" }, { "94" }, { "95" },
      { "960", "961", "962", "963", "964", "965", "966", "968" },
      { "972", "973", "974", "975", "976", "977" },
      { "98" }, {}
   } };

   public final String raw;

   public final String normalized;

   public final String national;

   public final String matchKey;

   public final boolean hasDigits;

   private PhoneNumber2(String number) {
      raw = number == null ? "" : number;
      int i;
      int len = raw.length();
      // Skip leading blanks; a number whose first visible char is '-' is not treated as a number.
      for (i = 0; i < len; ++i) {
         char c = raw.charAt(i);
         if (c > ' ') {
            break;
         }
      }
      hasDigits = i < len && raw.charAt(i) != '-';
      String norm = raw;
      // Carrier codes are stripped only from numbers starting with "1", at most one, and only if
      // chars remain. When nothing is stripped, normalized is the same object as raw, which
      // matchLevel relies on.
      if (hasDigits && norm.length() > NANP_CODE.length() && norm.startsWith(NANP_CODE)) {
         for (String carrier : CARRIER_PREFIXES) {
            if (norm.length() > carrier.length() && norm.startsWith(carrier)) {
               norm = norm.substring(carrier.length());
               break;
            }
         }
      }
      normalized = norm;
      String nation = norm;
      int prefix;
      String[] codes;
      // Needs '+' plus at least three chars so charAt(1) and charAt(2) exist. Example:
      // "+8613800138000" looks up row 8, slot 7 = {"86"}, so prefix is 3 and national is
      // "13800138000".
      if (hasDigits && nation.length() >= 4 && nation.startsWith("+")) {
         prefix = 0;
         // Find out country code and truncate for easy matching.
         // Try the first two digits, then the first digit alone.
         int firstDigit = nation.charAt(1);
         if (firstDigit >= '0' && firstDigit <= '9') {
            int secondDigit = nation.charAt(2);
            if (secondDigit >= '0' && secondDigit <= '9') {
               codes = COUNTRY_PREFIXES[firstDigit - '0'][secondDigit - '0' + 1];
               // Try this region code (following the "+")
               for (i = codes.length - 1; i >= 0; --i) {
                  if (nation.startsWith(codes[i], 1)) {
                     prefix = codes[i].length() + 1;
                     break;
                  }
               }
            }
            // If no code matched but first char is numeric, try with this first char.
            if (prefix == 0) {
               // Example: "+12025550123" finds nothing in slot 3, falls back to {"1"}, and
               // national becomes "2025550123".
               codes = COUNTRY_PREFIXES[firstDigit - '0'][0];
               // Try this country code first char
               for (i = codes.length - 1; i >= 0; --i) {
                  if (nation.startsWith(codes[i], 1)) {
                     prefix = codes[i].length() + 1;
                     break;
                  }
               }
            }
         }
         // We can truncate after including the added prefix.
         if (prefix > 0) {
            nation = nation.substring(prefix);
         }
      }
      national = nation;
      String match = raw;
      if (hasDigits) {
         match = "";
         // Up to MAX_DIGITS dialable chars, read backwards from the end of the number (before any pause).
         int pi = NumberUtils.findPauseIndex(nation);
         // pi is -1 for an empty national or one starting with a pause, and matchKey then stays
         // empty.
         if (pi >= 0) {
            // The key is built in reverse, e.g. "13800138000" gives "0008310". The char at pi is
            // taken even if it is not dialable.
            StringBuilder sb = new StringBuilder(MAX_DIGITS);
            sb.append(nation.charAt(pi));
            for (; pi > 0 && sb.length() < MAX_DIGITS; --pi) {
               char t = nation.charAt(pi - 1);
               if (PhoneNumberUtils.isDialable(t)) {
                  sb.append(t);
               }
            }
            match = sb.toString();
         }
      }
      matchKey = match;
   }

   public static final int EXACT_MATCH = 1000;

   /**
    * The same object scores EXACT_MATCH. Otherwise the score is 1000 minus the length gap when
    * PhoneNumberUtils.compare accepts the pair, e.g. lengths 11 and 14 give 997.
    */
   private static int similarity(String a, String b) {
      if (a == b) {
         return EXACT_MATCH;
      }
      return !PhoneNumberUtils.compare(a, b) ? 0 : (EXACT_MATCH - Math.abs(a.length() - b.length()));
   }

   public static PhoneNumber2 parse(String phoneNumber) {
      return obtain(phoneNumber, false);
   }

   private static WeakHashMap<String, PhoneNumber2> CACHE = new WeakHashMap<String, PhoneNumber2>();

   /**
    * parse() only reads the cache. Entries vanish once the key string is no longer strongly
    * reachable. Two threads may each build an instance, and the later put wins.
    */
   private static PhoneNumber2 obtain(String phoneNumber, boolean isAddToCache) {
      if (phoneNumber == null) {
         phoneNumber = "";
      }
      PhoneNumber2 entry = null;
      synchronized (CACHE) {
         entry = CACHE.get(phoneNumber);
      }
      if (entry == null) {
         entry = new PhoneNumber2(isAddToCache ? new String(phoneNumber) : phoneNumber);
         if (isAddToCache) {
            synchronized (CACHE) {
               CACHE.put(phoneNumber, entry);
            }
         }
      }
      return entry;
   }

   public static PhoneNumber2 parseCached(String phoneNumber) {
      return obtain(phoneNumber, true);
   }

   /**
    * Either side without digits scores 0. Strict mode also requires equal matchKeys.
    */
   public int matchLevel(PhoneNumber2 that, boolean isStrict) {
      int ret = 0;

      if (this.hasDigits && that.hasDigits) {
         if (this == that) {
            ret = EXACT_MATCH;
         } else if (!isStrict || this.matchKey.equals(that.matchKey)) {
            ret = similarity(this.raw, that.raw);
            // Reference checks: raw != normalized only when a carrier code was stripped.
            if (ret == 0 && (this.raw != this.normalized || that.raw != that.normalized)) {
               // If no exact match is found, trying to match the normalized
               // numbers.
               ret = similarity(this.normalized, that.normalized);
            }
            // National forms are compared only when exactly one side had a country code removed.
            if (ret == 0 && (this.national == this.normalized || that.national == that.normalized)
                  && (this.national != this.normalized || that.national != that.normalized)) {
               // If no exact match is found, trying to match the numbers
               // without country code.
               ret = similarity(this.national, that.national);
            }
         }
      }
      return ret;
   }

   public boolean isMatch(PhoneNumber2 that) {
      return matchLevel(that, true) != 0 ? true : false;
   }

   @Override
   public boolean equals(Object other) {
      return this == other ? true
            : (other instanceof PhoneNumber2 ? (this.raw.equals(((PhoneNumber2) other).raw)) : false);
   }

   @Override
   public int hashCode() {
      return this.raw.hashCode();
   }

   @Override
   public String toString() {
      return this.raw;
   }
}
