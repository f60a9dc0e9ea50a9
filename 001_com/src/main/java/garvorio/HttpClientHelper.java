/*
 * Wraps one singleton Apache client with 60-second timeouts for simple GET calls. buildGetRequest
 * joins the caller's non-null parameters with the common query string from RequestParams. execute
 * runs a request only when NetworkUtils reports a network and returns the UTF-8 body of a 200
 * response, or null otherwise. execute is synchronized, so requests through this helper run one at
 * a time.
 */
package garvorio;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpClientHelper {
    private Context context;
    private static HttpClientHelper instance;
    /**
     * Static, but assigned in the private constructor, which getInstance runs only once.
     */
    private static DefaultHttpClient client;

    private static final boolean debug = EngineConfig.DEBUG;

    public static synchronized HttpClientHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClientHelper(context.getApplicationContext());
        }

        return instance;
    }

    private HttpClientHelper(Context context) {
        this.context = context;

        client = new DefaultHttpClient(createHttpParams());
    }

    public HttpGet buildGetRequest(String url, NameValuePair... params) {
        // Pairs with null values are dropped before URL-encoding; for example, a=1 and b=null give
        // "a=1&" followed by the common query, and with no pairs left the query starts with '&'.
        String fixedParams = URLEncodedUtils.format(filterNonNull(params), "UTF-8");
        String queryString = RequestParams.getQueryString(context);
        String queryParams = fixedParams + "&" + queryString;

        return new HttpGet(url + "?" + queryParams);
    }

    /**
     * Synchronized on the singleton, so concurrent callers wait for each other's requests.
     */
    public synchronized String execute(HttpRequestBase request) {

        String result = null;

        try {
            if (NetworkUtils.isNetworkAvailable(context)) {
                HttpResponse response = client.execute(request);
                int statuscode = response.getStatusLine().getStatusCode();
                // No network, a non-200 status and any exception all return null, so callers see
                // the same result for each.
                if (statuscode == HttpStatus.SC_OK) {
                    result = EntityUtils.toString(response.getEntity(), "UTF-8");
                }
            }
        } catch (Exception e) {
            if (debug) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private List<NameValuePair> filterNonNull(NameValuePair... params) {
        List<NameValuePair> filtered = new ArrayList<NameValuePair>();
        NameValuePair pair = null;
        for (int i = 0; i < params.length; i++) {
            pair = params[i];
            // Only the value is checked; the kept pairs stay in their given order.
            if (pair.getValue() != null) {
                filtered.add(pair);
            }
        }

        return filtered;
    }

    private static final HttpParams createHttpParams() {
        HttpParams params = new BasicHttpParams();
        // Connect and read timeouts are 60 seconds each, with an 8 KB socket buffer.
        HttpConnectionParams.setConnectionTimeout(params, 1000 * 60);
        HttpConnectionParams.setSoTimeout(params, 1000 * 60);
        HttpConnectionParams.setSocketBufferSize(params, 1024 * 8);

        return params;
    }
}
