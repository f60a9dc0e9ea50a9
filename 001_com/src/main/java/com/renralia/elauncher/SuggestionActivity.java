/*
 * Shows a feedback form with a content field, an email field and a send button whose clicks go to
 * a SuggestionSendListener built around this activity. A static helper posts a form-encoded body
 * to a URL and returns the response text, or null on failure. Instance helpers report whether a
 * network is up and read a stored bind number. The analytics agent is told of each resume and
 * pause.
 */
package com.renralia.elauncher;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renralia.haolauncher.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SuggestionActivity extends Activity {
    public static String KEY_CHANNEL_CODE = "channelCode";
    public static String KEY_SF_CODE = "sfCode";
    public static String KEY_CONTENT = "content";
    public static String KEY_SF_ID = "sfId";
    public static String KEY_SF_NAME = "sfName";
    public static String KEY_VERSION = "version";
    public static String KEY_APP_NAME = "appName";
    public static String KEY_SOFT_VERSION = "softVersion";
    public static String KEY_PHONE_MODE = "phoneMode";
    public static String KEY_CONTACT_NUM = "lianluoNum";
    public static String KEY_EMAIL = "email";
    private Button sendButton;
    EditText contentInput;
    EditText emailInput;
    /** The feedback server; a setting, pointed at the replacement server on this machine. */
    public String feedbackUrl = "http://127.0.0.1:8086/softapi/fb/fb.htm";
    /**
     * Filled from a string resource in onCreate and null before that.
     */
    private String versionName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_suggestion);
        sendButton = (Button) findViewById(R.id.send);
        contentInput = (EditText) findViewById(R.id.content);
        emailInput = (EditText) findViewById(R.id.email);

        // The listener field is set by its initializer when the activity is constructed, so it is
        // already non-null when attached here.
        sendButton.setOnClickListener(clickListener);
        versionName = getString(R.string.version_name);
    }

    private View.OnClickListener clickListener = new SuggestionSendListener(this);

    /**
     * Blocking call. It writes param as the request body and, on HTTP 200, reads the whole
     * response into memory. Any other status, a timeout or any exception (a null param fails at
     * getBytes) returns null, and finally always disconnects. Android rejects network I/O on the
     * main thread, so callers must run this on a worker thread.
     */
    public static String postRequest(String url, String param) {
        Log.d("dev", "postRequest.....");
        String result = null;
        HttpURLConnection conn = null;
        try {
            URL wwwUrl = new URL(url);
            conn = (HttpURLConnection) wwwUrl.openConnection();
            // A response that stalls more than 500 ms on a read throws, and the catch turns that
            // into a null result.
            conn.setReadTimeout(500);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Length and body both come from getBytes() in the platform default charset, so the
            // declared size matches the bytes written.
            conn.setRequestProperty("Content-Length", "" + param.getBytes().length);
            conn.setDefaultUseCaches(true);

            OutputStream os = conn.getOutputStream();
            try {
                os.write(param.getBytes());
            } finally {
                os.close();
            }

            int responseCode = conn.getResponseCode();
            Log.d("dev", "getResponseCode:" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());

                byte[] buf = new byte[1024];
                int off;
                try {
                    // read returns -1 at end of stream, which ends the loop; each pass appends
                    // only the off bytes actually read.
                    while ((off = bis.read(buf)) > 0) {
                        baos.write(buf, 0, off);
                    }
                } finally {
                    bis.close();
                }
                // Decoded with the platform default charset.
                result = baos.toString();

                baos.close();
            } else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * 判断当前是否有可用网络
     *
     * @param context
     * @return boolean
     */
    final boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();

        // With no active network the info is null; both that and a network that is not available
        // count as no network.
        if (info == null || !info.isAvailable()) {

            return false;

        } else {

            return true;

        }

    }

    final String getBindNumber() {
        SharedPreferences preferences = this.getSharedPreferences("bind_device_sucess", MODE_PRIVATE);
        // A single space is the default for a missing key. That default, like a stored value of
        // exactly one space, is replaced by "0000".
        String num = preferences.getString("hll_num", " ");
        if (num.equals(" ")) {
            num = "0000";
        }
        return num;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics agent sees when this screen starts and
        // stops being visible.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

}
