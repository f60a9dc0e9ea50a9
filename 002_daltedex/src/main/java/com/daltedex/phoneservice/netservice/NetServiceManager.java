package com.daltedex.phoneservice.netservice;

import android.net.Uri;
import android.util.Log;

import com.daltedex.phoneservice.AbsCallerIdDetail;
import com.daltedex.phoneservice.AbsPhoneServiceAssist;
import com.daltedex.phoneservice.AbsSmsType;
import com.daltedex.phoneservice.PhoneService;
import com.daltedex.phoneservice.utils.PrefUtil;
import com.daltedex.smartdialer.communication.ICallLogData;
import com.daltedex.smartdialer.model.PhoneNumber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The core's online services: caller-ID lookup, marks, reports, uploads and activation. The
 * server is the host and port of the TEST_SERVER / TEST_SERVER_PORT settings; requests carry the
 * auth token of the cookie the activation stored. A request that fails returns null / false, so
 * the callers fall back to their offline answers.
 */
public class NetServiceManager {
    private static final String TAG = "NetServiceManager";
    static final String COOKIE_KEY = "phone_service_cookie";
    private static final int TIMEOUT = 5000;

    private String baseUrl() {
        AbsPhoneServiceAssist assist = PhoneService.getServiceAssist();
        return "http://" + assist.getTestServer() + ":" + assist.getTestServerPort();
    }

    private String token() {
        String cookie = PrefUtil.getKeyString(COOKIE_KEY, "");
        int begin = cookie == null ? -1 : cookie.indexOf("auth_token=");
        if (begin < 0) return "";
        begin += "auth_token=".length();
        int end = cookie.indexOf(';', begin);
        return cookie.substring(begin, end < 0 ? cookie.length() : end);
    }

    /** GET (body null) or POST of path; the answer's text, or null when the request failed. */
    private String request(String path, String body) {
        HttpURLConnection conn = null;
        try {
            String url = baseUrl() + path + (path.contains("?") ? "&" : "?") + "_token=" + Uri.encode(token());
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) > 0) out.write(buffer, 0, len);
            is.close();
            return out.toString("UTF-8");
        } catch (IOException | RuntimeException e) {
            // a RuntimeException too: the system refuses network use on the main thread
            Log.e(TAG, path + ": " + e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    String post(String path, String body) {
        return request(path, body);
    }

    /** Posts body; when the server can't be reached, keeps the request for the next round. */
    private boolean postOrKeep(String path, JSONObject body) {
        if (request(path, body.toString()) != null) return true;
        PostProcesser.add(path, body.toString());
        return false;
    }

    /**
     * One answer per number, in order (null for a number the server doesn't know); null when
     * the server can't be reached.
     */
    /** Numbers go to the server in the app's normalized form. */
    private static String normalize(String number) {
        String normalized = number == null ? "" : new PhoneNumber(number, true).getNormalized();
        return normalized.length() == 0 ? number : normalized;
    }

    public AbsCallerIdDetail[] queryCallerId(String[] asked, boolean forceUpdate) {
        String[] numbers = new String[asked.length];
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < asked.length; i++) {
            numbers[i] = normalize(asked[i]);
            if (joined.length() > 0) joined.append(',');
            joined.append(numbers[i]);
        }
        String answer = request("/callerid/query?numbers=" + Uri.encode(joined.toString())
                + "&force=" + forceUpdate, null);
        if (answer == null) return null;
        AbsCallerIdDetail[] details = new AbsCallerIdDetail[numbers.length];
        try {
            JSONArray result = new JSONObject(answer).optJSONArray("result");
            for (int i = 0; result != null && i < result.length(); i++) {
                JSONObject item = result.getJSONObject(i);
                for (int j = 0; j < numbers.length; j++) {
                    if (numbers[j].equals(item.optString("number"))) details[j] = new NetCallerIdDetail(item);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "bad caller-ID answer: " + e);
            return null;
        }
        return details;
    }

    private JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    public boolean markCallerClassify(String number, String classify) {
        return postOrKeep("/callerid/mark", json("number", normalize(number), "classify", classify));
    }

    public boolean markCallerName(String number, String name) {
        return postOrKeep("/callerid/mark", json("number", normalize(number), "name", name));
    }

    public boolean unMarkCaller(String number) {
        return postOrKeep("/callerid/mark", json("number", normalize(number), "unmark", true));
    }

    public boolean ugcSurveyResult(String number, String surveyId, String result, boolean addBlack) {
        return postOrKeep("/callerid/survey", json("number", normalize(number), "survey_id", surveyId,
                "result", result, "add_black", addBlack));
    }

    public boolean reportFaultySMS(String sender, String correctSender, String content, AbsSmsType type) {
        return postOrKeep("/callerid/sms/report", json("sender", sender, "correct_sender", correctSender,
                "content", content, "type", type == null ? AbsSmsType.TYPE_NORMAL : type.getType()));
    }

    public boolean uploadCalllog(List<ICallLogData> calllogs) {
        JSONArray list = new JSONArray();
        for (ICallLogData log : calllogs) {
            list.put(json("number", log.getNumber(), "name", log.getName(), "type", log.getType(),
                    "date", log.getDate(), "duration", log.getDuration()));
        }
        return postOrKeep("/callerid/calllog/upload", json("calllogs", list));
    }

    public boolean uploadCalllog(String number, String name, String comment, String magic, String mark,
                                 long callTime, long callDuration, long shareTime, boolean fromNet, boolean homeIn) {
        JSONArray list = new JSONArray();
        list.put(json("number", normalize(number), "name", name, "comment", comment, "magic", magic, "mark", mark,
                "date", callTime, "duration", callDuration, "share_time", shareTime, "from_net", fromNet,
                "home_in", homeIn));
        return postOrKeep("/callerid/calllog/upload", json("calllogs", list));
    }

    /** The server's grade answer, or null. */
    public JSONObject queryGrade(String type, JSONObject params) {
        String answer = request("/callerid/grade/query?type=" + Uri.encode(type), params.toString());
        try {
            return answer == null ? null : new JSONObject(answer);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Activates this install ("new", "upgrade", ...) in the background and keeps the cookie the
     * server hands out.
     */
    public void activate(String cmdFlag) {
        final JSONObject info = ActivationInfo.getActivationInfo();
        if (info == null) return;
        try {
            info.put("type", cmdFlag);
        } catch (JSONException e) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                String answer = request("/callerid/activate", info.toString());
                if (answer == null) return;
                try {
                    String cookie = new JSONObject(answer).optString("cookie", "");
                    if (cookie.length() > 0) PrefUtil.setKey(COOKIE_KEY, cookie);
                } catch (JSONException e) {
                    Log.e(TAG, "bad activation answer: " + e);
                }
            }
        }.start();
    }
}
