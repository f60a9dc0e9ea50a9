/*
 * Performs the network work behind RequestWorker: it fetches a theme list, fetches text with
 * conditional and retry handling, posts a body, loads a bitmap from a URL or a file, and opens a
 * ranged download stream. One lazily created instance holds the Context and a shared HttpClient,
 * which only fetchThemeList uses. The other Apache-based methods build their own client for each
 * call through HttpUtils. Most failures come out as a SocketException or a null return, and
 * RequestWorker maps both to STATUS_FAILED.
 */
package com.renralia.appdownload.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Patterns;

import com.renralia.appdownload.c.RequestParams;
import com.renralia.appdownload.online.model.ThemeList;
import com.renralia.appdownload.online.parser.ThemeListParser;
import com.renralia.appdownload.virtual.ResponseParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;

public class OnlineServiceAgent {
	public static String TAG = "OnlineServiceAgent";
	private static final int TIMEOUT_MS = 20 * 1000;
	private HttpClient client;	
	protected Context context = null;
	private static OnlineServiceAgent instance;
	protected static final String EMPTY_STRING = "";

	private OnlineServiceAgent(Context context) {
		this.context = context;
		client = HttpUtils.createHttpClient();
	}

	/**
	 * Only the first call's Context is kept; later calls return the same instance whatever Context
	 * they pass.
	 */
	public static OnlineServiceAgent getInstance(Context context) {
		if (instance == null) {
			instance = new OnlineServiceAgent(context);
		}
		return instance;
	}

	/**
	 * Returns the parsed list, or null on a protocol error or on an I/O error that is not a
	 * socket, timeout or unknown-host failure. Those three, and any non-I/O exception, become a
	 * SocketException.
	 */
	public ThemeList fetchThemeList(String params) throws SocketException {
		String locale = Locale.getDefault().getLanguage();
    	String uri = "channels/themes/recommend?start=";
        uri = uri + params;
        uri = uri.concat("&locale=");
    	// Any default language other than en, such as fr, falls back to zh_CN. With params 20 and
    	// English the path is channels/themes/recommend?start=20&locale=en_US, and device
    	// parameters are appended after that.
    	if (locale != null && locale.equals("en")) {
            uri = uri.concat("en_US");
    	} else {
            uri = uri.concat("zh_CN");
    	}
        StringBuilder builder = new StringBuilder(uri);
        RequestParams.appendDeviceParams(context, builder, false);
        HttpGet request = (HttpGet) HttpUtils.buildRequest(context, builder.toString(), true);
        // Setting the read timeout on the request itself overrides the client's value for this
        // call.
        request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                new Integer(TIMEOUT_MS));
        InputStream responseStream = null;
        try {
            HttpResponse response = client.execute(request);
            responseStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    responseStream));
            String line = null;
            String serverResponse = EMPTY_STRING;
            // Lines are joined without their line breaks before parsing.
            while ((line = reader.readLine()) != null) {
                serverResponse += line;
            }
            return ThemeListParser.parse(serverResponse);
        } catch (ClientProtocolException e) {

        } catch (IOException ex) {
            if ((ex instanceof SocketException)
                    || (ex instanceof SocketTimeoutException)
                    || (ex instanceof UnknownHostException)) {
                throw (new SocketException(ex.getMessage()));
            }
        } catch (Exception ex) {
            throw (new SocketException(ex.getMessage()));
        } finally {
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
	}	
	
    /**
     * hack goes into the placeholder resolution. It starts false and only the single retry below
     * sets it to true, so at most two requests are made.
     */
    public String fetchText(String url, long lastModified, boolean hack)
            throws SocketException {
        if (url == null)
            return null;
        String requestUrl = RequestParams.getPlaceholderValue(context, url, true, hack);
        HttpGet request = (HttpGet) HttpUtils.buildRequest(context, requestUrl, true);
        request.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                new Integer(TIMEOUT_MS));
        request.addHeader("Accept-Encoding", "gzip, deflate");
        // A date is sent only for a positive timestamp; for example, 86400000 formats as Fri, 02
        // Jan 1970 00:00:00 GMT.
        if (lastModified > 0) {
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            request.addHeader("If-Modified-Since",
                    formatter.format(lastModified));
        }
        // Each call gets a fresh client, which the finally block shuts down, so a retry runs on
        // its own client.
        HttpClient client = HttpUtils.createHttpClient();
        InputStream responseStream = null;
        try {
            HttpResponse response = client.execute(request);
            StatusLine status = response.getStatusLine();
            // A 304 returns null, which RequestWorker reports as STATUS_FAILED with a null result.
            if (status != null && status.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return null;
            }
            // on 403 the request is repeated with the hack flag set
            if (status != null && status.getStatusCode() == HttpURLConnection.HTTP_FORBIDDEN) {
                return hack ? null : fetchText(url, lastModified, true);
            }
            HttpEntity entity = response.getEntity();
            responseStream = entity.getContent();
            Header contentEncoding = entity.getContentEncoding();
            String encoding = "";
            if (contentEncoding != null) {
                encoding = contentEncoding.getValue();
            }
            // Only a Content-Encoding that contains gzip is unzipped; any other body is read as it
            // arrives.
            boolean gzip = (encoding != null && encoding.indexOf("gzip") != -1);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            InputStream is = (gzip ? new GZIPInputStream(responseStream)
                    : responseStream);
            byte[] sBuffer = new byte[1024];
            int readSize = 0;
            while ((readSize = is.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readSize);
            }
            content.close();
            // The bytes become text in the platform default charset.
            String serverResponse = content.toString();
            // A body the parser flags as forbidden triggers the same one-time retry as a 403.
            if (ResponseParser.isForbidden(serverResponse)) {
                return hack ? null : fetchText(url, lastModified, true);
            } else {
                return serverResponse;
            }
        } catch (ClientProtocolException e) {
            throw (new SocketException(e.getMessage()));
        } catch (IOException ex) {
            if ((ex instanceof SocketException)
                    || (ex instanceof SocketTimeoutException)
                    || (ex instanceof UnknownHostException)) {
                throw (new SocketException(ex.getMessage()));
            }
            throw (new SocketException(ex.getMessage()));
        } catch (Exception ex) {
            throw (new SocketException(ex.getMessage()));
        } finally {
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                }
            }
            client.getConnectionManager().shutdown();
        }
    }	

    /**
     * Sends content as a UTF-8 POST body and returns the response lines joined without breaks, but
     * only on HTTP 200. Any other status or any exception yields null, so in practice the method
     * does not throw.
     */
    public String postData(String url, String content, long timeout, boolean post, boolean needGzip) throws SocketException {
        if (url == null)
            return null;
        HttpURLConnection conn = null;
        try {
            StringBuffer data = new StringBuffer();
            // A null content is appended as the text null.
            data.append(content);
            byte[] body = data.toString().getBytes("UTF-8");
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestProperty("Content-Type", "application/octet-stream;charset=UTF-8");//set request header
            conn.setRequestMethod("POST");
            // Content-Length is the byte count after UTF-8 encoding, not the character count; for
            // example, the two-character string aé is 3 bytes.
            conn.setRequestProperty("Content-Length", String.valueOf(body.length));
            conn.setConnectTimeout(50 * 1000);//50 seconds 
            conn.setDoInput(true);
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.flush();
            os.close();
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                StringBuffer response = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();
                return response.toString();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * A string that does not match Patterns.WEB_URL is read as a local file path. The request is
     * built first either way.
     */
    public Bitmap loadBitmap(String url) throws SocketException {
        if (url == null)
            return null;
        HttpGet request = (HttpGet) HttpUtils.buildRequest(context, url, true);
        HttpClient client = HttpUtils.createHttpClient();
        InputStream responseStream = null;
        try {
            if (!Patterns.WEB_URL.matcher(url).matches()) {
                responseStream = new FileInputStream(url);
            } else {
                responseStream = client.execute(request).getEntity().getContent();
            }
            // The image is decoded at full size (sample size 1) in RGB_565, two bytes per pixel.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;         	
            return BitmapFactory.decodeStream(responseStream, null, options);
        } catch (Throwable ex) {
            if ((ex instanceof SocketException)
                    || (ex instanceof SocketTimeoutException)) {
                throw (new SocketException(ex.getMessage()));
            }
        } finally {
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

	/**
	 * Resumes a download from the length DownloadManager2 already has stored and returns the raw
	 * body stream, which the caller must read and close.
	 */
	public InputStream openResumableStream(String id, String packageName, String url,
			DownloadManager2.ResultHolder receipt, DownloadManager2.DownloadTask task, long timeout) throws SocketException {
		if (url == null)
			return null;
		long downloadedLength = DownloadManager2.getInstance(context)
				.getDownloadedLength(id, packageName);
		HttpClient client = HttpUtils.createHttpClient();
		HttpGet request = (HttpGet) HttpUtils.buildRequest(context, url, true);
		try {
		// Asks for everything from the stored offset on; with 1048576 bytes stored, the header is
		// bytes=1048576-.
		request.addHeader("Range", "bytes=" + downloadedLength + "-");				
			HttpResponse response = client.execute(request);
			if (response != null) {
				StatusLine status = response.getStatusLine();
				Header lengthHeader = response.getFirstHeader("Content-Length");
				if (lengthHeader != null) {
				}
				// An error status shuts the client down and returns null. On success the client
				// stays open, because the returned stream reads through its connection.
				if (status != null && status.getStatusCode() >= 400) {
					client.getConnectionManager().shutdown();
					return null;
				}
				// 206 means the server honoured the Range header
				if (status != null && status.getStatusCode() == HttpURLConnection.HTTP_PARTIAL) {
					receipt.downloaded = true;
				}
				return response.getEntity().getContent();
			}
		} catch (Throwable ex) {
			if ((ex instanceof SocketException)
					|| (ex instanceof SocketTimeoutException)) {
				throw (new SocketException(ex.getMessage()));
			}
		}
		return null;
	}
}
