/*
 * Completes a chat login. On success it stores the user name and password in the application
 * singleton, loads groups and conversations, initializes chat data and user info, and then
 * confirms on the UI thread. If any loading step throws, the chat session is logged out and a
 * failure toast is shown instead. On error the SDK message is logged and appended to a localized
 * failure toast.
 */
package com.evveza.yuepai.ui;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.evveza.yuepai.R;
import com.evveza.yuepai.base.BaseApp;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.ChatHelper;

class MainActivityClosure19
    implements EMCallBack
{

    final MainActivity activity;

    MainActivityClosure19(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }

    /**
     * s is final so the anonymous Runnable can read it.
     */
    public void onError(int i, final String s)
    {
        Log.e("MainActivity", s);
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                activity.showToast(activity.getString(R.string.Login_failed) + s);
            }
        });
    }

    public void onProgress(int i, String s)
    {
    }

    public void onSuccess()
    {
        BaseApp.getInstance().setUserName(activity.userName);
        BaseApp.getInstance().setPassword(activity.password);

        try
        {
            // Groups and conversations are both loaded before initChatData runs, and a throw from
            // any of the three lands in the catch below.
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
            activity.initChatData();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    ChatHelper.getInstance().logout(true, null);
                    activity.showToast(activity.getString(R.string.login_failure_failed));
                }
            });
            // Returning here skips the nick update, initUserInfo and the success message after a
            // failed load.
            return;
        }
        // A failed nickname update is only logged; the login still goes on to initUserInfo and the
        // success message.
        if (!EMChatManager.getInstance().updateCurrentUserNick(CUser.getInstance().getNick()))
            Log.e("MainActivity", "update current user nick fail");
        activity.initUserInfo();
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                activity.showShort("\u7EA6\u6D3E\u767B\u5F55\u6210\u529F");
            }
        });
    }

}
