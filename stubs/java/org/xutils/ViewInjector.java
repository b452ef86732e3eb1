// Stand-in for xUtils 3 (org.xutils; not served by Maven Central): only the members this app calls, doing the real work.
package org.xutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View injection. The app's classes declare no injection annotations (@ContentView, @ViewInject,
 * @Event), so there is nothing to inject: the activity and view forms leave the object as it is,
 * and the fragment form returns null (no content layout), as xUtils does without @ContentView.
 */
public class ViewInjector {
    ViewInjector() {
    }

    public void inject(Activity activity) {
    }

    public void inject(Object handler, View view) {
    }

    public View inject(Object fragment, LayoutInflater inflater, ViewGroup container) {
        return null;
    }
}
