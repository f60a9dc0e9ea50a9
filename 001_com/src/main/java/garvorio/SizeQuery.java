/*
 * Looks up a remote size and URL with a GET request on a new thread for each call, and passes the
 * result to a SizeCallback on that thread. FetchThread builds and runs the request through the
 * HttpClientHelper singleton. parseResponse accepts the reply only when its responseHeader.status
 * is 200 and returns the inner response object.
 */
package garvorio;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SizeQuery {

    private Context context;
    public static SizeQuery instance;

    private static final boolean debug = EngineConfig.DEBUG;

    private SizeQuery(Context context) {
        this.context = context.getApplicationContext();
    }

    private SizeQuery() {

    }

    public static synchronized SizeQuery getInstance(Context context) {
        if (instance == null) {
            instance = new SizeQuery(context.getApplicationContext());
        }

        return instance;
    }

    public void fetchSize(String url, SizeCallback cb, BasicNameValuePair... params) {
        new FetchThread(url, cb, params).start();
    }

    class FetchThread extends Thread {
        private String url;
        private SizeCallback callback;
        private BasicNameValuePair[] params;

        public FetchThread(String url, SizeCallback cb, BasicNameValuePair... params) {
            this.url = url;
            this.callback = cb;
            this.params = params;
        }

        @Override
        public void run() {
            HttpClientHelper client = HttpClientHelper.getInstance(context);
            HttpGet request = client.buildGetRequest(url, params);

            String response = client.execute(request);

            JSONObject json = parseResponse(response);

            // These defaults reach the callback when the request or parsing fails, so a failed
            // lookup reports size 0.
            String path = "";
            int size = 0;

            if (json != null) {
                size = json.optInt("size");
                path = json.optString("url");
            }

            if (callback != null) {
                callback.onSizeResult(path, size);
            }
        }
    }

    public static JSONObject parseResponse(String response) {
        JSONObject result = null;

        // Null, empty or malformed text, a missing header, or a status other than 200 all give
        // null, as does a 200 reply whose "response" is not an object.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject respObj = new JSONObject(response);

                if (respObj.has("responseHeader")) {
                    JSONObject headerObj = respObj.getJSONObject("responseHeader");
                    int statuscode = headerObj.getInt("status");
                    if (statuscode == 200) {
                        result = respObj.optJSONObject("response");
                    }
                }
            } catch (JSONException e) {
                if (debug) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
