package com.syvaria.util;

public class ReflectionUtils {
    /**
     * Reads a public static field, or returns null when it is missing or unreadable.
     */
    public static Object getFieldValue(Class<?> cls, String fieldName) {
        try {
            return cls.getField(fieldName).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
