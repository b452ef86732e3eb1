/*
 * Holds one Universal Image Loader option set, built once, that caches images in memory and on
 * disk; each call returns that same object.
 */
package com.evveza.yuepai.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptionsHolder {
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static DisplayImageOptions getDisplayImageOptionsoptions() {
        return options;
    }
}
