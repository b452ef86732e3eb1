/*
 * Submits a report when OK is pressed. It turns the four checked flags into a comma-separated list
 * of reason codes. It refuses to send when both that list and the typed words are empty. Otherwise
 * it queues a request to ApiUrls.REPORT_URL whose body is built from the reason string and the
 * words field.
 */
package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.android.volley.toolbox.Volley;
import com.evveza.yuepai.config.ApiUrls;

import java.util.ArrayList;
import java.util.Iterator;

class UserForeignerPlanDetailsActivityClosure13Closure6 implements DialogInterface.OnClickListener {
    final UserForeignerPlanDetailsActivityClosure13 owner;
    final boolean[] option0Checked;
    final ArrayList reasons;
    final boolean[] option1Checked;
    final boolean[] option2Checked;
    final boolean[] option3Checked;
    final EditText wordsInput;

    UserForeignerPlanDetailsActivityClosure13Closure6(UserForeignerPlanDetailsActivityClosure13 owner, boolean[] option0Checked, ArrayList reasons, boolean[] option1Checked, boolean[] option2Checked, boolean[] option3Checked, EditText wordsInput) {
        this.owner = owner;
        this.option0Checked = option0Checked;
        this.reasons = reasons;
        this.option1Checked = option1Checked;
        this.option2Checked = option2Checked;
        this.option3Checked = option3Checked;
        this.wordsInput = wordsInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //确定
        if (option0Checked[0]) {
            // Only code 0 lacks a leading space; the others carry one as a separator that the
            // later replace turns into a comma.
            reasons.add("0");
        }
        if (option1Checked[0]) {
            reasons.add(" 1");
        }
        if (option2Checked[0]) {
            reasons.add(" 2");
        }
        if (option3Checked[0]) {
            reasons.add(" 3");
        }

        String reason = "";

        Iterator iter = reasons.iterator();
        while (iter.hasNext()) {
            reason += (String) iter.next();
        }
        // Trace: options 1 and 3 give " 1 3", trimmed to "1 3", then "1,3"; options 0 and 2 give
        // "0 2", then "0,2"; no option gives "".
        reason = reason.trim().replace(" ", ",");

        // A report needs at least one checked reason or some typed text; with neither, only a
        // toast is shown and no request is made.
        if (wordsInput.getText().toString().isEmpty() && reason.equals("")) {
            owner.activity.showToast("理由和文字说明不能同时为空");
        } else {
            // Method 1 is Volley's POST; the success and error listeners get this object so they
            // can reach the activity through owner.
            Volley.newRequestQueue(owner.activity).add(new UserForeignerPlanDetailsActivityClosure13Closure6Closure3(this, 1, ApiUrls.REPORT_URL, new UserForeignerPlanDetailsActivityClosure13Closure6Closure(this), new UserForeignerPlanDetailsActivityClosure13Closure6Closure2(this), reason));
        }

    }
}
