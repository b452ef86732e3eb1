/*
 * Wraps each path string in a File and keeps the order. Nothing is checked on disk, and a null
 * list throws.
 */
package com.evveza.yuepai.util;

import java.io.File;
import java.util.ArrayList;

public class ImageUtils {
    public static ArrayList<File> imgArray(ArrayList<String> paths) {
        ArrayList<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path));
        }
        return files;
    }
}
