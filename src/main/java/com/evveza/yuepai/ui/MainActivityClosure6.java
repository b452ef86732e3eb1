/*
 * Blacklist-sync callback: on success it saves the returned user names as the local blacklist
 * before telling listeners the sync succeeded; on error it only reports false.
 */
package com.evveza.yuepai.ui;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMContactManager;
import com.evveza.yuepai.chat.sdk.helper.ChatNotifierHolder;

import java.util.List;

final class MainActivityClosure6
    implements EMValueCallBack<List<String>>
{

    public void onError(int i, String s)
    {
        ChatNotifierHolder.getInstance().notifyBlackListSyncListener(false);
    }

    public void onSuccess(List<String> list)
    {
        EMContactManager.getInstance().saveBlackList(list);
        ChatNotifierHolder.getInstance().notifyBlackListSyncListener(true);
    }
}
