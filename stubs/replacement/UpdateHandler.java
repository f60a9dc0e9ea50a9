/*
 * Stand-in for the update server (com.renralia.elauncher.upgrade.UpdateManager and the weather
 * database's DbUpdateManager): the version check POST at /softapi/update/newsoft.htm and the files
 * it points at, at /softapi/update/files/<name>.
 * Data, under <data dir>/update/:
 *   <swCode>.txt  the latest release of that software code (2222 the launcher, 222202 the city
 *                 database), lines "key=value" with the keys version, title, content, file
 *   files/        the packages named by "file"
 * The check answers {"success":1,"soft":{title,content,version,s_url}} for a known software code,
 * {"success":0} otherwise; the client compares the versions itself.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UpdateHandler implements HttpHandler {

    static final String PATH = "/softapi/update/";

    private final File dir;

    UpdateHandler(File dataDir) {
        dir = new File(dataDir, "update");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && path.equals(PATH + "newsoft.htm")) {
                send(ex, 200, check(ex).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && path.startsWith(PATH + "files/")) {
                String name = path.substring((PATH + "files/").length());
                File file = new File(new File(dir, "files"), name);
                if (name.contains("..") || !file.isFile()) {
                    send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                    send(ex, 200, Files.readAllBytes(file.toPath()));
                }
            } else {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** The body is the client's JSON: {"channelCode":..,"swCode":"2222","swId":2,"version":"1.0"}. */
    private String check(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("\"swCode\"\\s*:\\s*\"?([0-9A-Za-z_]+)").matcher(body);
        File release = m.find() ? new File(dir, m.group(1) + ".txt") : null;
        if (release == null || !release.isFile()) {
            return "{\"success\":0}";
        }
        Properties p = load(release);
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "{\"success\":1,\"soft\":{\"title\":" + CallerIdHandler.quote(p.getProperty("title", "")) + ",\"content\":"
                + CallerIdHandler.quote(p.getProperty("content", "")) + ",\"version\":" + CallerIdHandler.quote(p.getProperty("version", ""))
                + ",\"s_url\":" + CallerIdHandler.quote("http://" + host + PATH + "files/" + p.getProperty("file", "")) + "}}";
    }

    /** A release file's "key=value" lines. */
    static Properties load(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new java.io.FileInputStream(file)) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static String readText(InputStream in) throws IOException {
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
