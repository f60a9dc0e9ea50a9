/*
 * Static HTTP and connectivity helpers: getText fetches a URL as text through httpGet,
 * loadDrawable builds a Drawable from a URL's content, httpPost sends a form-encoded body and
 * reads the reply, and isNetworkConnected checks the active network. The helpers share no state,
 * and each call opens and releases its own client or connection. Error handling differs: httpGet
 * passes its failures to the caller, while loadDrawable and httpPost report URL and I/O failures
 * and return null.
 */
package com.renralia.elauncher.upgrade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkUtil2 {

	public static String getText(String url) throws Exception
	{
		// Decodes with UTF-8 when the response names no charset. A non-200 reply yields an empty
		// string, not null.
		return httpGet(url,"utf-8");
	}
	
	 public static Drawable loadDrawable(String url)
	    {
	        try
	        {
	        	InputStream is;
	            URL imageUrl = new URL(url);
	            is = (InputStream) imageUrl.getContent();
	            try {
	                return Drawable.createFromStream(is, "test");
	            } finally {
	                // Closing in finally releases the stream whether or not decoding succeeds.
	                // createFromStream returns null for data it cannot decode.
	                is.close();
	            }
	        }
	        catch (MalformedURLException e)
	        {
	            Log.e("update", e.getMessage());
	        }
	        catch (IOException e)
	        {
	        	Log.e("update", e.getMessage());
	        }
	        // Reached only after a logged malformed-URL or I/O failure.
	        return null;
	    }

	
	/**
	 * 发送 GET 请求
	 * @param url	HTTP地址
	 * @return 返回码为 200 时的响应文本，否则为空串
	 * @throws Exception
	 */
	public static String httpGet(String url,String codeSet) throws Exception {
		String src_url_data = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
		
			client.getParams().setParameter("http.useragent", "android");
			HttpParams params = client.getParams();
			// Timeouts are in milliseconds: 3 seconds to connect and 5 seconds waiting for data.
			HttpConnectionParams.setConnectionTimeout(params,3000);
			HttpConnectionParams.setSoTimeout(params,5000);
		    
			HttpGet get = new HttpGet();
			get.setHeader("Content-Type", "text/plain; charset=utf-8");
		  
			// The URI is parsed here, so a malformed url throws URISyntaxException. That is not an
			// IOException, so it skips the handlers below and reaches the caller.
			get.setURI(new URI(url));
			
			HttpResponse response = client.execute(get);
			int returnType = response.getStatusLine().getStatusCode();
			if (returnType == HttpStatus.SC_OK) {	
				// The charset comes from the response's Content-Type header. EntityUtils falls
				// back to codeSet when the header names none.
				src_url_data = EntityUtils.toString(response.getEntity(), codeSet);
				
			} 
		} catch (ClientProtocolException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			// Shutting down the connection manager releases the client's connections both on
			// success and when an exception leaves the try block.
			client.getConnectionManager().shutdown();
		}
		return src_url_data;
	}
    
    public static String httpPost(String urlStr, String content){
    	  
        String result = null;  
        HttpURLConnection conn = null;
        
        try {  
            URL url = new URL(urlStr);  
  
            conn = (HttpURLConnection) url.openConnection();  
            // Only the read timeout is set, so connecting uses the connection's default timeout.
            conn.setReadTimeout(3000);  
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");  
            // Content-Length and the written body both come from getBytes with the platform
            // default charset, so the declared length matches the bytes sent.
            conn.setRequestProperty("Content-Length", content.getBytes().length+"");  
  
            //请求post  
            conn.setDefaultUseCaches(true);  
            OutputStream outputStream = conn.getOutputStream();  
            byte[] data = content.getBytes();  
            outputStream.write(data);  
            outputStream.close();
  
            // getResponseCode blocks until the status line arrives. Any status other than 200
            // leaves result null.
            int responseCode = conn.getResponseCode();  
            Log.i("update", "getResponseCode:" + responseCode);  
            if (responseCode == 200) {  
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
                BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());  
  
                byte[] buf = new byte[1024];  
                int cnt = 0;  
                // read returns -1 at end of stream, and the loop also stops on a zero-length read.
                while ((cnt = inputStream.read(buf)) > 0) {  
                    byteArrayOutputStream.write(buf, 0, cnt);  
                }  
                // Decodes the collected bytes with the platform default charset.
                result = byteArrayOutputStream.toString();  
                inputStream.close();  
                byteArrayOutputStream.close();  
            }  
  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }  
      
        // Null on any non-200 status or any caught exception.
        return result; 
    }
	
	public static boolean isNetworkConnected(Context context) {  
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        // getActiveNetworkInfo returns null when no network is active, and that counts as
        // disconnected.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {  
        	Log.i("update", "The net was connected");
            return true;  
        }  
        Log.i("update", "The net was bad!");
        return false;  
    }
}
