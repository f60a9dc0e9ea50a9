package garvorio;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/** The device fields the engine's requests carry: package, version, model, SDK, locale. */
public class RequestParams {
    public static JSONObject getDeviceParams(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("pkg", context.getPackageName());
            json.put("vc", ApkInfoReader.getVersionCode(context, context.getPackageName(), 0));
            json.put("model", Build.MODEL);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("locale", Locale.getDefault().toString());
        } catch (JSONException e) {
            // the keys are plain strings
        }
        return json;
    }

    public static String getQueryString(Context context) {
        try {
            return "pkg=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&vc=" + ApkInfoReader.getVersionCode(context, context.getPackageName(), 0)
                    + "&model=" + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8")
                    + "&sdk=" + Build.VERSION.SDK_INT
                    + "&locale=" + URLEncoder.encode(Locale.getDefault().toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
