/*
 * Turns chat SDK data into display text: a user name into a nickname, and a message into its text.
 */
package com.evveza.yuepai.chat.utils;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.core.session.ChatSessionManager;

public class ChatUtils {

    /** 用户的昵称(自己或好友)，不知道时为用户名 */
    public static String getNickName(String username) {
        // The user's own name resolves to the current user record. Any other name, including null,
        // is looked up in the local contact list.
        CUser user = username != null && username.equals(CUser.getInstance().getAccountId())
                ? CUser.getInstance() : ChatSessionManager.getInstance().getContactList().get(username);
        return user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : username;
    }

    /** 消息的文字 */
    public static String getText(EMMessage message) {
        // Any body that is not a TextMessageBody shows the fixed placeholder "[消息]".
        return message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "[消息]";
    }
}
