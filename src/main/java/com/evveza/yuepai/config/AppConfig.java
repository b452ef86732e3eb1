/*
 * Holds a server-selection flag and a picture folder path under the public Pictures directory that
 * ends with a slash.
 */
package com.evveza.yuepai.config;

import android.os.Environment;

public class AppConfig {
    public static final boolean useReleaseServer = false;
    public static final String pictureDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getPath() + "/yuepai/";
}
