/*
 * Holds the app download endpoint, a download folder on external storage and a request parameter
 * name.
 */
package com.evveza.yuepai.common;

import android.os.Environment;

public class AppConfig {
    private static final String BASE_URL = "http://203.0.113.10/app/";

    public static final String AppDownloadPath = BASE_URL + "appversion/download";
    /**
     * Computed once when the class loads, from the external storage root at that moment. The
     * trailing slash lets file names be appended directly.
     */
    public static final String DownloadFilePath = Environment.getExternalStorageDirectory().getPath() + "/yuepai/download/";
    public static final String paramName = "param";
}
