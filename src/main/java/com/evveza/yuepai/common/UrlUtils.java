/*
 * Percent-encodes a string as UTF-8 for use in URL query values.
 */
package com.evveza.yuepai.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {
    public static String toURLEncoded(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so returning the raw string here is
            // not expected to happen.
            return str;
        }
    }
}
