/*
 * Switches the main screen's content when the radio group's checked button changes. The checked id
 * is matched against the four tab buttons to pick a tag, and the title and fragment are replaced
 * only when that tag differs from activity.lastFragmentTag.
 */
package com.evveza.yuepai.ui;

import android.text.TextUtils;
import android.widget.RadioGroup;

class MainActivityClosure11 implements RadioGroup.OnCheckedChangeListener
{

    final MainActivity activity;

    MainActivityClosure11(MainActivity mainactivity)
    {
        this.activity = mainactivity;
    }

    public void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        // An id that matches none of the buttons leaves the tag empty, which is passed on like any
        // other tag unless lastFragmentTag is also empty.
        String newTag = "";
        if (i == activity.planButton.getId())
        {
            newTag = "plan";
        } else
        {
            if (i == activity.findButton.getId())
            {
                newTag = "find";
            } else
            {
                if (i == activity.chatButton.getId())
                {
                    newTag = "chat";
                } else
                {
                    if (i == activity.mineButton.getId())
                    {
                        newTag = "mine";
                    }
                }
            }
        }
        if (!TextUtils.equals(newTag, activity.lastFragmentTag))
        {
            activity.setNewTitle(newTag);
            activity.showFragment(activity.containerId, newTag);
        }
    }
}
