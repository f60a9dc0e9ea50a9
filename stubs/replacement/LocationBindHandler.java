/*
 * Stand-in for the location-binding server (remotelocation.service.UpLoadLocationService), all POSTs
 * of form fields, "num" being the phone's number (its push registration id):
 *   /remotelocation/serial  op=get: a new 6-digit bind serial for num (its old one is dropped), answered
 *                           as plain text; op=delete: drops num's serial. 400 without num.
 *   /remotelocation/upload  battery, lat, lon: the phone's low-battery or regular location report, kept.
 *   /remotelocation/notify  urlid: a pushed cloud-album image the phone has fetched, kept.
 * Data, under <data dir>/remotelocation/ (written by the server):
 *   serials.txt   num TAB serial, one line per phone with a valid serial
 *   uploads.txt   num TAB battery TAB lat TAB lon, one line per report
 *   notified.txt  num TAB urlid, one line per fetched image
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

final class LocationBindHandler implements HttpHandler {

    static final String PATH = "/remotelocation";

    private final File dir;
    private final SecureRandom random = new SecureRandom();

    LocationBindHandler(File dataDir) {
        dir = new File(dataDir, "remotelocation");
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String form = UpdateHandler.readText(ex.getRequestBody());
            String num = WeatherHandler.param(form, "num");
            if (num == null || num.isEmpty()) {
                WeatherHandler.send(ex, 400, "no num");
            } else if (path.equals(PATH + "/serial")) {
                List<String> serials = lines("serials.txt");
                serials.removeIf(line -> line.startsWith(num + "\t"));
                String serial = "";
                if ("get".equals(WeatherHandler.param(form, "op"))) {
                    serial = String.format("%06d", random.nextInt(1000000));
                    serials.add(num + "\t" + serial);
                }
                dir.mkdirs();
                Files.write(new File(dir, "serials.txt").toPath(), serials, StandardCharsets.UTF_8);
                WeatherHandler.send(ex, 200, serial);
            } else if (path.equals(PATH + "/upload")) {
                append("uploads.txt", num + "\t" + value(form, "battery") + "\t" + value(form, "lat") + "\t"
                        + value(form, "lon"));
                WeatherHandler.send(ex, 200, "ok");
            } else if (path.equals(PATH + "/notify")) {
                append("notified.txt", num + "\t" + value(form, "urlid"));
                WeatherHandler.send(ex, 200, "ok");
            } else {
                WeatherHandler.send(ex, 404, "");
            }
        } finally {
            ex.close();
        }
    }

    static String value(String form, String name) throws IOException {
        String v = WeatherHandler.param(form, name);
        return v == null ? "" : v;
    }

    private List<String> lines(String name) throws IOException {
        File f = new File(dir, name);
        return f.exists() ? new ArrayList<String>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
                : new ArrayList<String>();
    }

    private void append(String name, String line) throws IOException {
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), (line + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
