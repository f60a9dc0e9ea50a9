/*
 * Stand-in for the app market server (com.renralia.appdownload): the catalogue and report POSTs
 * at /market, and the icon and APK files at /market/files/<name>, with Range for resumed downloads.
 * Data, under <data dir>/market/:
 *   catalogue.txt  one app a line: "<ACID><TAB><app as a JSON object>", the object with the keys
 *                  name, ad, appid, version, apksize, packagename, classname, Apppic, Applink
 *                  (Apppic and Applink relative to files/ or full http:// addresses)
 *   files/         the icons and APKs
 *   reports.txt    written here: one line per download or install report received
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AppMarketHandler implements HttpHandler {

    static final String PATH = "/market";

    private final File dir;

    AppMarketHandler(File dataDir) {
        dir = new File(dataDir, "market");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.equals(PATH)) {
                answerPost(ex);
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith(PATH + "/files/")) {
                sendFile(ex, path.substring((PATH + "/files/").length()));
            } else {
                WeatherHandler.send(ex, 404, "not found");
            }
        } finally {
            ex.close();
        }
    }

    /** The body: {CommandID:15001,Version:"1.0.0",Body:{ACID:"..",AppId:..,[imei,imsi,]Down:d,Install:i}}. */
    private void answerPost(HttpExchange ex) throws IOException {
        String body = new String(UpdateHandler.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String acid = field(body, "ACID");
        String appId = field(body, "AppId");
        if (acid == null || appId == null) {
            WeatherHandler.send(ex, 200, "{\"RetCode\":1}");
            return;
        }
        if (appId.equals("0")) {
            WeatherHandler.send(ex, 200, catalogue(ex, acid));
            return;
        }
        String kind = "1".equals(field(body, "Install")) ? "install" : "1".equals(field(body, "Down")) ? "download" : null;
        if (kind == null) {
            WeatherHandler.send(ex, 200, "{\"RetCode\":1}");
            return;
        }
        synchronized (this) {
            dir.mkdirs();
            try (FileWriter w = new FileWriter(new File(dir, "reports.txt"), true)) {
                w.write(kind + " acid=" + acid + " appid=" + appId + " imei=" + field(body, "imei")
                        + " imsi=" + field(body, "imsi") + "\n");
            }
        }
        WeatherHandler.send(ex, 200, "{\"RetCode\":0}");
    }

    /** The apps of the catalogue under this ACID, in the reply shape the market parses. */
    private String catalogue(HttpExchange ex, String acid) throws IOException {
        StringBuilder list = new StringBuilder();
        File file = new File(dir, "catalogue.txt");
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                int tab = line.indexOf('\t');
                if (tab > 0 && line.substring(0, tab).trim().equals(acid)) {
                    list.append(list.length() == 0 ? "" : ",").append(line.substring(tab + 1).trim());
                }
            }
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "{\"RetCode\":0,\"Body\":{\"address\":\"http://" + host + PATH + "/files/\",\"ACID\":\"" + acid
                + "\",\"AppList\":[" + list + "]}}";
    }

    /** The whole file (200), or from the first byte of "Range: bytes=N-" on (206). */
    private void sendFile(HttpExchange ex, String name) throws IOException {
        File file = new File(new File(dir, "files"), name);
        if (name.contains("..") || !file.isFile()) {
            WeatherHandler.send(ex, 404, "not found");
            return;
        }
        long length = file.length();
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        boolean ranged = m != null && m.find();
        if (ranged) {
            from = Long.parseLong(m.group(1));
            if (from >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                WeatherHandler.send(ex, 416, "");
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(ranged ? 206 : 200, length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }

    /** A value of the hand-built body: ACID:"315310309" or Down:1. */
    private static String field(String body, String key) {
        Matcher m = Pattern.compile("\\b" + key + "\\s*:\\s*(\"([^\"]*)\"|[^,}\\s]+)").matcher(body);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }
}
