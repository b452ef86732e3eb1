/*
 * Runnable that updates the unread-count reminder and reloads the message fragment, but the reload
 * happens only when tab 2 is current and that fragment exists.
 */
package com.evveza.yuepai.ui;

class MainActivityClosure7
    implements Runnable
{

    final MainActivity activity;

    MainActivityClosure7(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }

    public void run()
    {
        activity.updateNumReminder();
        if (activity.currentTab == 2 && activity.messageFragment != null)
            activity.messageFragment.refresh();
    }
}
