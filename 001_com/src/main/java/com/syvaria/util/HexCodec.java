/*
 * Converts byte arrays to uppercase hex strings and back, accepting either case on input, and
 * compares byte arrays or ranges of them. Decoding errors are printed and give null instead of
 * being thrown.
 */
package com.syvaria.util;

import java.util.Arrays;

public class HexCodec {
	/**
	 * Maps one hex digit to 0–15. Any other character throws.
	 */
	private static int hexValue(char hexChar) throws IllegalArgumentException {
		if (hexChar >= '0' && hexChar <= '9') {
			return hexChar - '0';
		} else if (hexChar >= 'A' && hexChar <= 'F') {
			return hexChar - 'A' + 10;
		} else if (hexChar >= 'a' && hexChar <= 'f') {
			return hexChar - 'a' + 10;
		} else {
			throw new IllegalArgumentException(String.format("invalid hex char: %c", hexChar));
		}
	}

	public static String toHex(byte[] bytes) {
		String hex = null;

		if (bytes != null) {
			StringBuilder sb = new StringBuilder(bytes.length * 2);

			for (byte b : bytes) {
				// Masking makes negative bytes 0–255: -1 becomes 255, so hi=15 and lo=15 give
				// "FF".
				int ui8 = b & 0xFF;
				int hi = ui8 / 16;
				int lo = ui8 % 16;

				sb.append((char)(hi < 10 ? '0' + hi : 'A' + hi - 10));
				sb.append((char)(lo < 10 ? '0' + lo : 'A' + lo - 10));
			}

			hex = sb.toString();
		}

		return hex;
	}

	/**
	 * No bounds are checked, so a range past either array's end throws. A len of zero or less
	 * returns true.
	 */
	public static boolean regionMatches(byte[] buf1, int off1, byte[] buf2, int off2, int len) {
		for (int i = 0; i < len; i++) {
			if (buf1[off1++] != buf2[off2++]) {
				return false;
			}
		}
		
		return true;
	}

	public static boolean arrayEquals(byte[] array1, byte[] array2) {
		return Arrays.equals(array1, array2);
	}
	
	public static byte[] fromHex(String hex) {
		byte[] bytes = null;	// bytes.length == (hex.length() + 1) / 2
		
		if (hex == null) {
			return bytes;
		}

		try {
			int len = hex.length();
			bytes = new byte[(len + 1) / 2];

			// an odd-length string is read as if it had a leading '0'
			for (int i = - len % 2; i < len; i += 2) {
				int hi = i >= 0 ? hexValue(hex.charAt(i)) : 0;
				int lo = hexValue(hex.charAt(i + 1));
				bytes[(i + 1) / 2] = (byte) (hi * 16 + lo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			bytes = null;
		}
		
		return bytes;
	}
}
