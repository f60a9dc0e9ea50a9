/*
 * Helpers for reading and writing integer system settings and for computing an MD5 digest as
 * lowercase hex.
 */
package garvorio;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtils {

    public static boolean enabled = false;
    public static boolean verbose = false;

    public static int getSystemInt(Context context, String name) {
        // -1 is returned when the setting does not exist, the same value as a stored -1.
        int result = -1;
        try {
            result = Settings.System.getInt(context.getContentResolver(), name);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean putSystemInt(Context context, String name, int value) {
        // Returns putInt's success flag; writing system settings needs the platform's
        // write-settings permission.
        return Settings.System.putInt(context.getContentResolver(), name, value);
    }

    public static String md5(final String text) {
        String result = null;

        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            digest.update(text.getBytes());
            result = String.valueOf(toHexChars(digest.digest()));
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    private final static char hexDigits[] = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static char[] toHexChars(final byte[] b) {
        final int resultLen = b.length;
        // Two hex characters per byte, high nibble first; for example, byte 0xA5 becomes 'a' then
        // '5'.
        final char[] result = new char[resultLen << 1];
        int j = 0;
        for (int i = 0; i < resultLen; ++i) {
            // Masking with 0xf0 before the unsigned shift keeps negative bytes from sign-extending
            // into an index above 15.
            result[j++] = hexDigits[(b[i] & 0xf0) >>> 4];
            result[j++] = hexDigits[b[i] & 0xf];
        }

        return result;
    }
}
