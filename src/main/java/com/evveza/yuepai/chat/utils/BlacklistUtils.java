/*
 * Collects the actions a page can take on another account: open a chat, send a friend request or
 * block the account. Each action first requires a non-null account id and a logged-in user, and
 * otherwise sends the user to the login screen. Chat and friend actions also refuse the user's own
 * account.
 */
package com.evveza.yuepai.chat.utils;

import android.app.Activity;
import android.content.Intent;

import com.easemob.chat.EMContactManager;
import com.evveza.yuepai.R;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.core.session.ChatSessionManager;
import com.evveza.yuepai.chat.ui.ChatActivity;
import com.evveza.yuepai.mine.activity.LoginActivity;
import com.evveza.yuepai.util.ToastUtil;

/** 私聊、加好友、加黑名单 */
public class BlacklistUtils {

    /** 打开与对方的聊天，自己和黑名单中的用户除外；未登录时去登录 */
    public static void chatFriend(Activity activity, String accountId) {
        if (accountId == null || !signedIn(activity)) return;
        if (accountId.equals(CUser.getInstance().getAccountId())) {
            ToastUtil.showShort(activity, activity.getString(R.string.Cant_chat_with_yourself));
        } else if (EMContactManager.getInstance().getBlackListUsernames().contains(accountId)) {
            ToastUtil.showShort(activity, "对方在你的黑名单中，不能聊天");
        } else {
            activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("userId", accountId));
        }
    }

    /**
     * Sends the friend request through the SDK and at once records the account in the local
     * contact list as a friend, without waiting for the other side. The stored entry holds only
     * the user name and the friend flag.
     */
    public static void addToContactList(Activity activity, String accountId) {
        if (accountId == null || !signedIn(activity)) return;
        if (accountId.equals(CUser.getInstance().getAccountId())) {
            ToastUtil.showShort(activity, "不能添加自己为好友");
            return;
        }
        EMContactManager.getInstance().addContact(accountId, "加个好友吧");
        CUser user = new CUser();
        user.setUsername(accountId);
        user.setIsFriend(true);
        ChatSessionManager.getInstance().getContactList().put(accountId, user);
        ToastUtil.showShort(activity, "已添加为好友");
    }

    /**
     * Returns the login state. When logged out, it also opens LoginActivity, so callers only need
     * to return.
     */
    private static boolean signedIn(Activity activity) {
        if (!CUser.getInstance().isLogged()) activity.startActivity(new Intent(activity, LoginActivity.class));
        return CUser.getInstance().isLogged();
    }

    public static void addToBlacklist(Activity activity, String accountId) {
        if (accountId == null || !signedIn(activity)) return;
        // Blocked ids are what chatFriend checks through getBlackListUsernames before opening a
        // chat.
        EMContactManager.getInstance().addUserToBlackList(accountId, false);
        ToastUtil.showShort(activity, "已加入黑名单");
    }
}
