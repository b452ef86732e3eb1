// Stand-in for xUtils 3 (org.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a request with HttpURLConnection on a background thread, then delivers the answer text
 * (onSuccess, or onError for a failure or a non-2xx status) and onFinished on the main looper.
 */
public class HttpManager {
    HttpManager() {
    }

    /**
     * This returns void and never calls onCancelled, unlike xUtils 3, whose post returns a
     * Callback.Cancelable; each call also starts its own thread instead of using the library's
     * executor.
     */
    public void post(final RequestParams params, final Callback.CommonCallback<String> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Throwable failure = null;
                try {
                    body = send(params);
                } catch (Throwable t) {
                    failure = t;
                }
                final String result = body;
                final Throwable error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (error == null) {
                                callback.onSuccess(result);
                            } else {
                                callback.onError(error, false);
                            }
                        } catch (Throwable t) {
                            callback.onError(t, true);
                        } finally {
                            callback.onFinished();
                        }
                    }
                });
            }
        }, "xutils-http").start();
    }

    private static String send(RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.getUri()).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            if (params.isMultipart()) {
                String boundary = "xutils" + Long.toHexString(System.nanoTime());
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream out = conn.getOutputStream();
                for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
                    File f = part.getValue();
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                            + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes("UTF-8"));
                    InputStream in = new FileInputStream(f);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                out.close();
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The body is sent empty here, whereas xUtils 3 writes the body parameters added
                // to RequestParams.
                conn.getOutputStream().close();
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    copy(in, text);
                } finally {
                    in.close();
                }
            }
            String body = text.toString("UTF-8");
            if (code < 200 || code >= 300) {
                // Failures arrive as a plain IOException with the status and body in its message,
                // whereas xUtils 3 raises an HttpException that carries the code.
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
