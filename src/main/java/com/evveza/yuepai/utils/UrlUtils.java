package com.evveza.yuepai.utils;

import java.nio.charset.StandardCharsets;

public class UrlUtils {
    /** Percent-encodes spaces and non-ASCII characters of a whole URL, keeping its delimiters. */
    public static String URLEncoder(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b > 32 && b < 127) {
                sb.append((char) b);
            } else {
                sb.append(String.format("%%%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
