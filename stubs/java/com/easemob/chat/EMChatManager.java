// Stand-in for the Easemob chat SDK 2.x (a remote chat service that cannot be reached here): keeps the signed-in user and the conversations in memory, no network.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sign-in, conversations and event listeners. Callbacks run at once on the calling thread.
 * Sent messages are stored in the receiver's conversation; importMessage() delivers an incoming one.
 */
public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private volatile String currentUser;
    private volatile String currentUserNick;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Signs in; with no chat server to ask, any non-empty user name and password are accepted. */
    public void login(String user, String password, EMCallBack callback) {
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            if (callback != null) callback.onError(-1, "user name or password is empty");
            return;
        }
        currentUser = user;
        if (callback != null) callback.onSuccess();
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) listener.onConnected();
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** What the chat server does when it drops this device (e.g. the account signed in elsewhere): tells the listeners. */
    public void disconnect(int error) {
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) listener.onDisconnected(error);
    }

    public void logout() {
        currentUser = null;
        currentUserNick = null;
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        logout();
        if (callback != null) callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /** Conversations already live in memory: nothing to load. */
    public void loadAllConversations() {
    }

    public boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) return false;
        currentUserNick = nick;
        return true;
    }

    public String getCurrentUserNick() {
        return currentUserNick;
    }

    /** The conversation with a user, created empty when there is none yet. */
    public synchronized EMConversation getConversation(String userName) {
        EMConversation c = conversations.get(userName);
        if (c == null) {
            c = new EMConversation(userName);
            conversations.put(userName, c);
        }
        return c;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<String, EMConversation>(conversations);
    }

    public synchronized boolean deleteConversation(String userName) {
        return conversations.remove(userName) != null;
    }

    public synchronized int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : conversations.values()) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    public void sendMessage(EMMessage message) {
        sendMessage(message, null);
    }

    /** "Sends" a message: it is stored in the conversation with its receiver. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (message.getFrom() == null) message.setFrom(currentUser);
        getConversation(message.getTo()).addMessage(message);
        if (callback != null) callback.onSuccess();
    }

    /** Stores a message in its conversation (keyed by the other party); if notify, tells the listeners of a new message. */
    public void importMessage(EMMessage message, boolean notify) {
        boolean received = message.direct == EMMessage.Direct.RECEIVE;
        getConversation(received ? message.getFrom() : message.getTo()).addMessage(message);
        if (notify) fire(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
    }

    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, null);
    }

    /** Registers a listener for the given events (null: all of them). */
    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        listeners.put(listener, events == null ? null : Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    /** Hands an event to every listener registered for its kind. */
    public void fire(EMNotifierEvent event) {
        Map<EMEventListener, List<EMNotifierEvent.Event>> snapshot;
        synchronized (this) {
            snapshot = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>(listeners);
        }
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : snapshot.entrySet()) {
            if (e.getValue() == null || e.getValue().contains(event.getEvent())) {
                e.getKey().onEvent(event);
            }
        }
    }
}
