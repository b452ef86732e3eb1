// Stand-in for the Easemob chat SDK 2.x: told when the chat connection comes up or is dropped.
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
