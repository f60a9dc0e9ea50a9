package garvorio;

import org.json.JSONObject;

/** A server reply is valid when responseHeader.status is 200. */
public class ResponseValidator {
    public static boolean isValid(JSONObject json) {
        JSONObject header = json == null ? null : json.optJSONObject("responseHeader");
        return header != null && header.optInt("status") == 200;
    }
}
