// Stand-in for xUtils 2 (com.lidroid.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package com.lidroid.xutils;

import android.app.Activity;

/**
 * View injection. The app declares no injection annotations (@ViewInject, @ContentView),
 * so there is nothing to set: the activity keeps the views it looks up itself.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static void inject(Activity activity) {
        org.xutils.x.view().inject(activity);
    }
}
