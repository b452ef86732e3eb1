/*
 * On each broadcast, reads "is_login" from the owning MineFragment's prefs and swaps the content
 * of the container R.id.id: loggedFragment when the value is "1", loginFragment otherwise,
 * including when the key is missing.
 */
package com.evveza.yuepai.mine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evveza.yuepai.R;

/**
 * 当用户登录的时候，登录状态改变的广播接收器
 */

class LoginSwitchReceiver extends BroadcastReceiver {
    final MineFragment owner;

    LoginSwitchReceiver(MineFragment frag){
        owner = frag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager, transaction and login flag are written back onto the owner's fields rather
        // than kept local, so the owner sees the latest values after each switch.
        owner.fragmentManager = owner.getFragmentManager();
        owner.transaction = owner.fragmentManager.beginTransaction();
        owner.isLogin = owner.prefs.getString("is_login", "0");
        if (!owner.isLogin.isEmpty() && owner.isLogin.equals("1")) {
            owner.transaction.replace(R.id.id, owner.loggedFragment);
            // commitAllowingStateLoss lets the swap go through even if the broadcast arrives after
            // the host has saved its state.
            owner.transaction.commitAllowingStateLoss();
        } else {
            owner.transaction.replace(R.id.id, owner.loginFragment);
            owner.transaction.commitAllowingStateLoss();
        }
    }
}
