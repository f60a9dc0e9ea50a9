package garvorio;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 of a byte block as hex characters (lower case when asked). */
public class BytesCodec {
    public static char[] md5Hex(byte[] data, boolean lowerCase) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        String digits = lowerCase ? "0123456789abcdef" : "0123456789ABCDEF";
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[i * 2] = digits.charAt((digest[i] >> 4) & 0xf);
            out[i * 2 + 1] = digits.charAt(digest[i] & 0xf);
        }
        return out;
    }
}
