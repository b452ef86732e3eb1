/*
 * Runnable that sets the message fragment's progress view from a success flag: on success it hides
 * the view (GONE, 8), and on failure it shows the message and makes the view VISIBLE (0).
 */
package com.evveza.yuepai.ui;

class MainActivityClosure17
    implements Runnable
{

    final MainActivity activity;

    final boolean success;

    final String message;

    MainActivityClosure17(MainActivity mainactivity, boolean flag, String s)
    {
        this.activity = mainactivity;
        success = flag;
        message = s;
    }

    public void run()
    {
        if (success)
        {
            activity.messageFragment.progressView.setVisibility(8);
        } else
        {
            activity.showShort(message);
            activity.messageFragment.progressView.setVisibility(0);
        }
    }
}
