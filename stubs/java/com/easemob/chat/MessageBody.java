// Stand-in for the Easemob chat SDK 2.x (a remote chat service that cannot be reached here): state is kept in memory, no network.
package com.easemob.chat;

/** What a message carries. */
public abstract class MessageBody {
}
