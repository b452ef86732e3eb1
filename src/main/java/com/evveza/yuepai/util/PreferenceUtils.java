/*
 * Reads a string from the private "userInfo" preferences file, returning the default when the key
 * is absent.
 */
package com.evveza.yuepai.util;

import android.content.Context;

public class PreferenceUtils {
    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString(key, defValue);
    }
}
