/*
 * Handles the login response. When the status under key "0" is in 200–399, the user JSON is saved
 * into the CUser singleton and the local database, and profile fields are copied into the
 * activity's preferences editor. The tag and wall lists are flattened into comma-separated
 * strings. After a single commit, a package-scoped ACTION_USER_LOGIN_CHANGE broadcast announces
 * the new login state. Any other status writes nothing and sends no broadcast.
 */
package com.evveza.yuepai.ui;

import android.content.Intent;

import com.android.volley.Response.Listener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.mine.bean.DefultBean;
import com.evveza.yuepai.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class MainActivityClosure14
    implements Listener<String>
{

    final MainActivity activity;

    MainActivityClosure14(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }

    public void onResponse(String response)
    {
        HashMap<String, Object> res = JsonUtils.getRes(response);
        // The status is cast to Double, so fractional values count too; for example 302 passes,
        // while 400 and 199 do not.
        if (((Double)res.get("0")).doubleValue() >= 200D && ((Double)res.get("0")).doubleValue() < 400D)
        {
            // Both flags are stored as the string "1", and nothing put here is persisted until the
            // commit further down.
            activity.editor.putString("is_login", "1");
            activity.editor.putString("is_third_media", "1");
            JSONObject jsonobject = JsonUtils.getResObject(response);
            CUser.getInstance().saveUser(jsonobject);
            activity.dbHelper.addUser(CUser.getInstance());
            // The same result object is parsed a second time, into a DefultBean, to read the
            // individual profile fields.
            DefultBean defultbean = JsonUtils.getBean(JsonUtils.getResObject(response).toString(), DefultBean.class);
            activity.editor.putString("nickname", defultbean.getNickName());
            activity.editor.putString("email", defultbean.getEmail());
            activity.editor.putString("signature", defultbean.getSignature());
            activity.editor.putString("user_name", defultbean.getAccountId());
            activity.editor.putString("accountNo", defultbean.getAccountNo());
            activity.editor.putString("token", defultbean.getToken());
            activity.editor.putString("avatar", defultbean.getAvatar());
            activity.editor.putString("occupation", defultbean.getOccupation());
            activity.editor.putString("city", defultbean.getCity());
            activity.editor.putString("age", defultbean.getAge());
            // A missing gender is stored as "o", so the gender key always holds a value.
            if (defultbean.getGender() != null)
            {
                activity.editor.putString("gender", defultbean.getGender());
            } else
            {
                activity.editor.putString("gender", "o");
            }
            // Counts are stored as strings through String.valueOf, like every other value in this
            // editor.
            activity.editor.putString("wallNumber", String.valueOf(defultbean.getWallNumber()));
            activity.editor.putString("tagNumber", String.valueOf(defultbean.getTagNumber()));

            // tag ids and names are joined with commas, the trailing comma is dropped below
            String tagIds = "";
            String tagNames = "";
            try
            {
                // If tagList is absent, getJSONArray throws before the loop, the exception is
                // printed, and both strings stay empty.
                for (DefultBean tag : (ArrayList<DefultBean>) (ArrayList) JsonUtils.getList(jsonobject.getJSONArray("tagList").toString(), DefultBean.class))
                {
                    tagIds = tagIds + String.valueOf(tag.getTagId());
                    tagNames = tagNames + tag.getName();
                    tagIds = tagIds + ",";
                    tagNames = tagNames + ",";
                }
            }
            catch (JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
            // Drops one trailing comma from each string; for example, tags 3 and 7 named a and b
            // give "3,7," and "a,b,", which become "3,7" and "a,b". Both strings grow in step, so
            // checking tagIds alone also covers tagNames.
            if (tagIds.contains(","))
            {
                tagIds = tagIds.substring(0, tagIds.length() - 1);
                tagNames = tagNames.substring(0, tagNames.length() - 1);
            }

            String imgUrls = "";
            try
            {
                Iterator iterator = ((ArrayList) JsonUtils.getList(jsonobject.getJSONArray("wallList").toString(), DefultBean.class)).iterator();
                while (iterator.hasNext())
                {
                    imgUrls = imgUrls + ((DefultBean)iterator.next()).getUrl();
                    imgUrls = imgUrls + ",";
                }
            }
            catch (JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
            // The same trailing-comma trim is applied to the wall image URLs; an empty or missing
            // wallList stores an empty string.
            String s4 = imgUrls.contains(",") ? imgUrls.substring(0, imgUrls.length() - 1) : imgUrls;
            activity.editor.putString("imgUrl", s4);
            activity.editor.putString("tagId", tagIds);
            activity.editor.putString("tagName", tagNames);
            // A single synchronous commit writes all the puts above before the broadcast goes out,
            // so receivers read the new values.
            activity.editor.commit();
            Intent intent = new Intent("ACTION_USER_LOGIN_CHANGE");
            // Setting the package limits delivery to receivers inside this app.
            intent.setPackage("com.evveza.yuepai");
            intent.putExtra("SHARE_MEDIA", SHARE_MEDIA.GENERIC);
            activity.sendBroadcast(intent);
        }
    }
}
