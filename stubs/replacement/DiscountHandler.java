/*
 * Stand-in for the discount server of the visual keyboard (the core's "/discount/get_merchant/"):
 *   GET /discount/get_merchant/?city_id=<city>&caller_id=<number>  the merchants of that service
 *       number in that city: {"result":[{"title":..,"discount":..,"action":<page url>}]}
 *   GET /discount/page/<caller id>  a plain HTML page listing that number's merchants and discounts
 * Data, under <data dir>/discount/:
 *   merchants.txt  one merchant a line, tab-separated: city ("*" for every city), caller id, title,
 *                  discount, page url
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class DiscountHandler implements HttpHandler {

    static final String PATH = "/discount";

    private final File file;

    DiscountHandler(File dataDir) {
        file = new File(new File(dataDir, "discount"), "merchants.txt");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean page = path.startsWith(PATH + "/page/");
            if (!page && !path.startsWith(PATH + "/get_merchant")) {
                WeatherHandler.send(ex, 404, "");
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            String city = WeatherHandler.param(query, "city_id");
            String callerId = page ? path.substring((PATH + "/page/").length()) : WeatherHandler.param(query, "caller_id");
            StringBuilder out = new StringBuilder("{\"result\":[");
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
            String sep = "";
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    String[] m = line.split("\t", -1);
                    if (page && m.length >= 5 && m[1].equals(callerId)) {
                        html.append("<p>").append(m[2].replace("<", "&lt;")).append("：").append(m[3].replace("<", "&lt;")).append("</p>");
                    }
                    if (!page && m.length >= 5 && m[1].equals(callerId) && (m[0].equals("*") || m[0].equals(city))) {
                        out.append(sep).append("{\"title\":").append(CallerIdHandler.quote(m[2]))
                                .append(",\"discount\":").append(CallerIdHandler.quote(m[3]))
                                .append(",\"action\":").append(CallerIdHandler.quote(m[4])).append('}');
                        sep = ",";
                    }
                }
            }
            if (page) {
                byte[] body = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                UpdateHandler.send(ex, 200, body);
            } else {
                WeatherHandler.send(ex, 200, out.append("]}").toString());
            }
        } finally {
            ex.close();
        }
    }
}
