// Stand-in for the Easemob chat SDK 2.x (a remote chat service that cannot be reached here): state is kept in memory, no network.
package com.easemob;

/** Receives the events EMChatManager fires. */
public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
