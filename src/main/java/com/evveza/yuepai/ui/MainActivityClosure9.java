/*
 * Dialog click handler that, whichever button index is pressed, dismisses the dialog, clears
 * activity.accountDialog, finishes the main activity and opens LoginActivity.
 */
package com.evveza.yuepai.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.evveza.yuepai.mine.activity.LoginActivity;

class MainActivityClosure9
    implements android.content.DialogInterface.OnClickListener
{

    final MainActivity activity;

    MainActivityClosure9(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        activity.accountDialog = null;
        activity.finish();
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
