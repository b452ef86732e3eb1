// Stand-in for the Easemob chat SDK 2.x (a remote chat service that cannot be reached here): state is kept in memory, no network.
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The SDK's boot receiver: there is no chat service to start here, so it does nothing. */
public class StartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
