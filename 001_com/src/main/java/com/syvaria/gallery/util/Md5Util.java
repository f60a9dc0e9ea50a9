package com.syvaria.gallery.util;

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
     char[] charArray = src.toCharArray();
     byte[] byteArray = new byte[charArray.length];

     // The cast keeps only the low 8 bits, so characters above U+00FF collide: U+0141 and 'A' both
     // become 0x41.
     for (int i = 0; i < charArray.length; i++)
      byteArray[i] = (byte) charArray[i];
     byte[] md5Bytes = md5.digest(byteArray);
     StringBuffer hexValue = new StringBuffer();
     for (int i = 0; i < md5Bytes.length; i++) {
      // The mask turns the signed byte into 0..255. Values below 16 get a leading zero, so the
      // result is always 32 hex digits.
      int val = ((int) md5Bytes[i]) & 0xff;
      if (val < 16)
       hexValue.append("0");
      hexValue.append(Integer.toHexString(val));
     }
     return hexValue.toString();
    }
}
