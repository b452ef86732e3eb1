/*
 * Delegates to BlacklistUtils.chatFriend, so its self, blacklist and login checks apply here as
 * well.
 */
package com.evveza.yuepai.chat.utils;

import android.app.Activity;

/** 旧版页面的私聊入口 */
public class EasemobIntegrateUtility {
    public static void chatFriend(Activity activity, String accountId) {
        BlacklistUtils.chatFriend(activity, accountId);
    }
}
