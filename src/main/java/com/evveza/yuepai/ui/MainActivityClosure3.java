/*
 * Runnable that passes the invite to MainActivity.access$4800 and then shows a long toast made of
 * the user's nick followed by a fixed text, with no request content.
 */
package com.evveza.yuepai.ui;

import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.domain.Invite;

class MainActivityClosure3
    implements Runnable
{

    final MainActivity activity;

    final Invite invite;

    final CUser user;

    MainActivityClosure3(MainActivity mainactivity, Invite invite1, CUser user1)
    {
        this.activity = mainactivity;
        invite = invite1;
        user = user1;
    }

    public void run()
    {
        MainActivity.access$4800(activity, invite);
        activity.showLong((new StringBuilder(String.valueOf(user.getNick()))).append("\u62D2\u7EDD\u4E86\u4F60\u7684\u597D\u53CB\u8BF7\u6C42").toString());
    }
}
