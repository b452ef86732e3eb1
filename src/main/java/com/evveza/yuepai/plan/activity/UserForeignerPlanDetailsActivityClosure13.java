/*
 * Opens the report dialog. Each click inflates a new dialog_report layout and four new one-element
 * boolean arrays, one per reason tag from report01 to report04. Each tag gets its own toggle
 * listener that flips its array. The positive button's listener reads all four arrays and the
 * words field to build and send the report. The arrays are shared by reference, so toggles made
 * before OK reach the submit step. Because they are created on each click, no choice carries over
 * to the next dialog.
 */
package com.evveza.yuepai.plan.activity;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evveza.yuepai.R;

import java.util.ArrayList;

//举报功能
class UserForeignerPlanDetailsActivityClosure13 implements View.OnClickListener {
    final UserForeignerPlanDetailsActivity activity;

    UserForeignerPlanDetailsActivityClosure13(UserForeignerPlanDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        View dialog = LayoutInflater.from(activity).inflate(R.layout.dialog_report, null);

        final EditText wordsInput = (EditText) dialog.findViewById(R.id.words);

        // Starts empty; the positive-button listener appends the codes of the checked tags to it
        // before joining them.
        final ArrayList reasons = new ArrayList();
        //举报的理由
        final boolean[] option0Checked = {false};
        final boolean[] option1Checked = {false};
        final boolean[] option2Checked = {false};
        final boolean[] option3Checked = {false};

        final TextView report01 = (TextView) dialog.findViewById(R.id.report01);
        final TextView report02 = (TextView) dialog.findViewById(R.id.report02);
        final TextView report03 = (TextView) dialog.findViewById(R.id.report03);
        final TextView report04 = (TextView) dialog.findViewById(R.id.report04);

        report01.setOnClickListener(new UserForeignerPlanDetailsActivityClosure13Closure(this, option0Checked, report01));
        report02.setOnClickListener(new UserForeignerPlanDetailsActivityClosure13Closure2(this, option1Checked, report02));
        report03.setOnClickListener(new UserForeignerPlanDetailsActivityClosure13Closure3(this, option2Checked, report03));
        report04.setOnClickListener(new UserForeignerPlanDetailsActivityClosure13Closure4(this, option3Checked, report04));


        // Cancel only dismisses the dialog; OK hands the four flags, reasons and the words field
        // to the submit listener.
        new AlertDialog.Builder(activity).setTitle("请选择一项投诉理由").setView(dialog).setPositiveButton("确定", new UserForeignerPlanDetailsActivityClosure13Closure6(this, option0Checked, reasons, option1Checked, option2Checked, option3Checked, wordsInput)).setNegativeButton("取消", new UserForeignerPlanDetailsActivityClosure13Closure5(this)).create().show();
    }
}
