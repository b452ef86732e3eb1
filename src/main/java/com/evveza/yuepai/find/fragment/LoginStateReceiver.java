/*
 * Reacts to a broadcast by reading the stored "is_login" flag into the fragment's cacheKey: "1"
 * reloads local footprints, and any other value clears the list. Both paths then refresh the
 * empty-state view.
 */
package com.evveza.yuepai.find.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginStateReceiver extends BroadcastReceiver {
    final FootprintListFragment fragment;

    LoginStateReceiver(FootprintListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.cacheKey = fragment.prefs.getString("is_login", "0");

        if (!fragment.cacheKey.isEmpty() && fragment.cacheKey.equals("1")) {
            fragment.loadLocalFootprints();
            fragment.refreshEmptyState();
        } else {
            fragment.footprints.clear();
            fragment.refreshEmptyState();
        }
    }
}
