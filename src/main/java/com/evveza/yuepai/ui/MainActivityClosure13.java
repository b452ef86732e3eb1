/*
 * A Volley string request whose form parameters are the activity's phone and loginPassword fields,
 * read each time Volley calls getParams rather than when the request is constructed.
 */
package com.evveza.yuepai.ui;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.HashMap;
import java.util.Map;

class MainActivityClosure13 extends StringRequest
{

    final MainActivity activity;

    MainActivityClosure13(MainActivity mainactivity, int i, String s, Listener w1, ErrorListener v1)
    {
        super(i, s, w1, v1);
        this.activity = mainactivity;
    }

    protected Map<String, String> getParams()
    {
        // A fresh map is built on every call, so values changed on the activity before sending are
        // the ones posted.
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("phoneNumber", this.activity.phone);
        hashmap.put("password", this.activity.loginPassword);
        return hashmap;
    }
}
