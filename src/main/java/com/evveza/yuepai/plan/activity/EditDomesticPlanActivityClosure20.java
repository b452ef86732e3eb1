package com.evveza.yuepai.plan.activity;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class EditDomesticPlanActivityClosure20 implements DialogInterface.OnClickListener {
    final EditDomesticPlanActivity activity;
    final DatePicker datePicker;
    final TextView view;

    EditDomesticPlanActivityClosure20(EditDomesticPlanActivity activity, DatePicker datePicker, TextView view) {
        this.activity = activity;
        this.datePicker = datePicker;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis() / 1000;
        calendar.set(this.datePicker.getYear(), this.datePicker.getMonth(), this.datePicker.getDayOfMonth());
        long picked = calendar.getTimeInMillis() / 1000;
        this.activity.departureTime = String.valueOf(picked);
        if (picked < now) {
            this.activity.showToast("选定时间不能比当前时间早");
        } else {
            this.view.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        }
    }
}
