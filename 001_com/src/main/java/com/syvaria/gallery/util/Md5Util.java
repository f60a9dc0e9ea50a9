/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters, or
 * an empty string if MD5 is unavailable.
 */
package com.syvaria.gallery.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Util {

    public static String md5Hex(String src){
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
     // UTF-8 keeps every bit of each character, so characters above U+00FF stay distinct.
     byte[] byteArray = src.getBytes(StandardCharsets.UTF_8);
     byte[] md5Bytes = md5.digest(byteArray);
     StringBuffer hexValue = new StringBuffer();
     for (int i = 0; i < md5Bytes.length; i++) {
      // Masking gives 0..255, and values below 16 get a leading zero, so byte 0x0a becomes "0a"
      // and every byte adds two digits.
      int val = ((int) md5Bytes[i]) & 0xff;
      if (val < 16)
       hexValue.append("0");
      hexValue.append(Integer.toHexString(val));
     }
     return hexValue.toString();
    }
}
