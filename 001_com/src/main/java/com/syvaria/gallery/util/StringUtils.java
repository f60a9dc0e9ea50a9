/*
 * Static null-tolerant helpers for strings: emptiness checks, comparisons that order null first,
 * parsing with a fallback value, charset conversion, truncation, trimming of a repeated marker and
 * joining a collection. No helper keeps state, so each can be called on its own.
 */
package com.syvaria.gallery.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collection;

public class StringUtils {

	public static boolean isEmpty(final String s) {
		return (s == null) || (s.length() == 0);
	}

	public static String nullToEmpty(final String s) {
		return (s == null) ? "" : s;
	}

	public static String trimToNull(String s) {
		// TextUtils.isEmpty only tests length, so a string of spaces is trimmed to "" rather than
		// turned into null.
		return (TextUtils.isEmpty(s)) ? null : s.trim();
	}
	
	public static boolean equalsNullSafe(final String s1, final String s2) {
		return ((s1 == s2) || (s1 != null && s1.equals(s2)));
	}
	
	/**
	 * Yields the upper-cased first non-blank character when it is an ASCII letter, else "#": "
	 * bob" gives "B", while "1a", null and "  " give "#".
	 */
	public static String indexLetter(String s){
		String le = "#";
		if(s == null || s.trim().length() == 0){
			return le;
		}
		s = s.trim();
		le = s.substring(0, 1);
		char l = le.charAt(0);
		if ( (l>='A' && l<='Z') ||
			 (l>='a' && l<='z') ) {
			return le.toUpperCase();
		}
		
		return "#";
	}
	
	public static boolean equalsIgnoreCase(final String s1, final String s2) {
		return ((s1 == s2) || (s1 != null && s2 != null && s1.equalsIgnoreCase(s2)));
	}

	public static int compareStrings(String s1, String s2) {
		if (s1 == s2) return 0;
		// null sorts before any non-null string, and two nulls are equal through the identity
		// check.
		if (s1 == null) return -1;
		if (s2 == null) return 1;
		return s1.compareTo(s2);
	}

	public static int compareStringsIgnoreCase(String s1, String s2) {
		if (s1 == s2) return 0;
		if (s1 == null) return -1;
		if (s2 == null) return 1;
		return s1.compareToIgnoreCase(s2);
	}

	/**
	 * Any parse failure, including null or "12a", leaves the default, so parseInt("12a", 5)
	 * returns 5.
	 */
	public static int parseInt(final String s, final int defaultValue) {
		int result = defaultValue;
		try{
			result = Integer.parseInt(s);
		}catch(Exception e){
		}
		return result;
	}
	
	public static float parseFloat(final String s, final float defaultValue) {
		float result = defaultValue;
		try{
			result = Float.parseFloat(s);
		}catch(Exception e){
		}
		return result;
	}
	
	public static boolean parseBoolean(final String s, final boolean defaultValue) {
		boolean result = defaultValue;
		try{
			// Only null or empty uses the default; any other text except a case-insensitive "true"
			// parses as false.
			if(!StringUtils.isEmpty(s)){
				result = Boolean.parseBoolean(s);
			}
		}catch(Exception e){
			
		}
		return result;
	}

	public static double parseDouble(final String s, final double defaultValue) {
		double result = defaultValue;
		try{
			result = Double.parseDouble(s);
		}catch(Exception e){
		}
		return result;
	}
	
	public static long parseLong(final String s, final long defaultValue) {
		long result = defaultValue;
		try{
			result = Long.parseLong(s);
		}catch(Exception e){
		}
		return result;
	}
	
	public static String convertCharset(String text, String fcharset, String tcharset) {
		String resultString = null;
		if (text != null) {
			// An empty or null source charset returns the text unchanged; an unsupported charset
			// returns null.
			if (fcharset != null && fcharset.length() != 0) {
				try {
					return new String(text.getBytes(fcharset), tcharset);
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return resultString;
				}
			} else {
				resultString = text;
			}
		}
		return resultString;
	}

	public static boolean isNumeric(final String s) {
		boolean result = false;
        try{
    		if(!StringUtils.isEmpty(s)){
    			for (int i = 0; i < s.length(); i++) {
                    // Only ASCII digits pass, so a sign, a decimal point or an empty string gives
                    // false.
                    if (!(s.charAt(i) >= '0' && s.charAt(i) <= '9')) {
                        return result;
                    }
                }
    			result = true;
    		}
        }catch(Exception e){
        	
        }
        return result;
    }
	
	public static String truncateWithSuffix(String text, int length,
			String suffix) {
		String result = null;
		if (text == null) {
			return result;
		}
		if (text.length() > length) {
			// Keeps length - 1 characters before the suffix: ("abcdef", 4, "...") gives "abc...".
			result = text.substring(0, (length - 1)) + suffix;
		} else {
			result = text;
		}
		return result;
	}

	public static String stripPrefixAndSuffix(String line, String prefix) {
		if (line == null) {
			return null;
		}
		if ((line.length() == 0) || TextUtils.isEmpty(prefix)) {
			return line;
		}
		// The same string is cut once from the start and once from the end: ("*a*", "*") gives
		// "a".
		if (line.startsWith(prefix)) {
			line = line.substring(prefix.length());
		}
		if (line.endsWith(prefix)) {
			line = line.substring(0, line.length() - prefix.length());
		}
		return line;
	}

	public static <T> String join(Collection<T> collection, String separator) {
		if ((collection == null) || collection.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (T val : collection) {
			if (sb.length() != 0) {
				sb.append(separator);
			}
			sb.append(val);
		}
		return sb.toString();
	}

	
}
