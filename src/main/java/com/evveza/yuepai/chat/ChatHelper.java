/*
 * Keeps the chat session for the whole process. It mirrors the chat account id and password in the
 * userInfo preferences and holds the contact map. On logout it clears the password, contacts, sync
 * flags and message notification. onInit must run before the setters can persist anything, because
 * save writes nothing while prefs is null. It inherits appContext, the sync flags and the notifier
 * from ChatNotifierHolder, whose getInstance returns this same object.
 */
package com.evveza.yuepai.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.sdk.helper.ChatNotifierHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天帮助类：聊天账号(HX id、密码，保存在 userInfo 中)、好友列表、登出。
 */
public class ChatHelper extends ChatNotifierHolder implements ChatContactStore {

    private static ChatHelper instance;
    private SharedPreferences prefs;
    private String hxId, password;
    private Map<String, CUser> contactList = new HashMap<String, CUser>();

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    /** 读出保存的聊天账号，有则像SDK的自动登录一样登录 */
    public void onInit(Context context) {
        appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Saved values win; the in-memory ones are used only when a key is absent.
        hxId = prefs.getString("hxId", hxId);
        password = prefs.getString("hxPassword", password);
        // Logs in only when both credentials exist and the SDK has no current user, so calling
        // onInit again does not start a second login.
        if (hxId != null && password != null && EMChatManager.getInstance().getCurrentUser() == null) {
            EMChatManager.getInstance().login(hxId, password, null);
        }
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        save("hxId", hxId);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        save("hxPassword", password);
    }

    private void save(String key, String value) {
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    @Override
    public Map<String, CUser> getContactList() {
        return contactList;
    }

    public void setContactList(Map<String, CUser> contactList) {
        // A null map becomes an empty one, so getContactList never returns null.
        this.contactList = contactList != null ? contactList : new HashMap<String, CUser>();
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMChatManager.getInstance().logout(unbindDeviceToken, null);
        // Only the password is cleared and hxId is kept, so the next onInit skips the automatic
        // login.
        setPassword(null);
        setContactList(null);
        contactsSynced = groupsSynced = false;
        getNotifier().reset();
        // The callback runs at once on the caller's thread, and only onSuccess is ever called
        // here.
        if (callback != null) callback.onSuccess();
    }
}
