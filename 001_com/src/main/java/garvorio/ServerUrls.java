package garvorio;

/**
 * The engine's server addresses (setting): database update check, ad info, label-database check,
 * anti-spam achievements, anti-spam reports and the online phone label. Default: this machine's
 * replacement server.
 */
public class ServerUrls {
    public static String server = "http://127.0.0.1:8086/engine";
    public static String cuUrl = server + "/cu";
    public static String adInfoUrl = server + "/adinfo";
    public static String checkMissDbUrl = server + "/checkmissdb";
    public static String ACHIEVE_INFO_URL = server + "/achieve";
    public static String reportUrl = server + "/report";
    public static String labelUrl = server + "/label";

    /** Points every address at another base (tests: the replacement server's port). */
    public static void setServer(String base) {
        server = base;
        cuUrl = base + "/cu";
        adInfoUrl = base + "/adinfo";
        checkMissDbUrl = base + "/checkmissdb";
        ACHIEVE_INFO_URL = base + "/achieve";
        reportUrl = base + "/report";
        labelUrl = base + "/label";
    }
}
