// Stand-in for xUtils 3 (org.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package org.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request: the address, query string parameters, and file parts of the body. */
public class RequestParams {
    private final String uri;
    private final StringBuilder query = new StringBuilder();
    private final Map<String, File> files = new LinkedHashMap<>();
    private boolean multipart;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void addQueryStringParameter(String name, String value) {
        query.append('&').append(encode(name)).append('=').append(encode(value));
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }

    public void setMultipart(boolean multipart) {
        this.multipart = multipart;
    }

    /** The address with the query string parameters appended. */
    public String getUri() {
        return query.length() == 0 ? uri : uri + (uri.contains("?") ? "&" : "?") + query.substring(1);
    }

    /** Sent as multipart/form-data: asked for, or there are files to send. */
    public boolean isMultipart() {
        return multipart || !files.isEmpty();
    }

    public Map<String, File> getFileParams() {
        return files;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
