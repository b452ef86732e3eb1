/*
 * On each broadcast, reads "is_login" from the owning LoggedFragment's prefs and calls its
 * refreshUserInfo only when the value is "1"; a missing key reads as "0" and nothing happens.
 */
package com.evveza.yuepai.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginStateReceiver extends BroadcastReceiver {
    final LoggedFragment owner;

    LoginStateReceiver(LoggedFragment frag) {
        owner = frag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String s = owner.prefs.getString("is_login", "0");
        if (!s.isEmpty() && s.equals("1")) {
            owner.refreshUserInfo();
        }
    }
}
