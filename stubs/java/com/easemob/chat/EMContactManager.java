// Stand-in for the Easemob chat SDK 2.x (a remote chat service that cannot be reached here): keeps contacts and the blacklist in memory, no network.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Contacts and blacklist. With no other party to answer, a contact invitation (addContact)
 * counts as accepted at once.
 */
public class EMContactManager {
    private static final EMContactManager INSTANCE = new EMContactManager();

    private final Set<String> contacts = new LinkedHashSet<String>();
    private final Set<String> blackList = new LinkedHashSet<String>();

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    private EMContactListener contactListener;

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }

    /** What the chat server does when another user asks this one to be friends: tells the listener. */
    public void invitationFrom(String userName, String reason) {
        if (contactListener != null) contactListener.onContactInvited(userName, reason);
    }

    /** What the chat server does when another user turns this one's request down: tells the listener. */
    public void refusalFrom(String userName) {
        if (contactListener != null) contactListener.onContactRefused(userName);
    }

    public synchronized void addContact(String userName, String reason) {
        contacts.add(userName);
    }

    public synchronized void acceptInvitation(String userName) {
        contacts.add(userName);
    }

    /** Declines an invitation: nothing is kept. */
    public void refuseInvitation(String userName) {
    }

    public synchronized void deleteContact(String userName) {
        contacts.remove(userName);
    }

    public synchronized List<String> getContactUserNames() {
        return new ArrayList<String>(contacts);
    }

    public synchronized void saveBlackList(List<String> userNames) {
        blackList.clear();
        if (userNames != null) blackList.addAll(userNames);
    }

    public synchronized List<String> getBlackListUsernames() {
        return new ArrayList<String>(blackList);
    }

    /** There is no server: returns the blacklist kept here. */
    public List<String> getBlackListUsernamesFromServer() {
        return getBlackListUsernames();
    }

    public synchronized void addUserToBlackList(String userName, boolean both) {
        blackList.add(userName);
    }

    public synchronized void deleteUserFromBlackList(String userName) {
        blackList.remove(userName);
    }
}
