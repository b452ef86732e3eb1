/*
 * Tints the activity's status bar with the app's main color resource.
 */
package com.evveza.yuepai.utils;

import android.app.Activity;

import com.evveza.yuepai.R;

public class StatusBarUtils {
    public static void compat(Activity activity) {
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.main));
    }
}
