/*
 * Stand-in for the caller-ID core's online service (com.daltedex.phoneservice.netservice
 * .NetServiceManager):
 *   GET  /callerid/query?numbers=<n1,n2,..>  {"result":[{"number":..,"name":..,"classify":..,
 *        "marked_count":..[, the members of its details.txt line]}]}, one entry per number it knows
 *        (numbers as the app normalizes them)
 *   POST /callerid/mark {"number":..,"name":..|"classify":..}  a user's mark: the number takes the
 *        name or class, and one more mark; {"result":true}
 *   POST /callerid/mark {"number":..,"unmark":true}  the user's marks of the number are taken back:
 *        its name and class are again those before them, and its count drops by as many
 *   POST /callerid/sms/report {"sender":..,"content":..,..}  a wrongly classed message, kept
 *   POST /callerid/activate {..}  {"cookie":"auth_token=<new token>; Path=/"}
 *   other /callerid/... requests (survey, call-log upload, grade) are taken: {"result":true}
 * Data, under <data dir>/callerid/:
 *   numbers.txt  one number a line, tab-separated: number, name, class, marked count (marks are
 *                written back here)
 *   details.txt  a number's extended detail, one a line: number, tab, the JSON members added to its
 *                entry ("services", "grades", "promotions", "ads", "survey")
 *   marks.txt    one user mark a line, tab-separated: number, the name and class it replaced
 *   sms_reports.txt  the reported messages, one JSON body a line
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CallerIdHandler implements HttpHandler {

    static final String PATH = "/callerid";

    private final File dir;

    CallerIdHandler(File dataDir) {
        dir = new File(dataDir, "callerid");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = UpdateHandler.readText(ex.getRequestBody());
            if (path.equals(PATH + "/query")) {
                String numbers = WeatherHandler.param(ex.getRequestURI().getRawQuery(), "numbers");
                WeatherHandler.send(ex, 200, query(numbers == null ? new String[0] : numbers.split(",")));
            } else if (path.equals(PATH + "/mark")) {
                mark(field(body, "number"), field(body, "name"), field(body, "classify"), body.contains("\"unmark\":true"));
                WeatherHandler.send(ex, 200, "{\"result\":true}");
            } else if (path.equals(PATH + "/sms/report")) {
                dir.mkdirs();
                Files.write(new File(dir, "sms_reports.txt").toPath(), (body + "\n").getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                WeatherHandler.send(ex, 200, "{\"result\":true}");
            } else if (path.equals(PATH + "/activate")) {
                WeatherHandler.send(ex, 200, "{\"cookie\":\"auth_token=" + UUID.randomUUID() + "; Path=/\"}");
            } else {
                WeatherHandler.send(ex, 200, "{\"result\":true}");
            }
        } finally {
            ex.close();
        }
    }

    /** A string member of a flat JSON object, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : null;
    }

    private synchronized List<String[]> records() throws IOException {
        List<String[]> records = new ArrayList<String[]>();
        File file = new File(dir, "numbers.txt");
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] r = line.split("\t", -1);
                if (r.length >= 4) {
                    records.add(r);
                }
            }
        }
        return records;
    }

    private String query(String[] numbers) throws IOException {
        StringBuilder out = new StringBuilder("{\"result\":[");
        String sep = "";
        for (String[] r : records()) {
            for (String number : numbers) {
                if (r[0].equals(number)) {
                    out.append(sep).append("{\"number\":").append(quote(r[0])).append(",\"name\":")
                            .append(r[1].isEmpty() ? "null" : quote(r[1])).append(",\"classify\":")
                            .append(r[2].isEmpty() ? "null" : quote(r[2])).append(",\"marked_count\":")
                            .append(Integer.parseInt(r[3])).append(details(r[0])).append('}');
                    sep = ",";
                }
            }
        }
        return out.append("]}").toString();
    }

    /** ",<members>" of the number's details.txt line, or "". */
    private String details(String number) throws IOException {
        File file = new File(dir, "details.txt");
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] d = line.split("\t", 2);
                String members = d.length == 2 ? d[1].trim() : "";
                if (d[0].equals(number) && members.length() > 2) {
                    return "," + members.substring(1, members.length() - 1);
                }
            }
        }
        return "";
    }

    private synchronized void mark(String number, String name, String classify, boolean unmark) throws IOException {
        if (number == null) {
            return;
        }
        List<String[]> records = records();
        String[] record = null;
        for (String[] r : records) {
            if (r[0].equals(number)) {
                record = r;
            }
        }
        if (record == null) {
            record = new String[]{number, "", "", "0"};
            records.add(record);
        }
        dir.mkdirs();
        File marks = new File(dir, "marks.txt");
        if (unmark) {
            StringBuilder kept = new StringBuilder();
            String[] before = null;
            int count = 0;
            for (String line : marks.exists() ? Files.readAllLines(marks.toPath(), StandardCharsets.UTF_8)
                    : new ArrayList<String>()) {
                String[] m = line.split("\t", -1);
                if (m[0].equals(number)) {
                    before = before == null ? m : before;
                    count++;
                } else {
                    kept.append(line).append('\n');
                }
            }
            if (before == null) {
                return;
            }
            Files.write(marks.toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
            record[1] = before[1];
            record[2] = before[2];
            record[3] = String.valueOf(Math.max(0, Integer.parseInt(record[3]) - count));
        } else {
            Files.write(marks.toPath(), (number + "\t" + record[1] + "\t" + record[2] + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            if (name != null) {
                record[1] = name;
            }
            if (classify != null) {
                record[2] = classify;
            }
            record[3] = String.valueOf(Integer.parseInt(record[3]) + 1);
        }
        StringBuilder text = new StringBuilder();
        for (String[] r : records) {
            text.append(String.join("\t", r)).append('\n');
        }
        Files.write(new File(dir, "numbers.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
