/*
 * Stand-in for the optimizer engine's servers (garvorio.ServerUrls, base http://127.0.0.1:8086/engine):
 *   POST /engine/cu          body "type=a,b": the newer databases it holds, as
 *                            {"responseHeader":{"status":200},"response":{"datas":[{type,url,md5,dt_v,db_v}]}}
 *   GET  /engine/files/NAME  a database file named there
 *   POST /engine/report      anti-spam events (a JSON array): appended as one line to reports.txt;
 *                            the answer carries achieve.json (if any) as "response"
 *   GET  /engine/achieve     achieve.json as "response"
 *   GET  /engine/label?..&p=NUMBER  the number's label: {"p","label","count","name"}
 *   GET  /engine/checkmissdb?mdbv=N..  the label patch (updates.txt type antispam_phonelabel) whose db
 *                            version is above N: {"url","size"} (url under files/)
 *   other paths (ad info), or no newer patch: status 404 inside the JSON header, so the engine keeps
 *   what it has.
 * Data, under <data dir>/engine/:
 *   updates.txt   one database a line: type TAB format version TAB db version TAB file name (in files/);
 *                 a label patch is a zip of one .json file: a header line {"tag":{..},"fromVersion",
 *                 "toVersion"}, then tab-separated number:label:count items
 *   files/        the database files
 *   labels.txt    number TAB label TAB count TAB business name (may be empty)
 *   achieve.json  {"msg_sum":..,"rank":{...}} as the report answer's "response"
 *   reports.txt   written: the received event batches
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

final class EngineHandler implements HttpHandler {

    static final String PATH = "/engine";

    private final File dir;

    EngineHandler(File dataDir) {
        dir = new File(dataDir, "engine");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(PATH.length());
            String query = ex.getRequestURI().getRawQuery();
            File patch;
            if (path.equals("/cu") && "POST".equals(ex.getRequestMethod())) {
                String body = UpdateHandler.readText(ex.getRequestBody());
                String types = body.startsWith("type=") ? body.substring(5).trim() : "";
                ok(ex, "{\"datas\":" + updates(ex, Arrays.asList(types.split(","))) + "}");
            } else if (path.startsWith("/files/") && path.indexOf("..") < 0) {
                File file = new File(dir, "files/" + path.substring(7));
                if (!file.isFile()) {
                    WeatherHandler.send(ex, 404, "");
                    return;
                }
                byte[] bytes = Files.readAllBytes(file.toPath());
                ex.sendResponseHeaders(200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            } else if (path.equals("/report") && "POST".equals(ex.getRequestMethod())) {
                String body = UpdateHandler.readText(ex.getRequestBody()).replace('\n', ' ');
                dir.mkdirs();
                Files.write(new File(dir, "reports.txt").toPath(), (body + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                ok(ex, achieve());
            } else if (path.equals("/achieve")) {
                ok(ex, achieve());
            } else if (path.equals("/label")) {
                String number = WeatherHandler.param(query, "p");
                String line = number == null ? null : find(new File(dir, "labels.txt"), number);
                if (line == null) {
                    WeatherHandler.send(ex, 200, "{\"responseHeader\":{\"status\":404}}");
                    return;
                }
                String[] f = (line + "\t\t\t").split("\t", -1);
                ok(ex, "{\"p\":" + CallerIdHandler.quote(f[0]) + ",\"label\":" + CallerIdHandler.quote(f[1]) + ",\"count\":"
                        + (f[2].isEmpty() ? "0" : f[2]) + (f[3].isEmpty() ? "" : ",\"name\":" + CallerIdHandler.quote(f[3])) + "}");
            } else if (path.equals("/checkmissdb") && (patch = labelPatch(WeatherHandler.param(query, "mdbv"))) != null) {
                ok(ex, "{\"url\":\"http://" + ex.getRequestHeaders().getFirst("Host") + PATH + "/files/"
                        + patch.getName() + "\",\"size\":" + patch.length() + "}");
            } else {
                WeatherHandler.send(ex, 200, "{\"responseHeader\":{\"status\":404}}");
            }
        } finally {
            ex.close();
        }
    }

    private String updates(HttpExchange ex, List<String> types) throws IOException {
        StringBuilder sb = new StringBuilder("[");
        File list = new File(dir, "updates.txt");
        if (list.isFile()) {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + PATH + "/files/";
            for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                File file = new File(dir, "files/" + (f.length > 3 ? f[3] : ""));
                if (f.length > 3 && types.contains(f[0]) && file.isFile()) {
                    sb.append(sb.length() > 1 ? "," : "").append("{\"type\":").append(CallerIdHandler.quote(f[0]))
                            .append(",\"url\":\"").append(base).append(f[3]).append("\",\"md5\":\"")
                            .append(md5(Files.readAllBytes(file.toPath()))).append("\",\"dt_v\":").append(f[1])
                            .append(",\"db_v\":").append(f[2]).append('}');
                }
            }
        }
        return sb.append(']').toString();
    }

    /** The label patch file listed in updates.txt with a db version above the client's; null if none. */
    private File labelPatch(String mdbv) throws IOException {
        File list = new File(dir, "updates.txt");
        if (list.isFile()) {
            for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                File file = new File(dir, "files/" + (f.length > 3 ? f[3] : ""));
                if (f.length > 3 && f[0].equals("antispam_phonelabel") && file.isFile()
                        && Integer.parseInt(f[2]) > (mdbv == null ? 0 : Integer.parseInt(mdbv))) {
                    return file;
                }
            }
        }
        return null;
    }

    private String achieve() throws IOException {
        File file = new File(dir, "achieve.json");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "{}";
    }

    private static String find(File file, String number) throws IOException {
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith(number + "\t")) {
                    return line;
                }
            }
        }
        return null;
    }

    private static void ok(HttpExchange ex, String response) throws IOException {
        WeatherHandler.send(ex, 200, "{\"responseHeader\":{\"status\":200},\"response\":" + response + "}");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
