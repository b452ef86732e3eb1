package com.evveza.yuepai.ui;

import com.android.a.a.o;
import com.android.a.v;
import com.android.a.w;

import java.util.HashMap;
import java.util.Map;

class MainActivityClosure13 extends o
{

    final MainActivity activity;

    MainActivityClosure13(MainActivity mainactivity, int i, String s, w w1, v v1)
    {
        super(i, s, w1, v1);
        this.activity = mainactivity;
    }

    protected Map<String, String> d()
    {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("phoneNumber", this.activity.phone);
        hashmap.put("password", this.activity.loginPassword);
        return hashmap;
    }
}
