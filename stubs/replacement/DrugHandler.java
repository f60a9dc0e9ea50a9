/*
 * Stand-in for the drug-lookup server (com.renralia.jiankang.DrugQuery):
 *   GET /drugs/drug_list.php?namecn=<name>   the drugs whose name contains it, one entry per name with
 *       its makers: {"search_result_list":[{"namecn":..,"company":[{"company_name":..,"id":..}]}]}
 *   GET /drugs/drug_info.php?namecn_id=<id>  one drug: {"tb_namecn":..,"tb_refdrugcompanyname":..,
 *       "tb_gongneng":..,"tb_usage":..,"tb_contraindication":..,"tb_note":..,"tb_adr":..,
 *       "tb_drugattribute":..,"tb_unit":..}; 404 for an unknown id
 * Data, under <data dir>/drugs/:
 *   drugs.txt  one drug a line, tab-separated: id, name, company, function, usage, contraindication,
 *              note, adverse reactions, attribute, unit
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DrugHandler implements HttpHandler {

    static final String PATH = "/drugs";

    private static final String[] INFO_KEYS = { "tb_namecn", "tb_refdrugcompanyname", "tb_gongneng",
            "tb_usage", "tb_contraindication", "tb_note", "tb_adr", "tb_drugattribute", "tb_unit" };

    private final File file;

    DrugHandler(File dataDir) {
        file = new File(new File(dataDir, "drugs"), "drugs.txt");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            if (path.equals(PATH + "/drug_list.php")) {
                String name = WeatherHandler.param(query, "namecn");
                WeatherHandler.send(ex, 200, list(name == null ? "" : name));
            } else if (path.equals(PATH + "/drug_info.php")) {
                String[] drug = find(WeatherHandler.param(query, "namecn_id"));
                WeatherHandler.send(ex, drug == null ? 404 : 200, drug == null ? "{}" : info(drug));
            } else {
                WeatherHandler.send(ex, 404, "{}");
            }
        } finally {
            ex.close();
        }
    }

    private String list(String name) throws IOException {
        Map<String, List<String[]>> byName = new LinkedHashMap<String, List<String[]>>();
        for (String[] drug : drugs()) {
            if (!name.isEmpty() && drug[1].contains(name)) {
                if (!byName.containsKey(drug[1])) {
                    byName.put(drug[1], new ArrayList<String[]>());
                }
                byName.get(drug[1]).add(drug);
            }
        }
        StringBuilder out = new StringBuilder("{\"search_result_list\":[");
        String sep = "";
        for (Map.Entry<String, List<String[]>> entry : byName.entrySet()) {
            out.append(sep).append("{\"namecn\":").append(CallerIdHandler.quote(entry.getKey())).append(",\"company\":[");
            String sep2 = "";
            for (String[] drug : entry.getValue()) {
                out.append(sep2).append("{\"company_name\":").append(CallerIdHandler.quote(drug[2]))
                        .append(",\"id\":").append(CallerIdHandler.quote(drug[0])).append('}');
                sep2 = ",";
            }
            out.append("]}");
            sep = ",";
        }
        return out.append("]}").toString();
    }

    private String info(String[] drug) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < INFO_KEYS.length; i++) {
            out.append(i > 0 ? "," : "").append('"').append(INFO_KEYS[i]).append("\":").append(CallerIdHandler.quote(drug[i + 1]));
        }
        return out.append('}').toString();
    }

    private String[] find(String id) throws IOException {
        for (String[] drug : drugs()) {
            if (drug[0].equals(id)) {
                return drug;
            }
        }
        return null;
    }

    private List<String[]> drugs() throws IOException {
        List<String[]> result = new ArrayList<String[]>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t", -1);
                if (fields.length >= 10) {
                    result.add(fields);
                }
            }
        }
        return result;
    }
}
