// Stand-in for the Easemob chat SDK 2.x: told of friend requests other users send and of refusals.
package com.easemob.chat;

public interface EMContactListener {
    void onContactInvited(String userName, String reason);

    void onContactRefused(String userName);
}
