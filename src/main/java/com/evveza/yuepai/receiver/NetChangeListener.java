/*
 * Callback interface notified by XMPPBroadcastReceiver whenever network connectivity changes.
 */
package com.evveza.yuepai.receiver;

public interface NetChangeListener {
    void onNetChange();
}
