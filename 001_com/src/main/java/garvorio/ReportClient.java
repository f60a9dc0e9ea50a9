package garvorio;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/** Posts a batch of report events (anti-spam, ad) to the report server; the server's JSON reply. */
public class ReportClient {
    public static class ReportException extends Exception {
        public ReportException(String message) {
            super(message);
        }
    }

    public static JSONObject report(Context context, JSONArray events) throws ReportException {
        String body = null;
        try {
            body = ConfigReader.post(context, ServerUrls.reportUrl, events.toString());
            return new JSONObject(body);
        } catch (IOException e) {
            throw new ReportException("no reply from " + ServerUrls.reportUrl + ": " + e.getMessage());
        } catch (JSONException e) {
            throw new ReportException("bad reply: " + body);
        }
    }
}
