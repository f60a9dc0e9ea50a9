/*
 * Null-tolerant equality, comparison and hashing helpers, plus a quiet close used by FileUtils2 to
 * release streams in finally blocks. The object comparisons order null before any non-null value
 * and treat two identical references, including two nulls, as equal.
 */
package com.syvaria.util;

import java.io.Closeable;
import java.util.Comparator;

public class ObjectUtils {
    /**
     * Accepts and discards any arguments. The body is empty.
     */
    public static void ignore(Object... objects) {
    }

    public static boolean equal(Object lhs, Object rhs) {
        return lhs == rhs || (lhs != null && lhs.equals(rhs));
    }

    /**
     * Null sorts first. For example, compare(null, "a") returns -1, and compare("a", null) returns
     * 1.
     */
    public static <T extends Comparable<T>> int compare(T lhs, T rhs) {
        return lhs == rhs ? 0 : (lhs == null ? -1 : (rhs == null ? 1 : lhs.compareTo(rhs)));
    }

    public static <T> int compare(T lhs, T rhs, Comparator<? super T> comparator) {
        return lhs == rhs ? 0 : (lhs == null ? -1 : (rhs == null ? 1 : comparator.compare(lhs, rhs)));
    }

    /**
     * Close exceptions are printed, not thrown, so a failing close in a finally block cannot hide
     * the method's result.
     */
    public static <T extends Closeable> void closeQuietly(T obj) {
        if(obj != null) {
            try {
                obj.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int toInt(boolean bval) {
        return bval ? 1 : 0;
    }

    public static boolean toBoolean(int ival) {
        return ival != 0;
    }

    public static int compareBoolean(boolean lhs, boolean rhs) {
        // Orders false before true: returns 1 for (true, false), -1 for (false, true) and 0 when
        // the two are equal.
        return toInt(lhs) - toInt(rhs);
    }

    public static int compare(byte lhs, byte rhs) {
        // Subtraction cannot overflow here because byte, char and short ranges fit in an int.
        return lhs - rhs;
    }

    public static int compare(char lhs, char rhs) {
        return lhs - rhs;
    }

    public static int compare(short lhs, short rhs) {
        return lhs - rhs;
    }

    public static int compare(int lhs, int rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    public static int compare(long lhs, long rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    public static int compare(float lhs, float rhs) {
        // When either value is NaN, both tests are false, so the result is 1.
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    public static int compare(double lhs, double rhs) {
        return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
    }

    public static int compareString(String lhs, String rhs, boolean caseSensitive) {
        return lhs == rhs ? 0 : (lhs == null ? -1 : (rhs == null ? 1 : caseSensitive ? lhs.compareTo(rhs) : lhs.compareToIgnoreCase(rhs)));
    }

    public static boolean equalString(String lhs, String rhs, boolean caseSensitive) {
        return lhs == rhs ? true : (lhs == null || rhs == null ? false : (caseSensitive ? lhs.equals(rhs) : lhs.equalsIgnoreCase(rhs)));
    }

    public static int hashCodeOf(Object obj) {
        return obj == null ? 0 : obj.hashCode();
    }

    /**
     * Seed 17, multiplied by 31 for each element. For example, a single null element gives 17*31+0
     * = 527, and a null or empty array gives 0.
     */
    public static int hashAll(Object... objects) {
        int hash = 17;

        if(objects != null && objects.length != 0) {
            for(Object obj : objects) {
                hash = hash * 31 + hashCodeOf(obj);
            }
        } else {
            hash = 0;
        }

        return hash;
    }
}
