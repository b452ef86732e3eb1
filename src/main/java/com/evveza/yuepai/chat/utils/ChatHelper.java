/*
 * Forwards chat requests to BlacklistUtils.chatFriend, so the same self, blacklist and login
 * checks apply.
 */
package com.evveza.yuepai.chat.utils;

import android.app.Activity;

/** 私聊入口(计划详情页) */
public class ChatHelper {
    public static void chatFriend(Activity activity, String userName) {
        BlacklistUtils.chatFriend(activity, userName);
    }
}
