package com.evveza.yuepai.chat;

import com.evveza.yuepai.bean.CUser;

import java.util.Map;

/** 聊天好友列表(用户名 -> 用户)，由 ChatHelper 保存 */
public interface ChatContactStore {
    Map<String, CUser> getContactList();
}
