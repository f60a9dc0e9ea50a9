package garvorio;

public enum FieldType {
    TYPE_STRING, TYPE_BOOLEAN;

    public static void checkValueType(FieldType type, Object value) {
        boolean ok = type == TYPE_STRING ? value instanceof String : value instanceof Boolean;
        if (!ok) {
            throw new IllegalArgumentException("expected " + type + ", got " + value);
        }
    }
}
