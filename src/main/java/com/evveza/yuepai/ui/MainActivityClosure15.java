/*
 * Volley error listener; on any network error it only shows a fixed toast through
 * activity.showToast and does not read the VolleyError.
 */
package com.evveza.yuepai.ui;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;

class MainActivityClosure15
    implements ErrorListener
{

    final MainActivity activity;

    MainActivityClosure15(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }

    public void onErrorResponse(VolleyError ab)
    {
        activity.showToast("\u7F51\u7EDC\u6709\u95EE\u9898");
    }
}
