/*
 * Sends gzip-compressed JSON reports over HTTP POST and returns the decoded response body. report
 * and reportWithRetries both go through sendWithRetry, which compresses the event once and calls
 * postData for each attempt. postData opens the connection via openConnection, writes the bytes
 * and hands off to readResponse. When requestHeader is 1, the stored etag is added to the URL and
 * a new one is saved from a 200 response. A 304 reply is returned as the literal string "304".
 * create() fixes the timeouts at 8 s for connecting and 20 s for reading.
 */
package garvorio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    private static final String TAG = "AdHttpUtils";

    private static boolean debug = EngineConfig.DEBUG; // 调试模式开关

    /**
     * 连接超时
     */
    private int connectTimeout = 8000;

    /**
     * 数据读取超时
     */
    private int readTimeout = 20000;

    private HttpUtils(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * 创建默认的httpUtil实例
     */
    public static HttpUtils create() {
        return new HttpUtils(8000, 20000);
    }


    /**
     * 发送数据
     * @return String
     * @throws IOException
     */
    public String postData(Context context, String urlStr, byte[] data, String charset, int requestHeader) throws IOException {
        // The body is declared as gzip here, so data must already be compressed, as sendWithRetry
        // does.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Encoding", "gzip");
        // With requestHeader 1 the etag is appended with "&", so urlStr is expected to already
        // carry a query string; any other value sends the URL unchanged.
        if(requestHeader == 1) {
            // 在url上增加etag
            urlStr += "&etag=" + AdDetectPrefs.getEtag(context);
        }
        HttpURLConnection conn = openConnection(context, urlStr, true, charset, headers);
        DataOutputStream os = null;
        try {
            os = new DataOutputStream(conn.getOutputStream());
            os.write(data);
            os.flush();
            // readResponse runs before finally, so the stream is fully read before the connection
            // is disconnected.
            return readResponse(context, conn, requestHeader);
        } catch (Exception e) {
            // Every failure, including runtime ones, reaches the caller as IOException, which
            // sendWithRetry treats as a retryable attempt.
            throw new IOException(e.toString());
        } finally {
            FileSizes.closeQuietly(os);
            if(conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 打开将请求发送到服务器的连接
     * @return HttpURLConnection
     * @throws IOException
     */
    private HttpURLConnection openConnection(Context context, String spec, boolean usePost, String charset,
                                             HashMap<String, String> headers) throws IOException {
        HttpURLConnection conn = NetworkUtils.openConnection(context, spec);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        // Asking for gzip or deflate is matched by the decompression step in readResponse.
        conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
        conn.setRequestProperty("Charset", charset);

        if (headers != null) {
            addHeaders(conn, headers);
        }

        // setDoOutput must be set before postData asks for the output stream.
        if (usePost) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
        } else {
            conn.setRequestMethod("GET");
        }

        return conn;
    }

    /**
     * 读取返回值
     * @return String
     * @throws IOException
     */
    private String readResponse(Context context, HttpURLConnection conn, int requestHeader) throws IOException {
        // getResponseCode sends the request if it has not gone yet, and the etag is only stored
        // from a 200 reply when requestHeader is 1.
        String contentEncoding = conn.getContentEncoding();
        int code = conn.getResponseCode();
        // 保存etag
        if(requestHeader == 1 && code == HttpURLConnection.HTTP_OK) {
            AdDetectPrefs.setEtag(context, conn.getHeaderField("Etag"));
        }

        if (debug) {
            EngineLog.debug(TAG, "response code: " + code + ", encoding: "
                    + contentEncoding + ", method: " + conn.getRequestMethod() + ", etag: " + conn.getHeaderField("Etag"));
        }

        // 304特殊处理
        if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
            // A 304 carries no body, so the sentinel string is returned without opening the input
            // stream.
            return "304";
        }

        InputStream is = null;
        try {
            is = conn.getInputStream();
        } catch (IllegalStateException e) {
            // 由下面的空值检查处理
        }

        if (is == null) {
            throw new IOException("HttpURLConnection.getInputStream() returned null");
        }

        // Decompression follows the server's Content-Encoding; with neither value, the raw stream
        // is read as is.
        if (contentEncoding != null && contentEncoding.contains("gzip")) {
            is = new GZIPInputStream(is);
        } else if (contentEncoding != null && contentEncoding.contains("deflate")) {
            is = new InflaterInputStream(is);
        }

        try {
            byte[] resp = StreamUtils.readFully(is);
            // Decoded with the platform default charset. The charset sent as the Charset header
            // plays no part here.
            return new String(resp);
        } finally {
            FileSizes.closeQuietly(is);
        }
    }

    /**
     * 添加头部信息
     */
    private void addHeaders(HttpURLConnection conn, HashMap<String, String> headers) {
        // addRequestProperty adds rather than replaces, so these headers sit beside the ones set
        // in openConnection.
        Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * 此方法可在客户端网络质量差的时候考虑，给定请求次数，失败时总共最多请求maxRetries次
     * @param maxRetries 最多请求次数
     * @return String
     */
    private String sendWithRetry(Context context, JSONObject event, String urlStr,
                                 int requestHeader, final int maxRetries) {
        String resBody = null;
        // An empty event or a compression failure returns null without any request being made.
        if (event.length() == 0) {
            return resBody;
        }
        byte[] reqData = null;
        int alreadyReqTime = 0; // 记录总的请求次数
        try {
            String reqBody = event.toString();
            try {
                reqData = HttpStreamUtil.gzipCompress(reqBody);
            } catch (IOException e) {
                return resBody;
            }
            // 第一次请求,当请求失败时重试
            while (alreadyReqTime < maxRetries) {
                alreadyReqTime++;
                try {
                    // 发送请求，并接收返回值
                    resBody = postData(context, urlStr, reqData, "utf-8", requestHeader);
                    if (!TextUtils.isEmpty(resBody) && !"304".equals(resBody)) {
                        // 从返回JSON中解析service结果
                        JSONObject jsonRoot = new JSONObject(resBody);
                        JSONObject jsonHeader = jsonRoot.getJSONObject("responseHeader");
                        int status = jsonHeader.optInt("status", -1);
                        if (status == 200) {
                            // 成功后返回
                            if (debug) {
                                Log.e(TAG, "=====Report success!=====" + resBody);
                            }
                            return resBody;
                        }
                    } else {
                        // 当返回值为空或状态码为304时，当前返回值为304
                        if (debug) {
                            Log.e(TAG, "!!!!!! resBody is null or service return 304 !!!!!!");
                        }
                        // An empty body or the "304" sentinel from readResponse is reported as
                        // "304" at once, with no retry.
                        return "304";
                    }
                } catch (IOException e) {
                    if (debug) {
                        Log.e(TAG, "Failed to execute report request,try again");
                    }
                } catch (JSONException e) {
                    if (debug) {
                        e.printStackTrace();
                    }
                }
                // 休眠后准备重试
                Thread.sleep(3000);
            }
            // 如果最终请求超过最大次数，还是失败，则输出日志
            if (debug) {
                Log.i(TAG, "Report event retry 3 times failed:" + event);
            }
        } catch (InterruptedException e) {
            if (debug) {
                Log.e(TAG, "Interrupted during retry report request");
            }
        }
        // Reached after all attempts fail or the wait is interrupted; this null differs from the
        // "304" returned for a not-modified reply.
        return null;
    }

    /**
     * 发送ad 上传的json数据, 只请求一次
     * @return String
     */
    public String report(Context context, JSONObject event, String urlStr,
                         int requestHeader) {
        // One attempt only, yet a failure still costs the 3 s sleep before null is returned.
        return sendWithRetry(context, event, urlStr, requestHeader, 1);
    }

    /**
     * 此方法可在客户端网络质量差的时候考虑，失败时总共最多请求3次
     * @return String
     */
    public String reportWithRetries(Context context, JSONObject event, String urlStr,
                                 int requestHeader) {
        return sendWithRetry(context, event, urlStr, requestHeader, 3);
    }
}
