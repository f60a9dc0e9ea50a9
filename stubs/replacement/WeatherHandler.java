/*
 * Stand-in for the weather server (com.renralia.weather.update.WeatherApi): GET /weather?cities=id1,id2
 * answers {"id1":{...},"id2":{...}} with the weather of each city it holds; cities it does not
 * hold are left out.
 * Data, under <data dir>/weather/:
 *   <city id>.json  one city's weather as the app parses it:
 *                   {"c":{"c3":"<name>"},"f":{"f0":"yyyyMMddHHmm","f1":[{"fa":"<day code>",
 *                   "fb":"<night code>","fc":"<max>","fd":"<min>"},...]}}, the first f1 entry for
 *                   the day of f0, the next ones for the following days
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class WeatherHandler implements HttpHandler {

    static final String PATH = "/weather";

    private final File dir;

    WeatherHandler(File dataDir) {
        dir = new File(dataDir, "weather");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String cities = param(ex.getRequestURI().getRawQuery(), "cities");
            if (!"GET".equals(ex.getRequestMethod()) || cities == null) {
                send(ex, 400, "{}");
                return;
            }
            StringBuilder answer = new StringBuilder("{");
            for (String id : cities.split(",")) {
                File file = new File(dir, id + ".json");
                if (id.matches("[0-9A-Za-z]+") && file.isFile()) {
                    answer.append(answer.length() > 1 ? "," : "").append('"').append(id).append("\":")
                            .append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim());
                }
            }
            send(ex, 200, answer.append('}').toString());
        } finally {
            ex.close();
        }
    }

    static String param(String rawQuery, String name) throws IOException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
