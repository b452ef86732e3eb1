/*
 * A Volley string request for a third-party media login. Its form parameters come from the media
 * type, that media's user id, and the activity's avatar, gender, nickName and signature fields.
 */
package com.evveza.yuepai.ui;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

class MainActivityClosure16 extends StringRequest
{

    final MainActivity activity;
    final String mediaType;
    final String wxUid;
    final String wbUid;
    final String qqUid;

    MainActivityClosure16(MainActivity mainactivity, int i, String s,
                    Listener w1, ErrorListener v1, String s1, String s2, String s3, String s4)
    {
        super(i, s, w1, v1);
        this.activity = mainactivity;
        this.mediaType = s1;
        this.wxUid = s2;
        this.wbUid = s3;
        this.qqUid = s4;
    }

    protected Map<String, String> getParams()
    {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        // Only the uid that matches mediaType ("wx", "wb" or "qq") is sent; any other type sends
        // no uid but still sends mediaType. mediaType must be non-null, because equals is called
        // on it.
        if (mediaType.equals("wx"))
            hashmap.put("wxUid", wxUid);
        else
        if (mediaType.equals("wb"))
            hashmap.put("wbUid", wbUid);
        else
        if (mediaType.equals("qq"))
            hashmap.put("qqUid", qqUid);
        hashmap.put("mediaType", mediaType);
        hashmap.put("avatar", activity.avatar);
        hashmap.put("gender", activity.gender);
        hashmap.put("nickName", activity.nickName);
        // A null signature is replaced by a single space, so the signature parameter is always
        // present.
        if (activity.signature != null)
            hashmap.put("signature", activity.signature);
        else
            hashmap.put("signature", " ");
        return hashmap;
    }


}
