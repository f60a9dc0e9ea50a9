package garvorio;

/** Level and key of the engine's usage statistics (kept for the stats reports). */
public class LogConfig {
    public static int level = 0;
    public static String key;

    public static void setLevel(int value) {
        level = value;
    }

    public static void setKey(String value) {
        key = value;
    }
}
