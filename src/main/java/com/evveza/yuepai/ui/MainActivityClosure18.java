/*
 * Callback for a chat SDK operation that reports its result on the UI thread. Both outcomes
 * dismiss the activity's progress dialog; onError then shows a short toast, and onSuccess shows a
 * fixed message through showShort.
 */
package com.evveza.yuepai.ui;

import android.widget.Toast;

import com.easemob.EMCallBack;

class MainActivityClosure18
    implements EMCallBack
{

    final MainActivity activity;

    MainActivityClosure18(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }

    public void onError(int i, String s)
    {
        // The dialog and toast are touched only inside runOnUiThread, which runs them on the main
        // thread whichever thread the callback arrives on.
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                activity.cancelProgressDialog();
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(activity, "unbind devicetokens failed", 0).show();
            }
        });
    }

    public void onProgress(int i, String s)
    {
    }

    public void onSuccess()
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                activity.cancelProgressDialog();
                activity.showShort("\u5DF2\u7ECF\u9000\u51FA\u7EA6\u6D3E...");
            }
        });
    }

}
