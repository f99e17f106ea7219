package com.beltara.hoood.network;

import android.content.Context;
import android.os.Build;

import com.beltara.hoood.BeltaraHoood;
import com.beltara.hoood.NotificationStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the Beltara Hoood server. The type says what is sent: 1 (tracker) and 2
 * (notification) are plain GETs of the given URL; 0 (user) and the activity codes are POSTs; the
 * other user changes (3, 4, 5, 6, 240) are PATCHes. Those carry a JSON body with the type, the
 * value, the user's token, the app and the api key, and the extra data if given.
 */
public class HttpRequest {

    /**
     * Host the code's URLs use. The system property "beltara.base.url" (for example
     * "http://127.0.0.1:8080") replaces it, so all requests to this host go to another server.
     */
    static final String DEFAULT_BASE_URL = "https://t.hoood.info";

    private final Context context;
    private final int type;
    private final String value;
    private final String url;
    private final ResponseCallback callback;
    private final JSONObject data;

    public HttpRequest(Context context, int type, String value, String url, ResponseCallback callback) {
        this(context, type, value, url, callback, null);
    }

    public HttpRequest(Context context, int type, String value, String url, ResponseCallback callback, JSONObject data) {
        this.context = context;
        this.type = type;
        this.value = value;
        this.url = url;
        this.callback = callback;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    /**
     * The URL the request goes to, with the default host replaced when "beltara.base.url" is set.
     */
    public String getUrl() {
        String baseUrl = System.getProperty("beltara.base.url");
        if (url != null && baseUrl != null && !baseUrl.isEmpty() && url.startsWith(DEFAULT_BASE_URL)) {
            return baseUrl + url.substring(DEFAULT_BASE_URL.length());
        }
        return url;
    }

    /**
     * "GET", "POST" or "PATCH".
     */
    public String getMethod() {
        switch (type) {
            case 1:
            case 2:
                return "GET";
            case 3:
            case 4:
            case 5:
            case 6:
            case 240:
                return "PATCH";
            default:
                return "POST";
        }
    }

    /**
     * The JSON body, or null for a GET.
     */
    public String getBody() throws JSONException {
        if ("GET".equals(getMethod())) {
            return null;
        }
        JSONObject body = new JSONObject();
        body.put("type", type);
        body.put("value", value == null ? "" : value);
        body.put("token", type == 0 && value != null ? value : NotificationStore.getToken());
        body.put("api_key", BeltaraHoood.getApiKey() == null ? "" : BeltaraHoood.getApiKey());
        if (context != null) {
            body.put("app_id", context.getPackageName());
        }
        body.put("platform", "android");
        body.put("os_version", Build.VERSION.RELEASE);
        if (data != null) {
            body.put("data", data);
        }
        return body.toString();
    }
}
