/*
 * Stand-in for the caller-ID core's data update server (com.daltedex.smartdialer.update
 * .PhoneAttrUpdater): the attribution file's version check and the file it points at.
 *   GET /data/android/default/phoneattr/v4800/default/phone_attr.ver  {"version":N,"url":".../files/<file>"}
 *   GET /data/android/default/phoneattr/files/<name>  the file
 * Data, under <data dir>/phoneattr/:
 *   phone_attr.txt  lines "key=value": version (a number), file (the file's name in files/)
 *   files/          the attribution files (format: stubs/native/tengine.c)
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

final class PhoneAttrHandler implements HttpHandler {

    static final String PATH = "/data/android/default/phoneattr/";

    private final File dir;

    PhoneAttrHandler(File dataDir) {
        dir = new File(dataDir, "phoneattr");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            File release = new File(dir, "phone_attr.txt");
            if (path.equals(PATH + "v4800/default/phone_attr.ver") && release.isFile()) {
                Properties p = UpdateHandler.load(release);
                String host = ex.getRequestHeaders().getFirst("Host");
                WeatherHandler.send(ex, 200, "{\"version\":" + Integer.parseInt(p.getProperty("version", "0").trim())
                        + ",\"url\":" + CallerIdHandler.quote("http://" + host + PATH + "files/" + p.getProperty("file", "")) + "}");
            } else if (path.startsWith(PATH + "files/") && !path.contains("..")
                    && new File(dir, path.substring(PATH.length())).isFile()) {
                UpdateHandler.send(ex, 200, Files.readAllBytes(new File(dir, path.substring(PATH.length())).toPath()));
            } else {
                WeatherHandler.send(ex, 404, "not found");
            }
        } finally {
            ex.close();
        }
    }
}
