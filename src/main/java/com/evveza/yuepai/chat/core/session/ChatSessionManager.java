/*
 * Another way in to the single ChatHelper, returning the same object as ChatHelper.getInstance().
 */
package com.evveza.yuepai.chat.core.session;

import com.evveza.yuepai.chat.ChatHelper;

/** 当前聊天会话(登录用户、好友列表)：即 ChatHelper */
public class ChatSessionManager {
    public static ChatHelper getInstance() {
        return ChatHelper.getInstance();
    }
}
