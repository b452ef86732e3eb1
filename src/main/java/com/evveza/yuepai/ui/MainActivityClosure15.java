package com.evveza.yuepai.ui;

import com.android.a.ab;
import com.android.a.v;

class MainActivityClosure15
    implements v
{

    final MainActivity activity;

    MainActivityClosure15(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }

    public void onErrorResponse(ab ab)
    {
        activity.showToast("\u7F51\u7EDC\u6709\u95EE\u9898");
    }
}
