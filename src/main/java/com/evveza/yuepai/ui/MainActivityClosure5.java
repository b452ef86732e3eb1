/*
 * Group-sync callback that reports the outcome to the group sync listeners. On success it releases
 * receiving events only if contacts have already synced, so events wait for both.
 */
package com.evveza.yuepai.ui;

import com.easemob.EMCallBack;
import com.evveza.yuepai.chat.sdk.helper.ChatNotifierHolder;

final class MainActivityClosure5
    implements EMCallBack
{

    public void onError(int i, String s)
    {
        ChatNotifierHolder.getInstance().noitifyGroupSyncListeners(false);
    }

    public void onProgress(int i, String s)
    {
    }

    public void onSuccess()
    {
        ChatNotifierHolder.getInstance().noitifyGroupSyncListeners(true);
        if(ChatNotifierHolder.getInstance().isContactsSyncedWithServer())
            ChatNotifierHolder.getInstance().notifyForRecevingEvents();
    }
}
