/*
 * Runnable that passes the invite to MainActivity.access$4800 and then shows a long toast made of
 * the user's nick, a fixed text and the request content.
 */
package com.evveza.yuepai.ui;

import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.domain.Invite;

class MainActivityClosure2
    implements Runnable
{

    final MainActivity activity;

    final CUser user;

    final Invite invite;

    final String content;

    MainActivityClosure2(MainActivity mainactivity, Invite invite1, CUser user1, String s)
    {
        this.activity = mainactivity;
        invite = invite1;
        user = user1;
        content = s;
    }

    public void run()
    {
        MainActivity.access$4800(activity, invite);
        // String.valueOf turns a null nick into the text "null" instead of throwing.
        activity.showLong((new StringBuilder(String.valueOf(user.getNick()))).append("\u8BF7\u6C42\u52A0\u4F60\u4E3A\u597D\u53CB:").append(content).toString());
    }
}
