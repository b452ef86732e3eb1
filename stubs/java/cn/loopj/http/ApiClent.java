// Stand-in for the app's own HTTP helper cn.loopj.http.ApiClent (missing from the sources), written on the served
// android-async-http 1.4.9: GETs a path of the app's server and hands the parsed JSON answer to a callback.
package cn.loopj.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Relative paths are resolved against BASE_URL. The client goes through the JVM's http.proxyHost/http.proxyPort
 * when they are set (android-async-http does not read them by itself). Answers arrive on the calling thread's
 * looper: onStart, then onSuccess(JSONObject or JSONArray) / onError (2xx but not JSON) / onFailure (no answer or
 * an HTTP error status), then onFinish.
 */
public class ApiClent {
    public static final String BASE_URL = "http://203.0.113.10/app/";

    private static AsyncHttpClient client;

    public interface ClientCallback {
        void onStart();

        void onFinish();

        void onSuccess(Object data);

        void onFailure(String message);

        void onError(String message);
    }

    public static synchronized AsyncHttpClient getClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(20000);
            String proxyHost = System.getProperty("http.proxyHost");
            if (proxyHost != null && !proxyHost.isEmpty()) {
                client.setProxy(proxyHost, Integer.getInteger("http.proxyPort", 80));
            }
        }
        return client;
    }

    public static String absoluteUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        while (path.startsWith("/")) path = path.substring(1);
        return BASE_URL + path;
    }

    public static void get(String path, RequestParams params, final ClientCallback callback) {
        getClient().get(absoluteUrl(path), params, new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                Object parsed = null;
                try {
                    parsed = new JSONTokener(body == null ? "" : body.trim()).nextValue();
                } catch (JSONException e) {
                    // not JSON: reported below
                }
                if (parsed instanceof JSONObject || parsed instanceof JSONArray) {
                    callback.onSuccess(parsed);
                } else {
                    callback.onError("unreadable answer: " + body);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                if (status > 0) {
                    callback.onFailure("HTTP " + status + (body == null || body.isEmpty() ? "" : ": " + body));
                } else {
                    callback.onFailure(error == null ? "no answer" : String.valueOf(error.getMessage()));
                }
            }
        });
    }
}
