/*
 * Stores and reads float values in the private "public" preferences file; each call fetches that
 * file again through prefs.
 */
package com.evveza.yuepai.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("public", Context.MODE_PRIVATE);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        // apply writes to disk in the background, so getFloat sees the value at once but it may
        // not yet be saved.
        prefs(context).edit().putFloat(key, value).apply();
    }
}
