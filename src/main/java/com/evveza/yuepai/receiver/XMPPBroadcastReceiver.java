/*
 * Routes system broadcasts: a connectivity change fans out to every registered NetChangeListener,
 * a shutdown broadcast stops the StartServiceReceiver service, and any other action starts that
 * service when both a stored user name and password are non-empty. Listeners share one static list
 * that callers add to and remove from directly.
 */
package com.evveza.yuepai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.easemob.chat.StartServiceReceiver;
import com.evveza.yuepai.util.LogUtil;
import com.evveza.yuepai.util.PreferenceUtils;

import java.util.ArrayList;

public class XMPPBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance sees the same listeners, which are called in insertion
     * order.
     */
    public static ArrayList<NetChangeListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.i("action = " + action);
        // Checked first, so a connectivity broadcast never triggers the credential-based service
        // start below.
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (listeners.size()>0)
                for (NetChangeListener listener : listeners) {
                    listener.onNetChange();
                }
        }
        else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
            LogUtil.d("System shutdown, stopping service.");
            context.stopService(new Intent(context, StartServiceReceiver.class));
        } else if (!TextUtils.isEmpty(PreferenceUtils.getString(context, "user_name", ""))
                && !TextUtils.isEmpty(PreferenceUtils.getString(context, "pass_words", ""))) {
            // Restart the chat service when stored login credentials exist
            Intent service = new Intent(context, StartServiceReceiver.class);
            service.setAction("com.evveza.yuepai.action.BOOT_COMPLETED");
            context.startService(service);
        }
    }

}
