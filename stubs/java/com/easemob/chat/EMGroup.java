// Stand-in for the Easemob chat SDK 2.x (a remote chat service that cannot be reached here): keeps the signed-in user and the conversations in memory, no network.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/** A chat group: id, name and member user names. */
public class EMGroup {
    private final String groupId;
    private String groupName;
    private final List<String> members = new ArrayList<String>();

    public EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    public synchronized void addMember(String userName) {
        if (!members.contains(userName)) members.add(userName);
    }
}
