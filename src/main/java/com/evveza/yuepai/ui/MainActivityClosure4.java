/*
 * Callback for the contact fetch. On success it parses the response as a JSON array of users, then
 * caches each one, marks it as a friend and stores it in the database. It hands the full map,
 * which always includes an "item_groups" entry, to ChatHelper, flags contacts as synced and
 * notifies listeners. Receiving events are released only once groups are synced too. On error or
 * failure it calls asyncFetchContactsFromYuepai again and shows a short message.
 */
package com.evveza.yuepai.ui;

import cn.loopj.http.ApiClent;

import com.evveza.yuepai.R;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.ChatHelper;
import com.evveza.yuepai.chat.sdk.helper.ChatNotifierHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MainActivityClosure4
    implements ApiClent.ClientCallback
{

    final MainActivity activity;

    MainActivityClosure4(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }

    public void onError(String s)
    {
        // A failed fetch starts the fetch again immediately, with no limit on retries here.
        activity.asyncFetchContactsFromYuepai();
        activity.showShort((new StringBuilder("\u9519\u8BEF:")).append(s).toString());
    }

    public void onFailure(String s)
    {
        activity.asyncFetchContactsFromYuepai();
        activity.showShort((new StringBuilder("\u5931\u8D25:")).append(s).toString());
    }

    public void onFinish()
    {
    }

    public void onStart()
    {
    }

    public void onSuccess(Object obj)
    {
        // The flag is set first, so it is true even when the body fails to parse.
        activity.contactsLoaded = true;
        Map contactMap = new HashMap();
        // The group chat entry is a fixed pseudo-contact keyed "item_groups" with an empty header,
        // and it is saved in both branches.
        CUser groupUser = new CUser();
        String groupChatName =activity.getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(groupChatName);
        groupUser.setHeader("");
        groupUser.setIsFriend(true);
        contactMap.put("item_groups", groupUser);
        JSONArray jsonArray = null;
        try{
            jsonArray = new JSONArray(obj.toString());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that fails to parse is treated as an empty contact list: the sync still
        // completes, and only the group entry is saved.
        if(jsonArray == null){
            // The contact sync and the group sync each check the other's flag after setting their
            // own, so whichever finishes last calls notifyForRecevingEvents.
            ChatNotifierHolder.getInstance().setIsContactsSyncedWithServer(true);
            ChatNotifierHolder.getInstance().notifyContactsSyncListener(true);
            // 当前group也同步到服务器了，可以  发送广播
            if(ChatNotifierHolder.getInstance().isGroupsSyncedWithServer()){
                ChatNotifierHolder.getInstance().notifyForRecevingEvents();
            }
            ((ChatHelper)ChatNotifierHolder.getInstance()).setContactList(contactMap);
            ArrayList contactlist = new ArrayList(contactMap.values());
            activity.dbHelper.saveUserList(contactlist);
            activity.logger.e("asyncFetchContactsFromYuepai:   jsonArray is null");

        }else{
            int count = jsonArray.length();
            JSONObject json = null;
            activity.logger.e("asyncFetchContactsFromYuepai:   count is:    " + count);
            for (int i = 0; i < count;i++) {
                try{
                    json = jsonArray.getJSONObject(i);
                }catch (JSONException e) {
                    e.printStackTrace();
                    json = null;
                }
                CUser user = CUser.getInstance().parseUser(json);
                // Each user is cached before the friend flag and default avatar are set. If
                // usernames repeat, the later user replaces the earlier one in the map.
                MainActivity.cacheUser(user.getUsername(), user);
                user.setIsFriend(true);
                // A null or empty avatar is replaced by a fixed drawable URI.
                if (user.getAvatar() == null || user.getAvatar().equals("")) {
                    user.setAvatar("drawable://2130903091");
                }
                activity.dbHelper.addUser(user);
                contactMap.put(user.getUsername(), user);
            }
            ((ChatHelper)ChatNotifierHolder.getInstance()).setContactList(contactMap);
            // saveUserList receives the whole map, including the group entry, after each user has
            // already been added one by one.
            ArrayList contactlist = new ArrayList(contactMap.values());
            activity.dbHelper.saveUserList(contactlist);
            ChatNotifierHolder.getInstance().setIsContactsSyncedWithServer(true);
            ChatNotifierHolder.getInstance().notifyContactsSyncListener(true);
            // 当前group也同步到服务器了，可以  发送广播
            if(ChatNotifierHolder.getInstance().isGroupsSyncedWithServer()){
                ChatNotifierHolder.getInstance().notifyForRecevingEvents();
            }
        }

    }
}
